/*
 * Shows a one-column dropdown popup listing the given strings, pinned to the right edge of the
 * screen just below an anchor view. The constructor does all the work: it reads the screen width,
 * builds a GridView backed by the inner adapter, configures the popup and shows it at once, so
 * creating the object is what displays it. Item clicks reach the grid through
 * setOnItemClickLisner. The adapter reads the outer list and context fields when it renders rows.
 */
package com.alviro.huitu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class TopRightMenu extends PopupWindow {
	
	public ArrayList<String> list = new ArrayList<String>();
	GridView gridView ;
	
	
	private Context context = null;
	/**
	 * The context is cast to Activity to reach its WindowManager, so it must be an Activity; the
	 * anchor view must already be on screen for its location to be meaningful.
	 */
	public TopRightMenu(Context context, View view, ArrayList<String> list){
		super(context);
		this.context = context;
		this.list = list;
		
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		
		
		int[] location=new int[2];

		// location[1] receives the anchor's top edge in screen coordinates.
		view.getLocationOnScreen(location);
		// The popup width comes from a dimension resource, and the x position is derived from it.
		int popWidth = context.getResources().getDimensionPixelOffset(R.dimen.popupWindow_width);
		this.setWidth(popWidth);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView = new GridView(context);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		gridView.setAdapter(new PulldownMenuAdapter());
		gridView.setPadding(5, 12, 5, 3);
		gridView.setVerticalSpacing(1);
		gridView.setNumColumns(1);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setBackgroundResource(R.drawable.bg_pop_right_menu);
		this.setContentView(gridView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A fully transparent drawable, so only the grid's own background resource is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		
		// Align the popup to the right screen edge, just below the anchor view
		int xPos = width - this.getWidth();
		// With a 1080 px screen and a 300 px popup, x is 780, so the popup's right edge meets the
		// screen edge; y is the anchor's top plus its height, which puts the popup directly under
		// it.
		this.showAtLocation(view,Gravity.NO_GRAVITY,xPos,location[1]+view.getHeight());
		
	}
	
	public void setOnItemClickLisner(AdapterView.OnItemClickListener listener){
		gridView.setOnItemClickListener(listener);
	}
	
	class PulldownMenuAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}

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
			// A new TextView is built on every call; convertView is not reused.
			TextView textView = new TextView(context);
			// Every row except the last gets the line_short drawable below its text as a divider,
			// with no bottom padding. With three items, rows 0 and 1 get dividers, and row 2 gets
			// bottom padding 7 instead.
			if(position < list.size() -1){
				Drawable drawable = context.getResources().getDrawable(R.drawable.line_short);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(null, null, null, drawable);
				textView.setCompoundDrawablePadding(7);
				textView.setPadding(5, 7, 5, 0);
			}
			else
				textView.setPadding(5, 7, 5, 7);
			textView.setTextColor(Color.parseColor("#ff6d6d6d"));
			textView.setGravity(Gravity.CENTER);
			textView.setText(list.get(position));
			return textView;
		}
		
	}
}
