package com.alviro.huitu.datas;

/**
 * TP 订单详情 实体类
 */
public class TPOrderDetailDataEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private TPOrderDetailData data;

	public void set_status(String status) {
		this.status = status;
	}

	public String get_status() {
		return status;
	}

	public void set_errcode(String errcode) {
		this.errcode = errcode;
	}

	public String get_errcode() {
		return errcode;
	}

	public void set_msg(String msg) {
		this.msg = msg;
	}

	public String get_msg() {
		// Removes every double quote and square bracket, e.g. ["error"] becomes error. Throws
		// NullPointerException if msg is null.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public TPOrderDetailData get_data() {
		return data;
	}

	public void set_data(TPOrderDetailData data) {
		this.data = data;
	}
}
