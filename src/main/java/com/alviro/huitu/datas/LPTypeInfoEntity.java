/*
 * Envelope of status, errcode and msg strings, which default to "", around one LPTypeInfo; data
 * remains null until set_data is called.
 */
package com.alviro.huitu.datas;

public class LPTypeInfoEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private LPTypeInfo data;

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
		// Strips double quotes and square brackets, so ["expired"] reads as expired; after
		// set_msg(null) this throws NullPointerException.
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public LPTypeInfo get_data() {
		return this.data;
	}

	public void set_data(LPTypeInfo value) {
		this.data = value;
	}
}
