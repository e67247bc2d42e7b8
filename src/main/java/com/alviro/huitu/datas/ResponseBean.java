/*
 * Generic server envelope whose data is raw text rather than a typed object, so callers parse the
 * business payload themselves.
 */
package com.alviro.huitu.datas;

/**
 * 表示服务器端返回的数据，具体的业务数据放在data字段中
 *
 */
public class ResponseBean {
	/**
	 * 状态信息
	 */
	private String status="";
	/**
	 * 错误码
	 */
	private String errcode="";
	/**
	 * 服务器返回的提示信息
	 */
	private String msg="";
	/**
	 * 服务器端返回的数据
	 */
	private String data;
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
		// Strips double quotes and square brackets, e.g. ["ok"] becomes ok.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}
	/**
	 * Returns null until set_data runs, because data has no initializer, unlike the other three
	 * fields.
	 */
	public String get_data() {
		return data;
	}
	public void set_data(String data) {
		this.data = data;
	}

}
