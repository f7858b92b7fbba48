/*
 * Data holder for one integer flag, one PaiHang entry and a list of PaiHang entries, each with a
 * plain getter and setter; the list reference is kept as passed in.
 */
package com.fenlevex.model;

import java.util.List;

public class PaiHangParent {
	
	private int      is_ranking;
    private PaiHang  is_ranking_data;
    private List<PaiHang>  list;

	public int getIs_ranking() {
		return is_ranking;
	}

	public void setIs_ranking(int is_ranking) {
		this.is_ranking = is_ranking;
	}

	public PaiHang getIs_ranking_data() {
		return is_ranking_data;
	}

	public void setIs_ranking_data(PaiHang is_ranking_data) {
		this.is_ranking_data = is_ranking_data;
	}

	public List<PaiHang> getList() {
		return list;
	}

	public void setList(List<PaiHang> list) {
		this.list = list;
	}

}
