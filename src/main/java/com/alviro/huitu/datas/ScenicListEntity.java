/*
 * Wraps a scenic-list response: status, errcode, msg and a ScenicEntity page under data.
 */
package com.alviro.huitu.datas;

public class ScenicListEntity {
    private String status = "";
    private String errcode = "";
    private String msg = "";
    /**
     * Null until set_data runs; the list itself is one level further down, at
     * get_data().get_info().
     */
    private ScenicEntity data;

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
        // Strips quotes and square brackets on each read; a stored null msg throws
        // NullPointerException.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }

    public ScenicEntity get_data() {
        return data;
    }

    public void set_data(ScenicEntity data) {
        this.data = data;
    }

}
