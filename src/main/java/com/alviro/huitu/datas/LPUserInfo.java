/*
 * Holds eleven string fields that pair a codeNumber and the holder's username, idtype and idcard
 * with typeid, lpName, picurl, scenic_num, direction, endtime and regtime. All fields default to
 * "" and are exposed through get_/set_ pairs. Only get_picurl adds logic, returning
 * Utils.testimageUrl when picurl is null. LPUserInfoEntity carries one of these as its data.
 */
package com.alviro.huitu.datas;

import com.alviro.huitu.utils.Utils;

/**
 * 上岛信息
 */

public class LPUserInfo {
	private String codeNumber = "";
	private String username = "";
	private String idtype = "";
	private String idcard = "";
	private String typeid = "";
	private String lpName = "";
	private String picurl = "";
	private String scenic_num = "";
	/**
	 * The day counts in endtime and regtime are stored as text. Arithmetic such as regtime minus
	 * endtime needs Integer.parseInt, which throws NumberFormatException on the "" default.
	 */
	private String endtime = "";  //剩余天数
	private String regtime = "";  //总共有效天数
	private String direction = "";  //方向

	// Getter & setter
	public void set_codeNumber(String value) {
		this.codeNumber = value;
	}

	public String get_codeNumber() {
		return this.codeNumber;
	}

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
		// Substitutes Utils.testimageUrl only for null; an empty picurl, including the initial "",
		// is returned unchanged.
		return this.picurl == null ? Utils.testimageUrl : this.picurl;
	}
 
	public void set_scenic_num(String value) {
		this.scenic_num = value;
	}

	public String get_scenic_num() {
		return this.scenic_num;
	}

	public void set_username(String value) {
		this.username = value;
	}

	public String get_username() {
		return this.username;
	}

	public void set_idtype(String value) {
		this.idtype = value;
	}

	public String get_idtype() {
		return this.idtype;
	}

	public void set_idcard(String value) {
		this.idcard = value;
	}

	public String get_idcard() {
		return this.idcard;
	}

	public void set_endtime(String value) {
		this.endtime = value;
	}

	public String get_endtime() {
		return this.endtime;
	}

	public void set_direction(String value) {
		this.direction = value;
	}

	public String get_direction() {
		return this.direction;
	}

	public void set_regtime(String value) {
		this.regtime = value;
	}

	public String get_regtime() {
		return this.regtime;
	}
}
