/*
 * Thin wrapper over one private SharedPreferences file that reads and writes string and boolean
 * values by key.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存账号、个人资料和设置. name 为 null 时用应用的默认文件, 所有实例读写同一份数据.
 */
public class MySharedPreference {

	private static final String DEFAULT_NAME = "huitu";

	private SharedPreferences sp;

	public MySharedPreference(Context context, String name) {
		// A null name selects the file named by DEFAULT_NAME, so every instance built with null
		// shares the same data.
		sp = context.getSharedPreferences(name == null ? DEFAULT_NAME : name, Context.MODE_PRIVATE);
	}

	public String getData(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getData(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setData(String key, String value) {
		// commit writes synchronously on the calling thread and its success result is ignored;
		// each set call opens its own editor, so two calls are two separate writes.
		sp.edit().putString(key, value).commit();
	}

	public void setData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
