/*
 * Holds five string fields, scenicId, codeNumber, scenicName, traveltime and getmode, each
 * defaulting to "" with get_/set_ pairs. These five names also appear in LPOderInfo. LPyuyueEntity
 * carries one of these as its data.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 上岛信息
 */

public class LPyuyueResult implements Serializable {
	/**
	 * With the fixed value 1L, streams written by any build that declares 1L stay readable;
	 * changing it breaks existing streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String scenicId = "";
	private String codeNumber = "";
	private String scenicName = "";
	private String traveltime = "";
	private String getmode = "";

	// Getter & setter
	public void set_scenicId(String value) {
		this.scenicId = value;
	}

	public String get_scenicId() {
		return this.scenicId;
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

	public void set_getmode(String value) {
		this.getmode = value;
	}

	public String get_getmode() {
		return this.getmode;
	}
}
