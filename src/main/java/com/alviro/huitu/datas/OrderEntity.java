/*
 * Wraps an order-detail response: status, errcode, msg and an OrderDetail payload returned by
 * get_data.
 */
package com.alviro.huitu.datas;

public class OrderEntity {
    private String status = "";
    private String errcode = "";
    private String msg = "";
    /**
     * Null until set_data runs, so callers must check it before reading order fields.
     */
    private OrderDetail data;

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
        // Strips quotes and square brackets from the returned text only, leaving the stored msg
        // unchanged.
        return this.msg.replace("\"", "").replace("[", "").replace("]", "");
    }

    public OrderDetail get_data() {
        return data;
    }

    public void set_data(OrderDetail data) {
        this.data = data;
    }

}
