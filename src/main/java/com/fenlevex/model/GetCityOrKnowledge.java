/*
 * Shared id and name holder for provinces, subjects, knowledge categories and chapters.
 */
package com.fenlevex.model;

import java.util.List;

/**
 * 省（含城市列表）、科目、知识分类或章节：id 和 name
 */
public class GetCityOrKnowledge {
	private String id;
	private String name;
	/**
	 * ADA_GetCapter reads this as a subject's chapters and treats a null list as having no
	 * children.
	 */
	private List<GetArea> list; // 省下的城市
	private int count; // 本地统计的题数，不由服务器给出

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

	public List<GetArea> getList() {
		return list;
	}

	public void setList(List<GetArea> list) {
		this.list = list;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
