package com.alviro.huitu.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtils {

	public static Date getNow() {
		return new Date();
	}

	/** 解析 yyyy-MM-dd, 格式不对时返回 null */
	public static Date strToDate(String strDate) {
		return new SimpleDateFormat("yyyy-MM-dd").parse(strDate, new ParsePosition(0));
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss, 格式不对时返回 null. 解析是宽松的: "24:00:00" 即次日零点.
	 */
	public static Date strToLongDate(String strDate) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate, new ParsePosition(0));
	}
}
