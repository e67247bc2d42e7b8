/*
 * Holds one page of TPListItem rows in info, beside the paging fields hasnext, page, pagesize and
 * recordcount, which are stored as text exactly as set.
 */
package com.alviro.huitu.datas;

import java.util.List;

/**
 * TP 列表
 */
public class TPListItems {
    private String hasnext = "";
    private String page = "";
    private String pagesize = "";
    private String recordcount = "";
    /**
     * Null until set_info runs, so an unset page reads as null rather than an empty list; the
     * setter keeps the caller's list itself, not a copy.
     */
    private List<TPListItem> info = null;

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

    public void set_info(List<TPListItem> info) {
        this.info = info;
    }

    public List<TPListItem> get_info() {
        return info;
    }
}
