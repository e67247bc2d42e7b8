/*
 * Serializable details of one joint-ticket code: the type and name, picture, scenic count and
 * company, two end times, a validity text, a state and direction text. All fields are strings that
 * start empty and are stored exactly as set.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 联票号信息: state "0" 正常, "1" 已注册, "2" 已过期
 */
public class LPCodeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeid = "";
	private String lpName = "";
	private String picurl = "";
	private String scenic_num = "";
	/**
	 * Both end times stay unparsed strings; MyDateUtils.strToDate and strToLongDate turn such text
	 * into a Date and return null when the format does not match.
	 */
	private String reg_endtime = "";
	/**
	 * Held apart from reg_endtime, so the registration deadline and the usage deadline can differ.
	 */
	private String use_endtime = "";
	private String company = "";
	private String validitytime = "";
	/**
	 * Defaults to "", which matches none of the three documented states, so an object whose state
	 * was never set is neither normal, registered nor expired.
	 */
	private String state = "";
	private String direction = "";

	public void set_typeid(String typeid) {
		this.typeid = typeid;
	}

	public String get_typeid() {
		return this.typeid;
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

	public void set_scenic_num(String scenic_num) {
		this.scenic_num = scenic_num;
	}

	public String get_scenic_num() {
		return this.scenic_num;
	}

	public void set_reg_endtime(String reg_endtime) {
		this.reg_endtime = reg_endtime;
	}

	public String get_reg_endtime() {
		return this.reg_endtime;
	}

	public void set_use_endtime(String use_endtime) {
		this.use_endtime = use_endtime;
	}

	public String get_use_endtime() {
		return this.use_endtime;
	}

	public void set_company(String company) {
		this.company = company;
	}

	public String get_company() {
		return this.company;
	}

	public void set_validitytime(String validitytime) {
		this.validitytime = validitytime;
	}

	public String get_validitytime() {
		return this.validitytime;
	}

	public void set_state(String state) {
		this.state = state;
	}

	public String get_state() {
		return this.state;
	}

	public void set_direction(String direction) {
		this.direction = direction;
	}

	public String get_direction() {
		return this.direction;
	}
}
