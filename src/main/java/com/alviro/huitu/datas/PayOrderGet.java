/*
 * Holds payment order data: trade_no, subject, seller_id, total_fee, body and notify_url, each
 * behind a get_/set_ pair.
 */
package com.alviro.huitu.datas;

import android.text.TextUtils;

public class PayOrderGet {
    /**
     * Fields have no initializer, so every getter except get_body returns null until its setter
     * runs.
     */
    private String trade_no;
    private String subject;
    private String seller_id;
    /**
     * Boxed Double, so unboxing a never-set value into a double throws NullPointerException.
     */
    private Double total_fee;
    private String body;
    private String notify_url;

    public String get_trade_no() {
        return trade_no;
    }

    public void set_trade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String get_subject() {
        return subject;
    }

    public void set_subject(String subject) {
        this.subject = subject;
    }

    public String get_seller_id() {
        return seller_id;
    }

    public void set_seller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public Double get_total_fee() {
        return total_fee;
    }

    public void set_total_fee(Double total_fee) {
        this.total_fee = total_fee;
    }

    public String get_body() {
        // A null or empty body yields a fixed placeholder text; a body of a single space is
        // returned as is, since TextUtils.isEmpty does not trim.
        return (body == null || TextUtils.isEmpty(body)) ? "暂无介绍" : body;
    }

    public void set_body(String body) {
        this.body = body;
    }

    public String get_notify_url() {
        return notify_url;
    }

    public void set_notify_url(String notify_url) {
        this.notify_url = notify_url;
    }

}
