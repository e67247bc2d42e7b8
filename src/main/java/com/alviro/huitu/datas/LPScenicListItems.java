/*
 * Holds one page of LPScenicListItem rows plus the hasnext, page, pagesize and recordcount values,
 * which are unparsed strings defaulting to "". info is null until set_info is called, so an empty
 * page and a page that was never filled must be told apart by the caller.
 */
package com.alviro.huitu.datas;

import java.util.List;

public class LPScenicListItems {
	private String hasnext = "";
	private String page = "";
	private String pagesize = "";
	private String recordcount = "";
	private List<LPScenicListItem> info = null;

	public void set_hasnext(String value) {
		this.hasnext = value;
	}

	public String get_hasnext() {
		return this.hasnext;
	}

	public void set_page(String value) {
		this.page = value;
	}

	public String get_page() {
		return this.page;
	}

	public void set_pagesize(String value) {
		this.pagesize = value;
	}

	public String get_pagesize() {
		return this.pagesize;
	}

	public void set_recordcount(String value) {
		this.recordcount = value;
	}

	public String get_recordcount() {
		return this.recordcount;
	}

	public void set_info(List<LPScenicListItem> value) {
		this.info = value;
	}

	public List<LPScenicListItem> get_info() {
		return this.info;
	}
}
