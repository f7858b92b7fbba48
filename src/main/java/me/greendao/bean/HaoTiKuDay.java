package me.greendao.bean;

/**
 * One question of a user's daily set. id is the question id and the row key: the set is fetched
 * once a day into an emptied table, so an id occurs once.
 */
public class HaoTiKuDay {

    /**
     * Boxed so an unsaved row can carry null; HaoTiKuDayDao then leaves the key unbound and takes
     * the row id after insert.
     */
    private Long id;
    /**
     * 0 while the question is still to be answered, 1 once answered.
     */
    private Integer is_write;
    /**
     * Day key from DateUtil.getYMD.
     */
    private String date;
    private String username;

    public HaoTiKuDay() {
    }

    /**
     * The argument order is the column order that HaoTiKuDayDao.readEntity passes in.
     */
    public HaoTiKuDay(Long id, Integer is_write, String date, String username) {
        this.id = id;
        this.is_write = is_write;
        this.date = date;
        this.username = username;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIs_write() {
        return is_write;
    }

    public void setIs_write(Integer is_write) {
        this.is_write = is_write;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
