/*
 * Holds one page of TPOrderItem rows in info, together with hasnext, page, pagesize and
 * recordcount kept as text.
 */
package com.alviro.huitu.datas;

import java.util.List;

/**
 * TP 订单列表数据模型
 */
public class TPOrderItems {
	private String hasnext = "";
	private String page = "";
	private String pagesize = "";
	private String recordcount = "";
	/**
	 * Null until set_info runs, so callers test for null before iterating; the list passed to
	 * set_info is stored as is, not copied.
	 */
	private List<TPOrderItem> info = null;

	public void set_hasnext(String hasnext) {
		this.hasnext = hasnext;
	}

	public String get_hasnext() {
		return hasnext;
	}

	public void set_page(String page) {
		this.page = page;
	}

	public String get_page() {
		return page;
	}

	public void set_pagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public String get_pagesize() {
		return pagesize;
	}

	public void set_recordcount(String recordcount) {
		this.recordcount = recordcount;
	}

	public String get_recordcount() {
		return recordcount;
	}

	public void set_info(List<TPOrderItem> info) {
		this.info = info;
	}

	public List<TPOrderItem> get_info() {
		return info;
	}
}
