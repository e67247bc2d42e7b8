package com.alviro.huitu.datas;

public class XiaoxiListEntity {
	private XiaoxiEntity data;

	private String status = "";
	private String errcode = "";
	private String msg = "";

	public void set_status(String paramStatus) {
		this.status = paramStatus;
	}

	public String get_status() {
		return this.status;
	}

	public void set_errcode(String paramErrcode) {
		this.errcode = paramErrcode;
	}

	public String get_errcode() {
		return this.errcode;
	}

	public void set_msg(String paramMsg) {
		this.msg = paramMsg;
	}

	public String get_msg() {
		return this.msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public XiaoxiEntity get_data() {
		return this.data;
	}

	public void set_data(XiaoxiEntity paramData) {
		this.data = paramData;
	}
}
