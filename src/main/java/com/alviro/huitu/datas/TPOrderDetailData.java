/*
 * Serializable detail record for one TP order: ids, title, receiver name and mobile, travel time,
 * number, total amount, jiangjin, ispay, status and add time as strings, plus a list of
 * TPScenicinfo entries. Each setter stores its value as given and each getter returns it
 * unchanged, with no checks or parsing.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;
import java.util.List;

/**
 * TP 订单详情
 */
public class TPOrderDetailData implements Serializable {
    /**
     * Fixed serialization version; keeping it lets records serialized earlier be read back while
     * fields stay compatible, and changing it makes those older streams fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * String fields begin as empty strings, so a getter called before its setter returns ""
     * instead of null; amounts and counts remain text that callers parse themselves.
     */
    private String orderId = "";
    private String tpid = "";
    private String title = "";
    private String receivername = "";
    private String receivermoblie = "";
    private String traveltime = "";
    private String number = "";
    private String totalamount = "";
    private String jiangjin = "";
    private String ispay = "";
    private String status = "";
    private String addtime = "";
    /**
     * Has no initial value, so get_scenicinfo returns null until set_scenicinfo runs; the setter
     * keeps the given list itself, so later edits to that list show here too.
     */
    private List<TPScenicinfo> scenicinfo;

    public void set_scenicinfo(List<TPScenicinfo> scenicinfo) {
        this.scenicinfo = scenicinfo;
    }

    public List<TPScenicinfo> get_scenicinfo() {
        return scenicinfo;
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

    public void set_receivername(String receivername) {
        this.receivername = receivername;
    }

    public String get_receivername() {
        return receivername;
    }

    /**
     * The getter and setter use the receivermoblie spelling, so callers must use these method
     * names exactly as written.
     */
    public void set_receivermoblie(String receivermoblie) {
        this.receivermoblie = receivermoblie;
    }

    public String get_receivermoblie() {
        return receivermoblie;
    }

    public void set_number(String number) {
        this.number = number;
    }

    public String get_number() {
        return number;
    }

    public void set_orderId(String orderId) {
        this.orderId = orderId;
    }

    public String get_orderId() {
        return orderId;
    }

    public void set_traveltime(String traveltime) {
        this.traveltime = traveltime;
    }

    public String get_traveltime() {
        return traveltime;
    }

    public void set_totalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String get_totalamount() {
        return totalamount;
    }

    public void set_jiangjin(String jiangjin) {
        this.jiangjin = jiangjin;
    }

    public String get_jiangjin() {
        return jiangjin;
    }

    public void set_ispay(String ispay) {
        this.ispay = ispay;
    }

    public String get_ispay() {
        return ispay;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public String get_status() {
        return status;
    }

    public void set_addtime(String addtime) {
        this.addtime = addtime;
    }

    public String get_addtime() {
        return addtime;
    }
}
