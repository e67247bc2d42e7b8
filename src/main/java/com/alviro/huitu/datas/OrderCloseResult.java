/*
 * Holds the reply to closing an order: status, errcode and msg only, with no payload.
 */
package com.alviro.huitu.datas;

public class OrderCloseResult {
    private String status = "";
    private String errcode = "";
    private String msg = "";

    public void set_status(String status) {
        this.status = status;
    }

    public String get_status() {
        return this.status;
    }

    public void set_errcode(String errcode) {
        this.errcode = errcode;
    }

    public String get_errcode() {
        return this.errcode;
    }

    public void set_msg(String msg) {
        this.msg = msg;
    }

    public String get_msg() {
        // Removes all double quotes and square brackets; the empty-string default returns empty,
        // but a stored null throws NullPointerException.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }
}
