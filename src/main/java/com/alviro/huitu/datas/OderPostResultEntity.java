/*
 * Wraps an order-placement response: status, errcode and msg strings, and an OderPostResult
 * payload under data.
 */
package com.alviro.huitu.datas;

public class OderPostResultEntity {
    private String status = "";
    private String errcode = "";
    private String msg = "";
    /**
     * No initializer, so get_data returns null until set_data is called.
     */
    private OderPostResult data;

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
        // Strips every double quote and square bracket, so a msg of ["Sold out"] reads Sold out; a
        // msg set to null makes this throw NullPointerException.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }

    public OderPostResult get_data() {
        return data;
    }

    public void set_data(OderPostResult data) {
        this.data = data;
    }

}
