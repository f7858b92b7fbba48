/*
 * Public-field holder for a share's title, text, target URL, image URL and integer type.
 */
package com.fenlevex.model;

public class ShareBean {

	public String shareTitle;

	public String shareContent;

	public String shareTargetURL;

	public String shareImageURL;

	/**
	 * 分享类型
	 */
	public int shareType;
}
