/*
 * Wraps a TPListItems page with the status, errcode and msg strings; data stays null until
 * set_data is called.
 */
package com.alviro.huitu.datas;

/**
 * TP 列表 实体类
 */
public class TPListItemsEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private TPListItems data;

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
		// Removes each double quote, [ and ], so a msg of ["empty"] is returned as empty; a null
		// msg makes this throw NullPointerException.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public TPListItems get_data() {
		return data;
	}

	public void set_data(TPListItems data) {
		this.data = data;
	}
}
