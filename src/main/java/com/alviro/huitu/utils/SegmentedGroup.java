/*
 * Restyles each RadioButton child of this RadioGroup as a flat segment, with a tint outline on
 * every segment and the fill and text colours swapped between the checked and unchecked states.
 * The styling is rebuilt whenever the children finish inflating or the tint changes. Buttons added
 * in code afterwards stay unstyled until setTintColor is called again.
 */
package com.alviro.huitu.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 分段选择控件: 选中的一段以 tint 颜色填充, 文字变白; 未选中的一段白底, 文字为 tint 颜色.
 */
public class SegmentedGroup extends RadioGroup {

	private int mTintColor = Color.rgb(0x33, 0xb5, 0xe5);

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	public void setTintColor(int tintColor) {
		mTintColor = tintColor;
		updateBackground();
	}

	private void updateBackground() {
		// The stroke is one density unit truncated to whole pixels: 1 at density 1.0 or 1.5, and 3
		// at density 3.0.
		int stroke = (int) getResources().getDisplayMetrics().density;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			GradientDrawable checked = new GradientDrawable();
			checked.setColor(mTintColor);
			checked.setStroke(stroke, mTintColor);
			GradientDrawable unchecked = new GradientDrawable();
			unchecked.setColor(Color.WHITE);
			unchecked.setStroke(stroke, mTintColor);
			StateListDrawable background = new StateListDrawable();
			// The checked entry must come first, because StateListDrawable uses the first matching
			// entry and the empty state set matches every state.
			background.addState(new int[] { android.R.attr.state_checked }, checked);
			background.addState(new int[] {}, unchecked);
			RadioButton button = (RadioButton) child;
			button.setBackgroundDrawable(background);
			// Clearing the button drawable removes the radio circle, so only the segment
			// background and text show.
			button.setButtonDrawable(null);
			button.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { Color.WHITE, mTintColor }));
		}
	}
}
