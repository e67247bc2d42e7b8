/*
 * Holds a status string and a List of MpmPicInfo that is null until setData is called; it has no
 * error code or message field.
 */
package com.alviro.huitu.datas;

import java.util.List;

/**
 * 景点图片列表
 */
public class MpPicEntity {

	private String status = "";
	private List<MpmPicInfo> data;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setData(List<MpmPicInfo> data) {
		this.data = data;
	}

	public List<MpmPicInfo> getData() {
		return this.data;
	}
}
