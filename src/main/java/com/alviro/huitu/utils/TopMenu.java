/*
 * Drop-down text menu built as a one-column GridView of rows separated by short divider lines. The
 * constructor sizes the popup from dimension resources and the screen width, then shows it at once
 * at a position computed from the anchor view. setOnItemClickLisner attaches the row handler
 * afterwards. The rows come from items, while autoList holds the same four sort labels as the sort
 * list in PaixuUtils.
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

import com.alviro.huitu.datas.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopMenu  extends PopupWindow{
	String[] Chengshiitems = null;
	List<City> citylist = null;
	ArrayList<String> autoList = new ArrayList<String>(
			Arrays.asList("推荐度", "市场价", "预订价", "景区级别"));
	public ArrayList<String> list = new ArrayList<String>();
	private Context context = null;
	onFinishListener monFinishListener;
	GridView gridView;
	Paixu typePaixu;
	public enum Paixu{
		DIQU,RANK,ZHINENG
	}
	public interface onFinishListener{
		void onFinish(String  value);
	}
	public TopMenu(Context context, View parent, ArrayList<String> items) {
		super(context);
		this.context = context;
		list = items;
		// The context must be an Activity for this cast to succeed.
		WindowManager manager = ((Activity) context).getWindowManager();
		Display dm = manager.getDefaultDisplay();
		int screenWidth = dm.getWidth();
		int location[] = new int[2];
		parent.getLocationOnScreen(location);
		int popWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.popupWindow_width);
		setWidth(popWidth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView = new GridView(context);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		gridView.setAdapter(new PulldownMenuAdapter());
		gridView.setPadding(5, 10, 5, 5);
		gridView.setVerticalSpacing(5);// 行间距
		gridView.setNumColumns(1);// col=1
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalScrollBarEnabled(false);

		// 设置背景图片
		gridView.setBackgroundResource(R.drawable.bg_pop_menu);
		// 设置GridView为PopWindow的内容视图
		setContentView(gridView);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent background drawable lets the popup dismiss when the user touches outside
		// it.
		ColorDrawable dw = new ColorDrawable(0x00000000);// 透明
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		// For example, an anchor at x 0, popWidth 300, margin4 40, margin5 20 and a 1080-wide
		// screen give 0 - 300 + 40 + 360 - 20 = 80. For y, the top sits two thirds down the
		// anchor, so an anchor at 100 that is 90 high gives 160.
		int xPos = (int) (location[0] - popWidth
				+ context.getResources().getDimension(
						R.dimen.popupWindow_margin4) + screenWidth / 3 - context
						.getResources().getDimension(
								R.dimen.popupWindow_margin5));
		showAtLocation(parent, Gravity.NO_GRAVITY, xPos, location[1] + parent.getHeight() * 2
				/ 3);
	}

	public void setOnItemClickLisner(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	class PulldownMenuAdapter extends BaseAdapter {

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
			TextView textView = new TextView(context);
			// Every row but the last gets line_short as a bottom divider with zero bottom padding.
			// With three items, rows 0 and 1 show a line, and row 2 gets 7px top and bottom
			// padding instead.
			if (position < list.size() - 1) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.line_short);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				textView.setCompoundDrawables(null, null, null, drawable);
				textView.setCompoundDrawablePadding(7);
				textView.setPadding(5, 7, 5, 0);
			} else {
				textView.setPadding(5, 7, 5, 7);
			}

			textView.setTextColor(Color.parseColor("#ff6d6d6d"));
			textView.setGravity(Gravity.CENTER);
			textView.setText(list.get(position));
			return textView;
		}
	}
}
