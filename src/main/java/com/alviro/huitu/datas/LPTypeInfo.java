/*
 * Holds nine string fields, among them typeid, lpName, picurl and three time fields, each
 * defaulting to "" and exposed through get_/set_ pairs. Only get_picurl adds logic, substituting
 * Utils.testimageUrl for a null value. LPTypeInfoEntity carries one of these as its data.
 */
package com.alviro.huitu.datas;

import com.alviro.huitu.utils.Utils;

public class LPTypeInfo {
	private String typeid = "";
	private String lpName = "";
	private String picurl = "";
	private String scenic_num = "";
	private String reg_endtime = "";
	private String use_endtime = "";
	private String validitytime = "";
	private String company = "";
	private String direction = "";

	public void set_typeid(String value) {
		this.typeid = value;
	}

	public String get_typeid() {
		return this.typeid;
	}

	public void set_lpName(String value) {
		this.lpName = value;
	}

	public String get_lpName() {
		return this.lpName;
	}

	public void set_picurl(String value) {
		this.picurl = value;
	}

	public String get_picurl() {
		// The fallback applies only to null. Because the field starts as "", it takes effect only
		// after set_picurl(null), and set_picurl("") still returns "" rather than
		// Utils.testimageUrl.
		return this.picurl == null ? Utils.testimageUrl : this.picurl;
	}

	public void set_scenic_num(String value) {
		this.scenic_num = value;
	}

	public String get_scenic_num() {
		return this.scenic_num;
	}

	public void set_reg_endtime(String value) {
		this.reg_endtime = value;
	}

	public String get_reg_endtime() {
		return this.reg_endtime;
	}

	public void set_use_endtime(String value) {
		this.use_endtime = value;
	}

	public String get_use_endtime() {
		return this.use_endtime;
	}

	public void set_validitytime(String value) {
		this.validitytime = value;
	}

	public String get_validitytime() {
		return this.validitytime;
	}

	public void set_company(String value) {
		this.company = value;
	}

	public String get_company() {
		return this.company;
	}

	public void set_direction(String value) {
		this.direction = value;
	}

	public String get_direction() {
		return this.direction;
	}
}
