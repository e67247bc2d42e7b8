/*
 * Holds the summary of one scenic spot: id, name, rank, picture, province, city, address, zhuti,
 * price, minprice, coordinates and updatetime, all strings with get_/set_ pairs. ScenicEntity
 * keeps a list of these under info. It implements Serializable with a fixed serialVersionUID;
 * ScenicDetail repeats all these fields without extending this class, so a field added here must
 * be added there by hand.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class ScenicBrief implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Every field defaults to the empty string, so getters on a new instance never return null.
     */
    private String scenicId = "";
    private String scenicName = "";
    private String rank = "";
    private String picture = "";
    private String province = "";
    private String city = "";
    private String address = "";
    private String zhuti = "";
    /**
     * price and minprice are text; ordering them with String.compareTo goes by characters, so
     * "100" sorts before "20" unless parsed first.
     */
    private String price = "";
    private String minprice = "";
    /**
     * lng and lat are stored as text with no range or format check; parse them before numeric use.
     */
    private String lng = "";
    private String lat = "";
    /**
     * Plain string; no time format is enforced.
     */
    private String updatetime = "";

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

    public void set_rank(String rank) {
        this.rank = rank;
    }

    public String get_rank() {
        return this.rank;
    }

    public void set_picture(String picture) {
        this.picture = picture;
    }

    public String get_picture() {
        return this.picture;
    }

    public void set_province(String province) {
        this.province = province;
    }

    public String get_province() {
        return this.province;
    }

    public void set_city(String city) {
        this.city = city;
    }

    public String get_city() {
        return this.city;
    }

    public void set_address(String address) {
        this.address = address;
    }

    public String get_address() {
        return this.address;
    }

    public void set_price(String price) {
        this.price = price;
    }

    public String get_price() {
        return this.price;
    }

    public void set_zhuti(String zhuti) {
        this.zhuti = zhuti;
    }

    public String get_zhuti() {
        return this.zhuti;
    }

    public void set_minprice(String minprice) {
        this.minprice = minprice;
    }

    public String get_minprice() {
        return this.minprice;
    }

    public void set_lng(String lng) {
        this.lng = lng;
    }

    public String get_lng() {
        return this.lng;
    }

    public void set_lat(String lat) {
        this.lat = lat;
    }

    public String get_lat() {
        return this.lat;
    }

    public void set_updatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String get_updatetime() {
        return this.updatetime;
    }

}
