/*
 * A plain data holder with two Long ids, a username, a subject id and four Integer fields, read
 * and written only through getters and setters. DaoSession registers this class as the entity type
 * of HaoTiKuControlDao. Every field is a boxed or reference type, so any of them may be null until
 * set.
 */
package me.greendao.bean;

public class HaoTiKuControl {

    /**
     * Long rather than long, so it can be null; the one-argument constructor sets only this.
     */
    private Long sid;
    private Long id;
    /**
     * Boxed Integer, so a getter may return null; callers that unbox it must check first.
     */
    private Integer is_collection;
    private Integer is_out;
    private String username;
    private Integer is_right;
    private Integer is_wrong;
    private String subject_id;

    /**
     * Leaves every field null.
     */
    public HaoTiKuControl() {
    }

    /**
     * Sets sid only; the other seven fields stay null.
     */
    public HaoTiKuControl(Long sid) {
        this.sid = sid;
    }

    /**
     * Assigns all eight fields positionally, so callers must pass arguments in exactly this order.
     * Several share a type, such as the two Longs and the four Integers, so a swap still compiles.
     */
    public HaoTiKuControl(Long sid, Long id, Integer is_collection, Integer is_out, String username, Integer is_right, Integer is_wrong, String subject_id) {
        this.sid = sid;
        this.id = id;
        this.is_collection = is_collection;
        this.is_out = is_out;
        this.username = username;
        this.is_right = is_right;
        this.is_wrong = is_wrong;
        this.subject_id = subject_id;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(Integer is_collection) {
        this.is_collection = is_collection;
    }

    public Integer getIs_out() {
        return is_out;
    }

    public void setIs_out(Integer is_out) {
        this.is_out = is_out;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getIs_right() {
        return is_right;
    }

    public void setIs_right(Integer is_right) {
        this.is_right = is_right;
    }

    public Integer getIs_wrong() {
        return is_wrong;
    }

    public void setIs_wrong(Integer is_wrong) {
        this.is_wrong = is_wrong;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

}
