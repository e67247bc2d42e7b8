/*
 * Serializable record for one favourite shown in a list: sid and typeid say what it points to, and
 * the name, picture, price, province and city are kept as display strings. Every field defaults to
 * an empty string.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 收藏: typeid "0" 为景点 (sid 为景点id), "1" 为淘票 (sid 为tpid)
 */
public class CollectListItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Means nothing without typeid, since the same string is a scenic spot id or a tpid depending
	 * on it.
	 */
	private String sid = "";
	/**
	 * An unset item keeps "", which is neither "0" nor "1", so it matches neither kind.
	 */
	private String typeid = "";
	private String scenic_name = "";
	private String picture = "";
	/**
	 * Kept as text exactly as set; parse it before doing any arithmetic.
	 */
	private String price = "";
	private String province = "";
	private String city = "";

	public void set_sid(String sid) {
		this.sid = sid;
	}

	public String get_sid() {
		return this.sid;
	}

	public void set_typeid(String typeid) {
		this.typeid = typeid;
	}

	public String get_typeid() {
		return this.typeid;
	}

	public void set_scenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	public String get_scenic_name() {
		return this.scenic_name;
	}

	public void set_picture(String picture) {
		this.picture = picture;
	}

	public String get_picture() {
		return this.picture;
	}

	public void set_price(String price) {
		this.price = price;
	}

	public String get_price() {
		return this.price;
	}

	public void set_province(String province) {
		this.province = province;
	}

	public String get_province() {
		return this.province;
	}

	public void set_city(String city) {
		this.city = city;
	}

	public String get_city() {
		return this.city;
	}
}
