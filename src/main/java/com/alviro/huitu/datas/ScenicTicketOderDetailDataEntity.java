/*
 * Wraps one response around a ScenicTicketOderDetailData payload, with status, errcode and msg
 * strings beside it. Callers read the payload through get_data, and get_msg returns msg stripped
 * of quote and bracket characters.
 */
package com.alviro.huitu.datas;

/**
 * 门票订单实体类
 */
public class ScenicTicketOderDetailDataEntity {
	private String status = "";
	private String errcode = "";
	private String msg = "";
	private ScenicTicketOderDetailData data;

	public void set_status(String status) {
		this.status = status;
	}

	public String get_status() {
		return status;
	}

	public void set_errcode(String errcode) {
		this.errcode = errcode;
	}

	public String get_errcode() {
		return errcode;
	}

	public void set_msg(String msg) {
		this.msg = msg;
	}

	public String get_msg() {
		// Removes every double quote, [ and ] character, so a stored msg of ["Sold out"] comes
		// back as Sold out; after set_msg(null) this call throws NullPointerException.
		return msg.replace("\"", "").replace("[", "").replace("]", "");
	}

	public ScenicTicketOderDetailData get_data() {
		return data;
	}

	public void set_data(ScenicTicketOderDetailData data) {
		this.data = data;
	}
}
