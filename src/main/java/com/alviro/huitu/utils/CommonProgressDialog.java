/*
 * Progress dialog whose title is set to the upgrade text when it is built; everything else is the
 * plain ProgressDialog.
 */
package com.alviro.huitu.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载新版本时的进度框
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
		setTitle("版本升级");
	}
}
