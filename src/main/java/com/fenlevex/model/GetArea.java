/*
 * Plain holder for one city under a province: its id, its name and the name of its province.
 */
package com.fenlevex.model;

/**
 * 地区：省下的城市
 */
public class GetArea {
	private String id; // 地区ID
	private String name; // 名称
	private String fname; // 所属省名

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

}
