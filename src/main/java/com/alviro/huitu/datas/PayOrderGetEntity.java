/*
 * Wraps the response that carries a PayOrderGet: status, errcode and msg strings plus the payment
 * data, and implements Serializable with a fixed serialVersionUID.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class PayOrderGetEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status = "";
    private String errcode = "";
    private String msg = "";
    /**
     * Null until set_data is called.
     */
    private PayOrderGet data;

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
        // Each replace returns a new string, so the stored msg keeps its quotes and brackets; only
        // the returned copy is stripped, e.g. [ok] gives ok.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }

    public PayOrderGet get_data() {
        return data;
    }

    public void set_data(PayOrderGet data) {
        this.data = data;
    }

}
