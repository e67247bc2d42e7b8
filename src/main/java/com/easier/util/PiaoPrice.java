package com.easier.util;

/**
 * 门票某日价格 (价格日历): the fields of com.alviro.huitu.datas.PiaoPrice, under the name the calendar's callers use.
 */
public class PiaoPrice extends com.alviro.huitu.datas.PiaoPrice {

	private static final long serialVersionUID = 1L;
}
