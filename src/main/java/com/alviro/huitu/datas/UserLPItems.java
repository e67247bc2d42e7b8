package com.alviro.huitu.datas;

import java.util.List;

public class UserLPItems {

	private String hasnext = "";
	private String page = "";
	private String pagesize = "";
	private String recordcount = "";
	private List<UserLPItem> info = null;

	public void set_hasnext(String paramHasnext) {
		this.hasnext = paramHasnext;
	}

	public String get_hasnext() {
		return this.hasnext;
	}

	public void set_page(String paramPage) {
		this.page = paramPage;
	}

	public String get_page() {
		return this.page;
	}

	public void set_pagesize(String paramPagesize) {
		this.pagesize = paramPagesize;
	}

	public String get_pagesize() {
		return this.pagesize;
	}

	public void set_recordcount(String paramRecordcount) {
		this.recordcount = paramRecordcount;
	}

	public String get_recordcount() {
		return this.recordcount;
	}

	public void set_info(List<UserLPItem> paramInfo) {
		this.info = paramInfo;
	}

	public List<UserLPItem> get_info() {
		return this.info;
	}
}
