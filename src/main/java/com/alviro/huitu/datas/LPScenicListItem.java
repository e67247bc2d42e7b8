/*
 * One scenic spot as it appears in a page of LPScenicListItems, stored as seventeen string fields
 * that default to "" with plain get_/set_ pairs. Its fields match LPScencInfo except that lng and
 * lat replace getmode and instruct. It implements Serializable, so every field, all of them
 * Strings, takes part in standard Java serialization. No getter converts or validates anything, so
 * price, pmoney and the dates stay text.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 景区信息
 */

public class LPScenicListItem implements Serializable {
	/**
	 * The fixed value 1L keeps serialized streams readable across builds that declare the same
	 * value; changing it makes existing streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * scenicId　景区Id scenicName　景区名称 rank　景区等级 picture 图片 province　省 city　城市
	 * address 　详细地址 price 门票价格 timelimit 有效期 starttime　预定起始时间 endtime
	 * 预定截止时间 ptype 促销类型 pmoney　促销价格 state 是否需要预约(predefine才需预约，否则免预约)
	 */
	private String scenicId = "";
	private String scenicName = "";
	private String rank = "";
	private String picture = "";
	private String province = "";
	private String city = "";
	private String address = "";
	private String price = "";
	private String timelimit = "";
	private String starttime = "";
	private String endtime = "";
	private String ptype = "";
	private String pmoney = "";
	private String state = "";
	/**
	 * opened is not in the field list in the comment above; it is kept as plain text, and this
	 * class gives it no meaning.
	 */
	private String opened = "";
	/**
	 * lng and lat are held as text and never parsed here. Any numeric use must convert them and
	 * handle the "" default, which Double.parseDouble rejects with NumberFormatException.
	 */
	private String lng = "";
	private String lat = "";

	// Getter & setter
	public void set_scenicId(String value) {
		this.scenicId = value;
	}

	public String get_scenicId() {
		return this.scenicId;
	}

	public void set_scenicName(String value) {
		this.scenicName = value;
	}

	public String get_scenicName() {
		return this.scenicName;
	}

	public void set_rank(String value) {
		this.rank = value;
	}

	public String get_rank() {
		return this.rank;
	}

	public void set_picture(String value) {
		this.picture = value;
	}

	public String get_picture() {
		return this.picture;
	}

	public void set_province(String value) {
		this.province = value;
	}

	public String get_province() {
		return this.province;
	}

	public void set_city(String value) {
		this.city = value;
	}

	public String get_city() {
		return this.city;
	}

	public void set_address(String value) {
		this.address = value;
	}

	public String get_address() {
		return this.address;
	}

	public void set_price(String value) {
		this.price = value;
	}

	public String get_price() {
		return this.price;
	}

	public void set_timelimit(String value) {
		this.timelimit = value;
	}

	public String get_timelimit() {
		return this.timelimit;
	}

	public void set_starttime(String value) {
		this.starttime = value;
	}

	public String get_starttime() {
		return this.starttime;
	}

	public void set_endtime(String value) {
		this.endtime = value;
	}

	public String get_endtime() {
		return this.endtime;
	}

	public void set_ptype(String value) {
		this.ptype = value;
	}

	public String get_ptype() {
		return this.ptype;
	}

	public void set_pmoney(String value) {
		this.pmoney = value;
	}

	public String get_pmoney() {
		return this.pmoney;
	}

	public void set_state(String value) {
		this.state = value;
	}

	public String get_state() {
		return this.state;
	}

	public void set_opened(String value) {
		this.opened = value;
	}

	public String get_opened() {
		return this.opened;
	}

	public void set_lng(String value) {
		this.lng = value;
	}

	public String get_lng() {
		return this.lng;
	}

	public void set_lat(String value) {
		this.lat = value;
	}

	public String get_lat() {
		return this.lat;
	}

}
