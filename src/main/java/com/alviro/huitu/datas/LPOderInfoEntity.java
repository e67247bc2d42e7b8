/*
 * Wraps one LPOderInfo in a status, errcode and msg envelope whose strings start as "". data has
 * no initializer, so get_data returns null until set_data is called.
 */
package com.alviro.huitu.datas;

public class LPOderInfoEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private LPOderInfo data;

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
		// Strips every double quote and square bracket, so ["Order not found"] comes back as Order
		// not found; after set_msg(null) this throws NullPointerException.
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public LPOderInfo get_data() {
		return this.data;
	}

	public void set_data(LPOderInfo value) {
		this.data = value;
	}
}
