/*
 * Holds one ticket order row as plain strings, each field paired with a get_ and set_ method that
 * stores or returns it unchanged. The class implements Serializable, so a row can be written out
 * and read back with all thirteen string fields, and nothing here checks or parses any value.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 门票订单数据模型
 */
public class ScenicTicketOderItem implements Serializable{
    /**
     * Fixed serialization version: rows written earlier stay readable only while this value and
     * compatible fields are kept, and changing it makes readers reject older serialized rows.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as an empty string, so a getter called before its setter returns ""
     * rather than null; amounts, counts and times stay text, so callers parse them before any
     * arithmetic or date handling.
     */
    private String orderId = "";
	private String scenicId = "";
	private String scenicName = "";
	private String traveltime = "";
	private String totalamount = "";
	private String jiangjin = "";
	private String paymode = "";
	private String ispay = "";
	private String status = "";
	private String addtime = "";
	private String num = "";
	private String scenic_img="";
	private String is_coms="";

	public void set_scenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String get_scenicId() {
		return scenicId;
	}

	public void set_scenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String get_scenicName() {
		return scenicName;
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

	public void set_scenic_img(String scenic_img) {
		this.scenic_img = scenic_img;
	}

	public String get_scenic_img() {
		return scenic_img;
	}

	public void set_is_coms(String is_coms) {
		this.is_coms = is_coms;
	}

	public String get_is_coms() {
		return is_coms;
	}
	
}
