/*
 * Serializable city record of id, name and code, all kept as strings that default to empty, so an
 * unset field reads as "" rather than null.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String code = "";

	public void set_id(String id) {
		this.id = id;
	}

	public String get_id() {
		return this.id;
	}

	public void set_name(String name) {
		this.name = name;
	}

	public String get_name() {
		return this.name;
	}

	public void set_code(String code) {
		this.code = code;
	}

	public String get_code() {
		return this.code;
	}
}
