package com.alviro.huitu.datas;

/**
 * 价格日历
 */
public class TicketPricecalendar {
}
