/*
 * Holds the full record of one scenic spot: the thirteen summary fields also found in ScenicBrief,
 * followed by eleven text fields from intro to opentime, all strings with get_/set_ pairs.
 * ScenicDetailEntity returns it from get_data. It implements Serializable with a fixed
 * serialVersionUID and overrides toString to list every field by name. Because it does not extend
 * ScenicBrief, the shared fields are separate copies, and a change to one class is not reflected
 * in the other.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class ScenicDetail implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized before the change fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All twenty-four fields start as empty strings, so getters return null only if a setter
     * stored null.
     */
    private String scenicId = "";
    private String scenicName = "";
    private String rank = "";
    private String picture = "";
    private String province = "";
    private String city = "";
    private String address = "";
    private String zhuti = "";
    private String price = "";
    private String minprice = "";
    /**
     * Coordinates are kept as strings with no validation; a caller needs Double.parseDouble or
     * similar, and the empty default makes that throw NumberFormatException.
     */
    private String lng = "";
    private String lat = "";
    private String updatetime = "";
    private String intro = "";
    /**
     * Stored as text; this class neither parses nor checks it.
     */
    private String orderlimit = "";
    private String pingzheng = "";
    private String qupiao = "";
    private String youhui = "";
    private String tishi = "";
    private String jiaotong = "";
    private String meishi = "";
    private String gouwu = "";
    /**
     * content and intro are free text of any length, and toString includes both in full.
     */
    private String content = "";
    private String opentime = "";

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

    public void set_intro(String intro) {
        this.intro = intro;
    }

    public String get_intro() {
        return this.intro;
    }

    public void set_orderlimit(String orderlimit) {
        this.orderlimit = orderlimit;
    }

    public String get_orderlimit() {
        return this.orderlimit;
    }

    public void set_pingzheng(String pingzheng) {
        this.pingzheng = pingzheng;
    }

    public String get_pingzheng() {
        return this.pingzheng;
    }

    public void set_qupiao(String qupiao) {
        this.qupiao = qupiao;
    }

    public String get_qupiao() {
        return this.qupiao;
    }

    public void set_youhui(String youhui) {
        this.youhui = youhui;
    }

    public String get_youhui() {
        return this.youhui;
    }

    public void set_tishi(String tishi) {
        this.tishi = tishi;
    }

    public String get_tishi() {
        return this.tishi;
    }

    public void set_jiaotong(String jiaotong) {
        this.jiaotong = jiaotong;
    }

    public String get_jiaotong() {
        return this.jiaotong;
    }

    public void set_meishi(String meishi) {
        this.meishi = meishi;
    }

    public String get_meishi() {
        return this.meishi;
    }

    public void set_gouwu(String gouwu) {
        this.gouwu = gouwu;
    }

    public String get_gouwu() {
        return this.gouwu;
    }

    public void set_content(String content) {
        this.content = content;
    }

    public String get_content() {
        return this.content;
    }

    /**
     * Plain string; no time format is checked.
     */
    public void set_opentime(String opentime) {
        this.opentime = opentime;
    }

    public String get_opentime() {
        return this.opentime;
    }

    @Override
    public String toString() {
        // Concatenates all twenty-four fields in declaration order as name=value pairs; a null
        // field prints as null rather than throwing, and empty defaults print nothing after the
        // equals sign, e.g. scenicId=, scenicName=.
        return "ScenicDetail [scenicId=" + scenicId + ", scenicName=" + scenicName
                + ", rank=" + rank + ", picture=" + picture + ", province=" + province
                + ", city=" + city + ", address=" + address + ", zhuti=" + zhuti
                + ", price=" + price + ", minprice=" + minprice + ", lng=" + lng + ", lat="
                + lat + ", updatetime=" + updatetime + ", intro=" + intro
                + ", orderlimit=" + orderlimit + ", pingzheng=" + pingzheng + ", qupiao=" + qupiao
                + ", youhui=" + youhui + ", tishi=" + tishi + ", jiaotong=" + jiaotong + ", meishi="
                + meishi + ", gouwu=" + gouwu + ", content=" + content + ", opentime=" + opentime
                + "]";
    }

}
