/*
 * Serializable record of one user item, with id, lpcode, lpuser, type name and picture, and
 * register and end times, all kept as strings that start empty and are returned as stored, with
 * one exception in get_typepic.
 */
package com.alviro.huitu.datas;

import com.alviro.huitu.utils.Utils;

import java.io.Serializable;

public class UserLPItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String lpcode = "";
	private String lpuser = "";
	private String typename = "";
	private String typepic = "";
	private String regtime = "";
	private String endtime = "";

	public void set_id(String id) {
		this.id = id;
	}

	public String get_id() {
		return this.id;
	}

	public void set_lpcode(String lpcode) {
		this.lpcode = lpcode;
	}

	public String get_lpcode() {
		return this.lpcode;
	}

	public void set_lpuser(String lpuser) {
		this.lpuser = lpuser;
	}

	public String get_lpuser() {
		return this.lpuser;
	}

	public void set_typename(String typename) {
		this.typename = typename;
	}

	public String get_typename() {
		return this.typename;
	}

	public void set_typepic(String typepic) {
		this.typepic = typepic;
	}

	public String get_typepic() {
		// Falls back to Utils.testimageUrl only when the field is null; an empty string is
		// returned unchanged, and because the field starts empty the fallback applies only after
		// set_typepic(null).
		return this.typepic == null ? Utils.testimageUrl : this.typepic;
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
