/*
 * Envelope of status, errcode and msg strings, which default to "", around one LPUserInfo;
 * get_data returns null until set_data is called.
 */
package com.alviro.huitu.datas;

public class LPUserInfoEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private LPUserInfo data;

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
		// Removes every double quote and square bracket, so ["invalid code"] becomes invalid code;
		// after set_msg(null) this throws NullPointerException.
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public LPUserInfo get_data() {
		return this.data;
	}

	public void set_data(LPUserInfo value) {
		this.data = value;
	}
}
