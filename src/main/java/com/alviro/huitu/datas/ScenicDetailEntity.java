/*
 * Wraps a scenic-detail response: status, errcode, msg and a ScenicDetail payload.
 */
package com.alviro.huitu.datas;

public class ScenicDetailEntity {
    private String status = "";
    private String errcode = "";
    private String msg = "";
    /**
     * Null until set_data runs, so reading scenic fields needs a null check first.
     */
    private ScenicDetail data;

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
        // Strips all double quotes and square brackets from the returned text, leaving the stored
        // msg as it is.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }

    public ScenicDetail get_data() {
        return data;
    }

    public void set_data(ScenicDetail data) {
        this.data = data;
    }

}
