/*
 * Wraps one UPayOrderGet payload with the status, errcode and msg strings, and is marked
 * Serializable with a fixed version.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 银联支付订单 实体类
 */
public class UPayOrderGetEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status = "";
	private String errcode = "";
	private String msg = "";
	/**
	 * Null until set_data is called, so callers check it before reading payment fields.
	 */
	private UPayOrderGet data;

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
		// Strips double quotes and square brackets, so ["fail"] becomes fail; a null msg makes
		// this throw NullPointerException.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public UPayOrderGet get_data() {
		return data;
	}

	public void set_data(UPayOrderGet data) {
		this.data = data;
	}
}
