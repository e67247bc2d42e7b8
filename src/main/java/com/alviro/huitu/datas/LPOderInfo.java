/*
 * Holds the details of one order in seventeen string fields, each with a get_/set_ pair, and
 * prints them all through toString. Every field starts as the empty string, so a new object
 * returns "" from each getter rather than null; null appears only if a caller passes null to a
 * setter. Setters store the value exactly as given, with no trimming, format check or conversion.
 * Values such as pmoney, traveltime, starttime and endtime therefore stay in whatever text form
 * they arrive in, and callers must parse them. It shares codeNumber, scenicId, scenicName,
 * traveltime and getmode with LPyuyueResult.
 */
package com.alviro.huitu.datas;

public class LPOderInfo {
	private String orderId = "";
	private String codeNumber = "";
	private String username = "";
	private String idtype = "";
	private String idcard = "";
	private String traveltime = "";
	private String scenicId = "";
	private String scenicName = "";
	private String rank = "";
	private String address = "";
	private String timelimit = "";
	private String starttime = "";
	private String endtime = "";
	private String ptype = "";
	private String pmoney = "";
	private String state = "";
	private String getmode = "";

	public void set_orderId(String value) {
		this.orderId = value;
	}

	public String get_orderId() {
		return this.orderId;
	}

	public void set_codeNumber(String value) {
		this.codeNumber = value;
	}

	public String get_codeNumber() {
		return this.codeNumber;
	}

	public void set_scenicName(String value) {
		this.scenicName = value;
	}

	public String get_scenicName() {
		return this.scenicName;
	}

	public void set_traveltime(String value) {
		this.traveltime = value;
	}

	public String get_traveltime() {
		return this.traveltime;
	}

	public void set_state(String value) {
		this.state = value;
	}

	public String get_state() {
		return this.state;
	}

	public void set_username(String username) {
		this.username = username;
	}

	public String get_username() {
		return username;
	}

	public void set_idtype(String idtype) {
		this.idtype = idtype;
	}

	public String get_idtype() {
		return idtype;
	}

	public void set_idcard(String idcard) {
		this.idcard = idcard;
	}

	public String get_idcard() {
		return idcard;
	}

	public void set_scenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String get_scenicId() {
		return scenicId;
	}

	public void set_rank(String rank) {
		this.rank = rank;
	}

	public String get_rank() {
		return rank;
	}

	public void set_address(String address) {
		this.address = address;
	}

	public String get_address() {
		return address;
	}

	public void set_timelimit(String timelimit) {
		this.timelimit = timelimit;
	}

	public String get_timelimit() {
		return timelimit;
	}

	public void set_starttime(String starttime) {
		this.starttime = starttime;
	}

	public String get_starttime() {
		return starttime;
	}

	public void set_endtime(String endtime) {
		this.endtime = endtime;
	}

	public String get_endtime() {
		return endtime;
	}

	public void set_ptype(String ptype) {
		this.ptype = ptype;
	}

	public String get_ptype() {
		return ptype;
	}

	public void set_pmoney(String pmoney) {
		this.pmoney = pmoney;
	}

	public String get_pmoney() {
		return pmoney;
	}

	public void set_getmode(String getmode) {
		this.getmode = getmode;
	}

	public String get_getmode() {
		return getmode;
	}

	/**
	 * Joins every field in declaration order inside "LPOderInfo [...]". A new object prints
	 * "LPOderInfo [orderId=, codeNumber=, ..." with nothing after each equals sign. A field set to
	 * null prints as the text null, because string concatenation does not throw on null. Adding a
	 * field means adding it here as well, or it will be left out of the output.
	 */
	@Override
	public String toString() {
		return "LPOderInfo [orderId=" + orderId + ", codeNumber=" + codeNumber
				+ ", username=" + username + ", idtype=" + idtype + ", idcard="
				+ idcard + ", traveltime=" + traveltime + ", scenicId="
				+ scenicId + ", scenicName=" + scenicName + ", rank=" + rank
				+ ", address=" + address + ", timelimit=" + timelimit
				+ ", starttime=" + starttime + ", endtime=" + endtime
				+ ", ptype=" + ptype + ", pmoney=" + pmoney + ", state="
				+ state + ", getmode=" + getmode + "]";
	}

}
