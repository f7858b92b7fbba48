/*
 * Plain holder of the user's profile: names, avatar, contact details, membership flag, region and
 * exam group.
 */
package com.fenlevex.model;

/**
 * 用户信息：User.getUserInfo
 */
public class UserInfo {
	private String username; // 姓名
	private String nicename; // 昵称
	private String avatar; // 头像地址
	private String email; // 邮箱
	/**
	 * A string flag, so compare it as the text "1", not as a number.
	 */
	private String is_vip; // 会员：1 是
	private String mobile; // 手机号
	/**
	 * An int here, while HaoTiKu.city_id is a String in which "0" means every city, so comparing
	 * the two needs a conversion.
	 */
	private int city_id; // 地区ID
	private String city_name; // 地区名
	/**
	 * Defaults to 0 when never set.
	 */
	private int group_id; // 分组（考试类别）

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

}
