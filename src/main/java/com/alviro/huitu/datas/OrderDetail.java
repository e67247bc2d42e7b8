/*
 * Holds one order's full record: scenic and ticket identity and names, receiver details,
 * traveltime, number, amounts, payment and status flags, address, qupiao, opentime and addtime,
 * all as strings. It carries no logic; each field has a get_/set_ pair, and the whole record is
 * the payload OrderEntity returns from get_data. Unlike ScenicTicketOderDetailData, which has the
 * same eighteen fields, it is not Serializable.
 */
package com.alviro.huitu.datas;

public class OrderDetail {
    /**
     * All eighteen fields default to the empty string, so getters on a fresh instance return ""
     * rather than null.
     */
    private String orderId = "";
    private String scenicId = "";
    private String scenicName = "";
    private String ticketId = "";
    private String ticketName = "";
    private String receivername = "";
    private String receivermoblie = "";
    /**
     * Stored as plain text; no date format is checked or enforced here, and the same holds for
     * opentime and addtime.
     */
    private String traveltime = "";
    /**
     * A count held as a string, so it must be parsed before use as a number; no range is checked
     * here.
     */
    private String number = "";
    /**
     * Kept as a string, like jiangjin; comparing such values with String.compareTo orders them by
     * characters, so "100" sorts before "20" unless parsed first.
     */
    private String totalamount = "";
    private String jiangjin = "";
    private String paymode = "";
    /**
     * ispay and status take any string; this class does not restrict them to a set of values, so
     * callers compare them with equals, not ==.
     */
    private String ispay = "";
    private String status = "";
    private String address = "";
    private String qupiao = "";
    private String opentime = "";
    private String addtime = "";

    public void set_orderId(String orderId) {
        this.orderId = orderId;
    }

    public String get_orderId() {
        return this.orderId;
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

    public void set_address(String address) {
        this.address = address;
    }

    public String get_address() {
        return this.address;
    }

    public void set_traveltime(String traveltime) {
        this.traveltime = traveltime;
    }

    public String get_traveltime() {
        return this.traveltime;
    }

    public void set_number(String number) {
        this.number = number;
    }

    public String get_number() {
        return this.number;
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

    public void set_ispay(String ispay) {
        this.ispay = ispay;
    }

    public String get_ispay() {
        return this.ispay;
    }

    public void set_paymode(String paymode) {
        this.paymode = paymode;
    }

    public String get_paymode() {
        return this.paymode;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public String get_status() {
        return this.status;
    }

    public void set_qupiao(String qupiao) {
        this.qupiao = qupiao;
    }

    public String get_qupiao() {
        return this.qupiao;
    }

    public void set_opentime(String opentime) {
        this.opentime = opentime;
    }

    public String get_opentime() {
        return this.opentime;
    }

    public void set_addtime(String addtime) {
        this.addtime = addtime;
    }

    public String get_addtime() {
        return this.addtime;
    }
}
