/*
 * Envelope of status, errcode and msg strings, which default to "", around one LoginData; get_data
 * returns null until set_data is called.
 */
package com.alviro.huitu.datas;

public class LoginDataEntity {

	private String status = "";
	private String errcode = "";
	private String msg = "";
	private LoginData data;

	public void set_status(String value) {
		this.status = value;
	}

	public String get_status() {
		return this.status;
	}

	public void set_errcode(String value) {
		this.errcode = value;
	}

	public String get_errcode() {
		return this.errcode;
	}

	public void set_msg(String value) {
		this.msg = value;
	}

	public String get_msg() {
		// Strips double quotes and square brackets, so ["wrong password"] reads as wrong password;
		// after set_msg(null) this throws NullPointerException.
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public LoginData get_data() {
		return this.data;
	}

	public void set_data(LoginData value) {
		this.data = value;
	}
}
