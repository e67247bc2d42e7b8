/*
 * Serializable price record for one ticket, holding id, name, typeid, people, price, bookprice,
 * jiangjin, paymode, maxnum, minnum, notice and updatetime as strings with a plain getter and
 * setter each. Nothing here checks or parses the values.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 门票价格
 */
public class Ticket implements Serializable {
	/**
	 * Fixed serialization version so previously written records stay readable while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field defaults to an empty string, so getters return "" rather than null until set.
	 */
	private String ticketId = "";
	private String ticketName = "";
	private String typeid = "";
	private String people = "";
	private String price = "";
	private String bookprice = "";
	private String jiangjin = "";
	private String paymode = "";
	/**
	 * maxnum and minnum are text with no check that minnum is not above maxnum; a caller enforcing
	 * them must compare parsed numbers, since as strings "10" sorts before "9".
	 */
	private String maxnum = "";
	private String minnum = "";
	private String notice = "";
	private String updatetime = "";

	public void set_ticketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String get_ticketId() {
		return ticketId;
	}

	public void set_ticketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String get_ticketName() {
		return ticketName;
	}

	public void set_typeid(String typeid) {
		this.typeid = typeid;
	}

	public String get_typeid() {
		return typeid;
	}

	public void set_people(String people) {
		this.people = people;
	}

	public String get_people() {
		return people;
	}

	public void set_price(String price) {
		this.price = price;
	}

	public String get_price() {
		return price;
	}

	public void set_bookprice(String bookprice) {
		this.bookprice = bookprice;
	}

	public String get_bookprice() {
		return bookprice;
	}

	public void set_jiangjin(String jiangjin) {
		this.jiangjin = jiangjin;
	}

	public String get_jiangjin() {
		return jiangjin;
	}

	public void set_paymode(String paymode) {
		this.paymode = paymode;
	}

	public String get_paymode() {
		return paymode;
	}

	public void set_maxnum(String maxnum) {
		this.maxnum = maxnum;
	}

	public String get_maxnum() {
		return maxnum;
	}

	public void set_minnum(String minnum) {
		this.minnum = minnum;
	}

	public String get_minnum() {
		return minnum;
	}

	public void set_notice(String notice) {
		this.notice = notice;
	}

	public String get_notice() {
		return notice;
	}

	public void set_updatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String get_updatetime() {
		return updatetime;
	}

}
