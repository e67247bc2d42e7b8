/*
 * Wraps a page of ticket order rows (ScenicTicketOderItems) with the status, errcode and msg
 * strings; data is null until set_data runs.
 */
package com.alviro.huitu.datas;

/**
 * 门票订单实体类
 */
public class ScenicTicketOderItemsEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private ScenicTicketOderItems data;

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
		// Drops every double quote and square bracket, e.g. ["no orders"] becomes no orders; calls
		// after set_msg(null) throw NullPointerException.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public ScenicTicketOderItems get_data() {
		return data;
	}

	public void set_data(ScenicTicketOderItems data) {
		this.data = data;
	}
}
