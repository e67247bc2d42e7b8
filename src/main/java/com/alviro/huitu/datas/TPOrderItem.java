/*
 * Serializable row for one TP order in a list, holding eleven string fields from orderId to
 * is_coms, each with a getter and setter that store and return the value unchanged.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * TP 订单数据模型
 */
public class TPOrderItem implements Serializable{
    /**
     * Fixed serialization version; serialized rows stay readable only while this value and
     * compatible fields are kept.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as an empty string, so reading one before it is set gives "" rather than
     * null; totalamount and num are text and must be parsed before any arithmetic.
     */
    private String orderId = "";
	private String tpid = "";
	private String title = "";
	private String traveltime = "";
	private String totalamount = "";
	private String ispay = "";
	private String status = "";
	private String addtime = "";
	private String num = "";
	private String tp_img="";
	private String is_coms="";

	public void set_tpid(String tpid) {
		this.tpid = tpid;
	}

	public String get_tpid() {
		return tpid;
	}

	public void set_title(String title) {
		this.title = title;
	}

	public String get_title() {
		return title;
	}

	public void set_orderId(String orderId) {
		this.orderId = orderId;
	}

	public String get_orderId() {
		return orderId;
	}

	public void set_traveltime(String traveltime) {
		this.traveltime = traveltime;
	}

	public String get_traveltime() {
		return traveltime;
	}

	public void set_totalamount(String totalamount) {
		this.totalamount = totalamount;
	}

	public String get_totalamount() {
		return totalamount;
	}

	public void set_ispay(String ispay) {
		this.ispay = ispay;
	}

	public String get_ispay() {
		return ispay;
	}

	public void set_status(String status) {
		this.status = status;
	}

	public String get_status() {
		return status;
	}

	public void set_addtime(String addtime) {
		this.addtime = addtime;
	}

	public String get_addtime() {
		return addtime;
	}

	public void set_num(String num) {
		this.num = num;
	}

	public String get_num() {
		return num;
	}

	public void set_tp_img(String tp_img) {
		this.tp_img = tp_img;
	}

	public String get_tp_img() {
		return tp_img;
	}

	public void set_is_coms(String is_coms) {
		this.is_coms = is_coms;
	}

	public String get_is_coms() {
		return is_coms;
	}
	
}
