/*
 * One row of an order list, stored as six string fields that each default to "" and are read and
 * written through get_/set_ pairs with no validation. LPOderItems holds a list of these rows.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 
 * 订单列表
 */

public class LPOderItem implements Serializable {

	/**
	 * With an explicit serialVersionUID of 1L, a serialized stream is accepted by any build that
	 * also declares 1L; changing this value makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	// orderid 订单号
	private String orderid = "";
	// codeNumber 提取码
	private String codeNumber = "";
	// scenicName 景区名称
	private String scenicName = "";
	// traveltime 出行日期
	private String traveltime = "";
	// state 订单状态
	private String state = "";
	// Addtime订单提交时间
	private String addtime = "";

	// Getter & setter
	public void set_orderid(String value) {
		this.orderid = value;
	}

	public String get_orderid() {
		return this.orderid;
	}

	public void set_codeNumber(String value) {
		this.codeNumber = value;
	}

	public String get_codeNumber() {
		return this.codeNumber;
	}

	public void set_scenicName(String value) {
		this.scenicName = value;
	}

	public String get_scenicName() {
		return this.scenicName;
	}

	public void set_traveltime(String value) {
		this.traveltime = value;
	}

	public String get_traveltime() {
		return this.traveltime;
	}

	public void set_state(String value) {
		this.state = value;
	}

	public String get_state() {
		return this.state;
	}

	public void set_addtime(String value) {
		this.addtime = value;
	}

	public String get_addtime() {
		return this.addtime;
	}

}
