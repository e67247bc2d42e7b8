/*
 * Serializable holder of one picurl string, which starts as null rather than "" because it has no
 * initializer.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

public class MpmPicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String picurl;

	public String get_picurl() {
		return picurl;
	}

	public void set_picurl(String picurl) {
		this.picurl = picurl;
	}

}
