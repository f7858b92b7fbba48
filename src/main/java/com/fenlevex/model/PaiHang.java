/*
 * Plain holder for one ranking entry: the nickname and avatar to show, plus score and time taken
 * kept as strings.
 */
package com.fenlevex.model;

/**
 * 排行榜一项
 */
public class PaiHang {
	private String nicename; // 昵称
	/**
	 * Seconds as text, e.g. "125" is 2 minutes 5 seconds.
	 */
	private String duration; // 用时（秒）
	private String score; // 分数
	private String avatar; // 头像地址

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
