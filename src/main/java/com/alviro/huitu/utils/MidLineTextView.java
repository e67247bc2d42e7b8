/*
 * TextView that ORs the strike-through flag into its existing paint flags, keeping the others;
 * only the constructor taking an AttributeSet exists, so it is created from layout XML.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中间带删除线的 TextView (原价)
 */
public class MidLineTextView extends TextView {

	public MidLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
