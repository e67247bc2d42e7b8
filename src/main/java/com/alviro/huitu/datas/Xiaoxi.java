package com.alviro.huitu.datas;

import java.io.Serializable;

public class Xiaoxi implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mid = "";
	private String typeid = "";
	private String title = "";
	private String content = "";
	private String addtime = "";

	public void set_mid(String paramMid) {
		this.mid = paramMid;
	}

	public String get_mid() {
		return this.mid;
	}

	public void set_title(String paramTitle) {
		this.title = paramTitle;
	}

	public String get_title() {
		return this.title;
	}

	public void set_typeid(String paramType) {
		this.typeid = paramType;
	}

	public String get_typeid() {
		return this.typeid;
	}

	public void set_content(String paramContent) {
		this.content = paramContent;
	}

	public String get_content() {
		return this.content;
	}

	public void set_addtime(String paramAddtime) {
		this.addtime = paramAddtime;
	}

	public String get_addtime() {
		return this.addtime;
	}
}
