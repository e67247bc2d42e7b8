/*
 * Wraps one long-duration Toast per instance and reuses it to show either text or a string
 * resource.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class MyToast extends View {
	private static MyToast instance = null;
	private Toast toast = null;
	
	public MyToast(Context context) {
		super(context);
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}
	
	/**
	 * Each call builds a new MyToast and overwrites the static field, so toasts from separate
	 * calls are separate objects.
	 */
	public static MyToast getInstance(Context context) {
		instance = new MyToast(context);
		return instance;
	}
	
	public void show(String infor) {
		if(infor == null) {
			infor = "";
		}
		toast.setText(infor);
		toast.show();
	}

	public void show(int res) {
		toast.setText(res);
		toast.show();
	}
}
