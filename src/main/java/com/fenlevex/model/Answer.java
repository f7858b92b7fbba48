package com.fenlevex.model;

import java.util.List;

/**
 * A question on an answer page. ACT_Answer keeps one per page (empty for a question not yet
 * answered) for the answer state; ACT_Answer1 also reads the question itself from the server.
 */
public class Answer {
	private String id;
	private int type; // 1 单选, 2 多选, 3 判断
	private String title;
	private String option; // 选项，以[!@]分隔
	/**
	 * For example, "1,3" marks the first and third options as correct.
	 */
	private String result; // 正确答案序号（从1起），逗号分隔
	private String analysis;
	private String thumb; // 题目图片地址
	private AD ad; // 解析下的广告
	private int is_collection; // 1 已收藏
	/**
	 * Boxed so that null can mean unanswered, which an int could not.
	 */
	private Integer is_wrongorright; // 1 答对, 2 答错, null 未答
	/**
	 * Boxed, so it can be null as well as false. Check for null before unboxing.
	 */
	private Boolean selectFlg; // 已作答
	/**
	 * Compared with the numbers in result. For example, a preID of 2 is right when result is "2".
	 */
	private Integer preID; // 单选/判断所选的序号（从1起）
	/**
	 * Entries are 1-based numbers held as strings, such as ["1","3"], matching the parts of
	 * result.
	 */
	private List<String> answers; // 多选所选的序号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public AD getAd() {
		return ad;
	}

	public void setAd(AD ad) {
		this.ad = ad;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public Integer getIs_wrongorright() {
		return is_wrongorright;
	}

	public void setIs_wrongorright(Integer is_wrongorright) {
		this.is_wrongorright = is_wrongorright;
	}

	public Boolean getSelectFlg() {
		return selectFlg;
	}

	public void setSelectFlg(Boolean selectFlg) {
		this.selectFlg = selectFlg;
	}

	public Integer getPreID() {
		return preID;
	}

	public void setPreID(Integer preID) {
		this.preID = preID;
	}

	public List<String> getAnswers() {
		return answers;
	}

	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}

}
