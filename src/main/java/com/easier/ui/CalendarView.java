/*
 * An activity that shows one month as a grid of day cells starting on Sunday, moves back or
 * forward one month per button tap, and returns the tapped day in yyyy-MM-dd form once that day is
 * today or later. The adapter, the tap handler and date() all read the month field, so changing it
 * and calling showMonth is enough to redraw. showMonth and dayNote are overridable hooks that let
 * a subclass load data per month and add text under each day number.
 */
package com.easier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.rentevio.android.BaseActivity;
import cn.rentevio.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期: a month grid; the day picked is returned as "result" (yyyy-MM-dd).
 */
public class CalendarView extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// the first day of the month shown
	Calendar month = Calendar.getInstance();
	/**
	 * today is fixed when the activity is created, so a screen left open past midnight keeps
	 * comparing against the earlier day.
	 */
	String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	TextView tv_month;
	BaseAdapter adapter = new DayAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		((TextView) findViewById(R.id.tv_title)).setText("选择日期");
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.prev_month).setOnClickListener(this);
		findViewById(R.id.next_month).setOnClickListener(this);
		tv_month = (TextView) findViewById(R.id.tv_month);
		GridView grid = (GridView) findViewById(R.id.gv_calendar);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	void showMonth() {
		tv_month.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		adapter.notifyDataSetChanged();
	}

	// blank cells before the 1st: the grid starts on Sunday
	int offset() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so a month whose first day is a Wednesday (4)
		// gets 3 blank cells.
		return month.get(Calendar.DAY_OF_WEEK) - 1;
	}

	String date(int day) {
		// Zero padding keeps the fields at fixed width, so comparing strings orders dates
		// correctly: month 3 becomes "03" and sorts before "12".
		return String.format(Locale.US, "%d-%02d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
	}

	// shown under the day's number
	String dayNote(String date) {
		return "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With 3 blank cells, position 5 is day 3. Taps on the blank cells give a day below 1 and
		// are ignored.
		int day = position - offset() + 1;
		if (day < 1) {
			return;
		}
		// Comparing strings works here because date() and today both use the same zero-padded
		// yyyy-MM-dd form.
		if (date(day).compareTo(today) < 0) {
			showToast("请选择今天或以后的日期");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("result", date(day));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_month:
			month.add(Calendar.MONTH, -1);
			showMonth();
			break;
		case R.id.next_month:
			month.add(Calendar.MONTH, 1);
			showMonth();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The blank leading cells plus the month's length, so a month of 31 days starting on a
			// Wednesday needs 3 + 31 = 34 cells.
			return offset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = (TextView) convertView;
			if (cell == null) {
				cell = new TextView(CalendarView.this);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 16, 0, 16);
			}
			int day = position - offset() + 1;
			// The note is appended right after the number, so an override has to supply its own
			// separator.
			cell.setText(day < 1 ? "" : day + dayNote(date(day)));
			return cell;
		}
	}
}
