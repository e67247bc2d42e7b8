/*
 * Holds one server reply for user info: status, errcode and msg strings, which start empty, plus a
 * UserInfo payload that stays null until set_data is called.
 */
package com.alviro.huitu.datas;

public class UserInfoEntity {
	private UserInfo data;

	private String status = "";
	private String errcode = "";
	private String msg = "";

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
		// Strips every double quote and square bracket, so a stored msg of ["no user"] comes back
		// as no user.
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public UserInfo get_data() {
		return this.data;
	}

	public void set_data(UserInfo data) {
	     this.data = data;
	     
	}
}
