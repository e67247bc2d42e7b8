/*
 * Carries one version-check result and can be passed between components through Serializable;
 * verCode and ismust start at 0 and url at an empty string.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 版本信息: verCode 与本机 versionCode 比较, ismust 为 1 时必须升级
 */
public class AppVersionData implements Serializable {

	private static final long serialVersionUID = 1L;
	private int verCode;
	private String url = "";
	/**
	 * Left at its default 0, the upgrade does not count as required.
	 */
	private int ismust;

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public int getVerCode() {
		return this.verCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}

	public int getIsmust() {
		return this.ismust;
	}
}
