/*
 * Plain holder for one knowledge article: the title to list and the URL of its page.
 */
package com.fenlevex.model;

/**
 * 知识点文章：Article.getList 返回的列表项
 */
public class Knowledge {
	private String title; // 标题
	private String url; // 文章网页

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
