/*
 * Serializable record of one ticket line in a TP order, holding ticketId, ticketName, price and
 * num as strings that start empty and are stored and returned unchanged.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * TP 订单 具体门票信息
 */
public class TPTicket implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ticketId = "";
	private String ticketName = "";
	/**
	 * Any arithmetic on price and num, such as "20" times "3" giving 60, needs both parsed first
	 * because they are stored as text.
	 */
	private String price = "";
	private String num = "";

	public void set_ticketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String get_ticketId() {
		return ticketId;
	}

	public void set_ticketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String get_ticketName() {
		return ticketName;
	}

	public void set_price(String price) {
		this.price = price;
	}

	public String get_price() {
		return price;
	}

	public void set_num(String num) {
		this.num = num;
	}

	public String get_num() {
		return num;
	}
}
