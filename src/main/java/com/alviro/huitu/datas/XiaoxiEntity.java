/*
 * One page of Xiaoxi entries with its paging values (hasnext, page, pagesize, recordcount) as
 * strings; XiaoxiListEntity wraps it as the data of a reply.
 */
package com.alviro.huitu.datas;

import java.util.List;

public class XiaoxiEntity {

	private String hasnext = "";
	private String page = "";
	private String pagesize = "";
	private String recordcount = "";
	/**
	 * Null until set_info is called, so a page that never had its list set returns null, not an
	 * empty list.
	 */
	private List<Xiaoxi> info = null;

	public void set_hasnext(String hasnext) {
		this.hasnext = hasnext;
	}

	public String get_hasnext() {
		return this.hasnext;
	}

	public void set_page(String page) {
		this.page = page;
	}

	public String get_page() {
		return this.page;
	}

	public void set_pagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public String get_pagesize() {
		return this.pagesize;
	}

	public void set_recordcount(String recordcount) {
		this.recordcount = recordcount;
	}

	public String get_recordcount() {
		return this.recordcount;
	}

	public void set_info(List<Xiaoxi> info) {
		this.info = info;
	}

	public List<Xiaoxi> get_info() {
		return this.info;
	}
}
