/*
 * Wraps a list of Ticket records with the status, errcode and msg strings, and strips quote and
 * bracket characters from msg when it is read.
 */
package com.alviro.huitu.datas;

import java.util.ArrayList;
import java.util.List;

/**
 * 门票价格 实体类
 */
public class TicketEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	/**
	 * Starts as an empty ArrayList, so get_data returns an empty list rather than null until
	 * set_data replaces it; set_data(null) makes it null.
	 */
	private List<Ticket> data = new ArrayList<Ticket>();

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
		// For example ["none"] is returned as none; a null msg throws NullPointerException.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public List<Ticket> get_data() {
		return data;
	}

	public void set_data(List<Ticket> data) {
		this.data = data;
	}
}
