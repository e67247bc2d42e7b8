/*
 * Serializable row for one TP list entry, holding tpid, title, picture, minprice and updatetime as
 * text with a plain getter and setter for each.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * TP 列表项
 */
public class TPListItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Fields default to an empty string; minprice and updatetime are never parsed here, so any
     * numeric comparison or date handling belongs to the caller after parsing them.
     */
    private String tpid = "";
    private String title = "";
    private String picture = "";
    private String minprice = "";
    private String updatetime = "";

    public void set_tpid(String tpid) {
        this.tpid = tpid;
    }

    public String get_tpid() {
        return tpid;
    }

    public void set_title(String title) {
        this.title = title;
    }

    public String get_title() {
        return title;
    }

    public void set_picture(String picture) {
        this.picture = picture;
    }

    public String get_picture() {
        return picture;
    }

    public void set_minprice(String minprice) {
        this.minprice = minprice;
    }

    public String get_minprice() {
        return minprice;
    }

    public void set_updatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String get_updatetime() {
        return updatetime;
    }
}
