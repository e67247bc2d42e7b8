/*
 * Logs debug messages under one fixed tag, only in debug builds; String.valueOf writes a null
 * message as "null" instead of throwing.
 */
package com.alviro.huitu.utils;

import cn.rentevio.android.BuildConfig;

/**
 * 应用的日志, 只在调试版输出.
 */
public class Log {

	private static final String TAG = "huitu";

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(TAG, String.valueOf(msg));
		}
	}
}
