/*
 * Holds the result of placing an order: order, scenic and ticket identifiers and names plus
 * totalamount, paymode and qupiao, all as strings behind get_/set_ pairs. It is the payload inside
 * OderPostResultEntity and implements Serializable so an instance can go through Java
 * serialization.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class OderPostResult implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances serialized before the change fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as an empty string, so getters return null only after a setter stored
     * null.
     */
    private String orderId = "";
    private String scenicId = "";
    private String scenicName = "";
    private String ticketId = "";
    private String ticketName = "";
    /**
     * Kept as text, not a number, so callers must parse it before any arithmetic.
     */
    private String totalamount = "";
    private String paymode = "";
    private String qupiao = "";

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

    public void set_totalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String get_totalamount() {
        return this.totalamount;
    }

    public void set_paymode(String paymode) {
        this.paymode = paymode;
    }

    public String get_paymode() {
        return this.paymode;
    }

    public void set_qupiao(String qupiao) {
        this.qupiao = qupiao;
    }

    public String get_qupiao() {
        return this.qupiao;
    }
}
