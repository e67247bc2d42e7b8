/*
 * Response wrapper for an advertisement list: status, error code and message strings plus a list
 * of Ad that stays null until set_data is called.
 */
package com.alviro.huitu.datas;

import java.util.List;

public class AdEntity {

	private String status = "";
	private String errcode = "";
	private String msg = "";
	private List<Ad> data;

	public void set_status(String status) {
		this.status = status;
	}

	public String get_status() {
		return this.status;
	}

	public void set_errcode(String errcode) {
		this.errcode = errcode;
	}

	public String get_errcode() {
		return this.errcode;
	}

	public void set_msg(String msg) {
		this.msg = msg;
	}

	public String get_msg() {
		// Removes every double quote and square bracket, so a message sent as ["x"] reads as x; a
		// null msg set by the caller makes this throw.
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public void set_data(List<Ad> data) {
		this.data = data;
	}

	public List<Ad> get_data() {
		return this.data;
	}
}
