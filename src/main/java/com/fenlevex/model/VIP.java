/*
 * Holder for a market price, a team price, a VIP type and a VIP end time, all kept as strings with
 * no parsing or checks, so any conversion to numbers or dates is left to the code that reads them.
 */
package com.fenlevex.model;

public class VIP {
	private String market_price;// : 市场价格,
	private String team_price;// : 拼团价格,
	private String user_vip;// : VIP类型
	private String user_vip_end_time;

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getTeam_price() {
		return team_price;
	}

	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}

	public String getUser_vip() {
		return user_vip;
	}

	public void setUser_vip(String user_vip) {
		this.user_vip = user_vip;
	}

	public String getUser_vip_end_time() {
		return user_vip_end_time;
	}

	public void setUser_vip_end_time(String user_vip_end_time) {
		this.user_vip_end_time = user_vip_end_time;
	}

}
