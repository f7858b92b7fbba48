/*
 * Holds a string id and two integers, is_right and is_wrong, through getters and setters; unset
 * numbers read 0 and an unset id reads null.
 */
package com.fenlevex.model;

public class TopicInfo {
	private String id;
	private int    is_right;
	private int    is_wrong;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIs_right() {
		return is_right;
	}

	public void setIs_right(int is_right) {
		this.is_right = is_right;
	}

	public int getIs_wrong() {
		return is_wrong;
	}

	public void setIs_wrong(int is_wrong) {
		this.is_wrong = is_wrong;
	}

}
