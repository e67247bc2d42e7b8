/*
 * Wraps a price-list response: status, errcode and msg strings plus a list of prices under data.
 */
package com.alviro.huitu.datas;

import java.util.List;

public class PiaoPriceListEntity {
    private String status = "";
    private String errcode = "";
    private String msg = "";

    /**
     * Elements are com.easier.util.PiaoPrice, a different type from the PiaoPrice in this package;
     * the list is null until set_data runs.
     */
    private List<com.easier.util.PiaoPrice> data = null;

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
        // Strips quotes and brackets from msg on every read; a null msg throws
        // NullPointerException here.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }

    public List<com.easier.util.PiaoPrice> get_data() {
        return data;
    }

    public void set_data(List<com.easier.util.PiaoPrice> data) {
        this.data = data;
    }

}
