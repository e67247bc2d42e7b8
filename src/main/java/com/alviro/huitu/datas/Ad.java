/*
 * Serializable holder for one advertisement's image address and link; both start as empty strings,
 * so a getter only returns null if null was set.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 广告: image 为图片地址, url 为链接 ("" 表示不可点击)
 */
public class Ad implements Serializable {

	private static final long serialVersionUID = 1L;
	private String image = "";
	private String url = "";

	public void set_image(String image) {
		this.image = image;
	}

	public String get_image() {
		return this.image;
	}

	public void set_url(String url) {
		this.url = url;
	}

	public String get_url() {
		return this.url;
	}
}
