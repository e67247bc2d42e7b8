/*
 * Serializable record for one joint-ticket type: its name, a scenic count, the company and a
 * picture address, each a string that defaults to empty.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 联票票种
 */
public class JingqulianpiaoItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lpName = "";
	/**
	 * A count held as a string, so it must be parsed before any arithmetic; "" stays the value
	 * when it was never set.
	 */
	private String scenic_num = "";
	private String company = "";
	private String picurl = "";

	public void set_lpName(String lpName) {
		this.lpName = lpName;
	}

	public String get_lpName() {
		return this.lpName;
	}

	public void set_scenic_num(String scenic_num) {
		this.scenic_num = scenic_num;
	}

	public String get_scenic_num() {
		return this.scenic_num;
	}

	public void set_company(String company) {
		this.company = company;
	}

	public String get_company() {
		return this.company;
	}

	public void set_picurl(String picurl) {
		this.picurl = picurl;
	}

	public String get_picurl() {
		return this.picurl;
	}
}
