/*
 * Serializable scenic spot as listed inside a ticket offer: id, name, travel time, its tickets,
 * province, city and coordinates. The first four fields use underscore accessor names and the rest
 * use camelCase.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;
import java.util.List;

/**
 * 淘票中的景点
 */
public class TPScenicinfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String scenicId = "";
	private String scenicName = "";
	private String traveltime = "";
	/**
	 * Null until set_ticket is called, while every other field starts as "", so callers should
	 * check it before iterating.
	 */
	private List<TPTicket> ticket = null;
	private String province = "";
	private String city = "";
	/**
	 * Latitude and longitude are stored as text; parse them before using them as numbers, and
	 * expect "" when unset.
	 */
	private String lat = "";
	private String lng = "";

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

	public void set_traveltime(String traveltime) {
		this.traveltime = traveltime;
	}

	public String get_traveltime() {
		return this.traveltime;
	}

	public void set_ticket(List<TPTicket> ticket) {
		this.ticket = ticket;
	}

	public List<TPTicket> get_ticket() {
		return this.ticket;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return this.province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return this.city;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return this.lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return this.lng;
	}
}
