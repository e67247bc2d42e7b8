/*
 * Holds the payment order fields trade_no, subject, tn, body and total_fee; only get_body alters
 * what it returns, while every other accessor passes its value through unchanged.
 */
package com.alviro.huitu.datas;

import android.text.TextUtils;

/**
 * 银联支付订单信息
 */
public class UPayOrderGet {
	/**
	 * These fields have no initial value, so getters return null until set; total_fee is a boxed
	 * Double, so unboxing it without a null check can throw.
	 */
	private String trade_no;
	private String subject;
	private String tn;//可以提交给UPorder的值
	private String body;
	private Double total_fee;

	public String get_trade_no() {
		return trade_no;
	}

	public void set_trade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String get_subject() {
		return subject;
	}

	public void set_subject(String subject) {
		this.subject = subject;
	}

	public String get_tn() {
		return tn;
	}

	public void set_tn(String tn) {
		this.tn = tn;
	}

	public Double get_total_fee() {
		return total_fee;
	}

	public void set_total_fee(Double total_fee) {
		this.total_fee = total_fee;
	}

	public String get_body() {
		// TextUtils.isEmpty already treats null as empty, so a null body and "" both return the
		// placeholder text.
		return body != null && !TextUtils.isEmpty(body) ? body : "暂无介绍";
	}

	public void set_body(String body) {
		this.body = body;
	}
}
