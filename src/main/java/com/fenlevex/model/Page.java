/*
 * Holds the total number of pages of a paged list.
 */
package com.fenlevex.model;

/**
 * 分页信息
 */
public class Page {
	private int page_total; // 总页数

	public int getPage_total() {
		return page_total;
	}

	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}

}
