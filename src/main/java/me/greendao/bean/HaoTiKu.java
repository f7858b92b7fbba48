/*
 * Plain bean for one question of the local bank. It holds the text, options, answer key, analysis,
 * image and kind, along with the subject, chapter, VIP flag and city the question belongs to. The
 * no-argument constructor with setters lets it be filled field by field, and the full constructor
 * takes every field at once.
 */
package me.greendao.bean;

/**
 * One question of the local bank. fastjson fills it from the server's JSON with these names, and
 * id, the question id, is also the row key.
 */
public class HaoTiKu {

    /**
     * Long rather than long, so it can be null until a value is set.
     */
    private Long id;
    private String title;
    /**
     * Options joined by "[!@]".
     */
    private String option;
    /**
     * Comma-separated 1-based numbers of the correct options, e.g. "1,3".
     */
    private String result;
    private String analysis;
    /**
     * Image address; text-only questions may leave it unset.
     */
    private String thumb;
    /**
     * 1 single choice, 2 multiple choice, 3 true/false.
     */
    private Integer type;
    /**
     * Strings, like the ids of GetCityOrKnowledge and GetArea, so they compare directly with
     * those.
     */
    private String subject_id;
    private String chap_id;
    /**
     * Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer is_vip;
    /**
     * "0" means the question belongs to every city.
     */
    private String city_id;

    /**
     * Needed to create an empty bean and then fill it through the setters.
     */
    public HaoTiKu() {
    }

    /**
     * Arguments follow field declaration order; swapping two String arguments such as subject_id
     * and chap_id still compiles but stores each value in the other field.
     */
    public HaoTiKu(Long id, String title, String option, String result, String analysis, String thumb, Integer type, String subject_id, String chap_id, Integer is_vip, String city_id) {
        this.id = id;
        this.title = title;
        this.option = option;
        this.result = result;
        this.analysis = analysis;
        this.thumb = thumb;
        this.type = type;
        this.subject_id = subject_id;
        this.chap_id = chap_id;
        this.is_vip = is_vip;
        this.city_id = city_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getChap_id() {
        return chap_id;
    }

    public void setChap_id(String chap_id) {
        this.chap_id = chap_id;
    }

    public Integer getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(Integer is_vip) {
        this.is_vip = is_vip;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

}
