/*
 * Holds a ticket order's record with the same eighteen string fields as OrderDetail, each behind a
 * get_/set_ pair. Unlike OrderDetail it implements Serializable with a fixed serialVersionUID, so
 * an instance can be written with Java serialization, for example as a Serializable Intent extra.
 * Neither class extends the other, so values move between them only by copying each field.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class ScenicTicketOderDetailData implements Serializable {

    /**
     * Fixed at 1L; changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as an empty string, so getters return "" rather than null unless a setter
     * stored null.
     */
    private String orderId = "";
    private String scenicId = "";
    private String scenicName = "";
    /**
     * traveltime, opentime and addtime are plain strings; no date or time format is checked.
     */
    private String traveltime = "";
    /**
     * totalamount and jiangjin are text; parse before arithmetic, since string comparison orders
     * "100" before "20".
     */
    private String totalamount = "";
    private String jiangjin = "";
    private String paymode = "";
    /**
     * ispay and status take any string; no allowed set of values is checked here, so compare them
     * with equals.
     */
    private String ispay = "";
    private String status = "";
    private String addtime = "";
    private String ticketId = "";
    private String ticketName = "";
    private String receivername = "";
    private String receivermoblie = "";
    /**
     * A count held as text; no parsing or range check happens here.
     */
    private String number = "";
    private String address = "";
    private String qupiao = "";
    private String opentime = "";

    public void set_ticketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String get_ticketId() {
        return this.ticketId;
    }

    public void set_ticketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String get_ticketName() {
        return this.ticketName;
    }

    public void set_receivername(String receivername) {
        this.receivername = receivername;
    }

    public String get_receivername() {
        return this.receivername;
    }

    public void set_receivermoblie(String receivermoblie) {
        this.receivermoblie = receivermoblie;
    }

    public String get_receivermoblie() {
        return this.receivermoblie;
    }

    public void set_number(String number) {
        this.number = number;
    }

    public String get_number() {
        return this.number;
    }

    public void set_address(String address) {
        this.address = address;
    }

    public String get_address() {
        return this.address;
    }

    public void set_opentime(String opentime) {
        this.opentime = opentime;
    }

    public String get_opentime() {
        return this.opentime;
    }

    public void set_qupiao(String qupiao) {
        this.qupiao = qupiao;
    }

    public String get_qupiao() {
        return this.qupiao;
    }

    public void set_scenicId(String scenicId) {
        this.scenicId = scenicId;
    }

    public String get_scenicId() {
        return this.scenicId;
    }

    public void set_scenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    public String get_scenicName() {
        return this.scenicName;
    }

    public void set_orderId(String orderId) {
        this.orderId = orderId;
    }

    public String get_orderId() {
        return this.orderId;
    }

    public void set_traveltime(String traveltime) {
        this.traveltime = traveltime;
    }

    public String get_traveltime() {
        return this.traveltime;
    }

    public void set_totalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String get_totalamount() {
        return this.totalamount;
    }

    public void set_jiangjin(String jiangjin) {
        this.jiangjin = jiangjin;
    }

    public String get_jiangjin() {
        return this.jiangjin;
    }

    public void set_paymode(String paymode) {
        this.paymode = paymode;
    }

    public String get_paymode() {
        return this.paymode;
    }

    public void set_ispay(String ispay) {
        this.ispay = ispay;
    }

    public String get_ispay() {
        return this.ispay;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public String get_status() {
        return this.status;
    }

    public void set_addtime(String addtime) {
        this.addtime = addtime;
    }

    public String get_addtime() {
        return this.addtime;
    }

}
