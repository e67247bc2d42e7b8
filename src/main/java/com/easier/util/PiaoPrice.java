package com.easier.util;

import java.io.Serializable;

/**
 * 门票某日价格 (价格日历)
 */
public class PiaoPrice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date = "";
	private String price = "";
	private String bookprice = "";
	private String jiangjin = "0";

	public void set_date(String date) {
		this.date = date;
	}

	public String get_date() {
		return this.date;
	}

	public void set_price(String price) {
		this.price = price;
	}

	public String get_price() {
		return this.price;
	}

	public void set_bookprice(String bookprice) {
		this.bookprice = bookprice;
	}

	public String get_bookprice() {
		return this.bookprice;
	}

	public void set_jiangjin(String jiangjin) {
		this.jiangjin = jiangjin;
	}

	public String get_jiangjin() {
		return this.jiangjin;
	}
}
