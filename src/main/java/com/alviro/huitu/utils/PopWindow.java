/*
 * Drop-down list shown just below an anchor view, built as a one-column GridView of plain text
 * rows inside a fixed-width popup. The constructor builds the popup and shows it at once. The item
 * click listener is attached afterwards through setOnItemClickLisner.
 */
package com.alviro.huitu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rentevio.android.R;

import java.util.ArrayList;

public class PopWindow extends PopupWindow {
	private Context context = null;
	public ArrayList<String> list = new ArrayList<String>();
	GridView gridView;

	public PopWindow(Context context, View parent, ArrayList<String> items) {
		super(context);
		this.context = context;
		// The caller's list object itself is kept, so the adapter reads any later changes to it.
		list = items;
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager manager = ((Activity) context).getWindowManager();
		Display dm = manager.getDefaultDisplay();
		dm.getWidth();

		int location[] = new int[2];
		parent.getLocationOnScreen(location);
		int popWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.popupWindow_width2);
		setWidth(popWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView = new GridView(context);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		gridView.setAdapter(new PulldownMenuAdapter());
		gridView.setPadding(5, 10, 5, 10);
		gridView.setVerticalSpacing(5);// 行间距
		gridView.setNumColumns(1);// col=1
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalScrollBarEnabled(false);

		// 设置背景图片
		gridView.setBackgroundResource(R.drawable.bg_pop_menu2);
		// 设置GridView为PopWindow的内容视图
		setContentView(gridView);
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);// 透明
		// A background drawable, even a transparent one, lets the popup dismiss when the user
		// touches outside it.
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		// x is the anchor's centre shifted left by margin2. With the anchor at x 100, width 200
		// and a 60px margin, xPos is 100 - 60 + 100 = 140. y is the anchor's bottom edge.
		int xPos = (int) (location[0]
				- context.getResources().getDimension(
						R.dimen.popupWindow_margin2) + parent.getWidth() / 2);
		showAtLocation(parent, Gravity.NO_GRAVITY, xPos, location[1] + parent.getHeight());
	}

	public void setOnItemClickLisner(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	class PulldownMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * getItem and getItemId return placeholders, so click listeners must use the position to
		 * index list.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setTextColor(context.getResources().getColor(
					R.color.lightgrey));
			textView.setTextSize(12);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(list.get(position));
			return textView;
		}
	}
}
