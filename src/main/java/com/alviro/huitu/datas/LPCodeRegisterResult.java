/*
 * Serializable result of registering or checking a joint-ticket code: the code itself, the user,
 * the ticket name and picture, direction text and two times. Every field is a string that starts
 * empty.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 联票注册/验证结果
 */
public class LPCodeRegisterResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a string, so leading zeros in the code are preserved.
	 */
	private String codeNumber = "";
	private String username = "";
	private String lpName = "";
	private String picurl = "";
	private String direction = "";
	/**
	 * The registration and end times are plain text; nothing here checks their format or order.
	 */
	private String regtime = "";
	private String endtime = "";

	public void set_codeNumber(String codeNumber) {
		this.codeNumber = codeNumber;
	}

	public String get_codeNumber() {
		return this.codeNumber;
	}

	public void set_username(String username) {
		this.username = username;
	}

	public String get_username() {
		return this.username;
	}

	public void set_lpName(String lpName) {
		this.lpName = lpName;
	}

	public String get_lpName() {
		return this.lpName;
	}

	public void set_picurl(String picurl) {
		this.picurl = picurl;
	}

	public String get_picurl() {
		return this.picurl;
	}

	public void set_direction(String direction) {
		this.direction = direction;
	}

	public String get_direction() {
		return this.direction;
	}

	public void set_regtime(String regtime) {
		this.regtime = regtime;
	}

	public String get_regtime() {
		return this.regtime;
	}

	public void set_endtime(String endtime) {
		this.endtime = endtime;
	}

	public String get_endtime() {
		return this.endtime;
	}
}
