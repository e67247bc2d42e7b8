/*
 * Serializable detail record for one TP entry, holding tpid, title, picture, price, content and
 * ydsm as strings plus a list of TPScenicinfo entries. Each setter stores its argument as given
 * and each getter returns it unchanged.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;
import java.util.List;

/**
 * TP 详情
 */
public class TPInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * String fields default to an empty string, so their getters return null only if a setter was
     * given null.
     */
    private String tpid = "";
    private String title = "";
    private String picture = "";
    private String price = "";
    private String content = "";
    private String ydsm="";
    /**
     * Unlike the string fields this list has no initial value, so get_scenicinfo returns null
     * until set_scenicinfo runs; serializing a non-null list also writes its TPScenicinfo
     * elements, which must then be serializable as well.
     */
    private List<TPScenicinfo> scenicinfo;

    public void set_ydsm(String ydsm) {
        this.ydsm = ydsm;
    }

    public String get_ydsm() {
        return ydsm;
    }

    public void set_scenicinfo(List<TPScenicinfo> scenicinfo) {
        this.scenicinfo = scenicinfo;
    }

    public List<TPScenicinfo> get_scenicinfo() {
        return scenicinfo;
    }

    public void set_content(String content) {
        this.content = content;
    }

    public String get_content() {
        return content;
    }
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

    public void set_price(String price) {
        this.price = price;
    }

    public String get_price() {
        return price;
    }
}
