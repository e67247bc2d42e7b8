/*
 * Holds one dated price entry: date, price, bookprice and jiangjin as strings with get_/set_
 * accessors, and implements Serializable.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class PiaoPrice implements Serializable {
    private String date = "";
    private String price = "";
    private String bookprice = "";
    /**
     * Starts as "0" instead of the empty string the other fields use, so code parsing it gets zero
     * when no value was set.
     */
    private String jiangjin = "0";

    public void set_date(String date) {
        this.date = date;
    }

    public String get_date() {
        return this.date;
    }

    public void set_price(String price) {
        this.price = price;
    }

    public String get_price() {
        return this.price;
    }

    public void set_bookprice(String bookprice) {
        this.bookprice = bookprice;
    }

    public String get_bookprice() {
        return this.bookprice;
    }

    public void set_jiangjin(String jiangjin) {
        this.jiangjin = jiangjin;
    }

    public String get_jiangjin() {
        return this.jiangjin;
    }

}
