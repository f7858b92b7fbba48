/*
 * Holds one advertisement: its title, the image to show and the web page to open.
 */
package com.fenlevex.model;

/**
 * 广告：Common.getAd 返回的列表项
 */
public class AD {
	private String title; // 标题
	private String url; // 点击打开的网页
	private String imageurl; // 图片地址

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

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

}
