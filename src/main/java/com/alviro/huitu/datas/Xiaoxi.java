/*
 * Serializable record of one Xiaoxi entry with mid, typeid, title, content and addtime, all stored
 * as plain strings that start empty; every getter returns its field unchanged.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class Xiaoxi implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mid = "";
	private String typeid = "";
	private String title = "";
	private String content = "";
	/**
	 * Kept as the raw string received; no date parsing or formatting happens here.
	 */
	private String addtime = "";

	public void set_mid(String mid) {
		this.mid = mid;
	}

	public String get_mid() {
		return this.mid;
	}

	public void set_title(String title) {
		this.title = title;
	}

	public String get_title() {
		return this.title;
	}

	public void set_typeid(String typeid) {
		this.typeid = typeid;
	}

	public String get_typeid() {
		return this.typeid;
	}

	public void set_content(String content) {
		this.content = content;
	}

	public String get_content() {
		return this.content;
	}

	public void set_addtime(String addtime) {
		this.addtime = addtime;
	}

	public String get_addtime() {
		return this.addtime;
	}
}
