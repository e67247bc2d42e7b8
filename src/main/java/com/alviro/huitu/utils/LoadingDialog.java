/*
 * Dialog built entirely in code that shows a spinner above the white loading text, centred in a
 * vertical layout, using the theme passed in.
 */
package com.alviro.huitu.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的提示框: 转圈和"加载中..."
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		setContentView(layout);
		// Touches outside do not close it; the back key still can, because the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}
}
