/*
 * Checks CalendarView's month paging and day picking. A click on a day before today only toasts,
 * and the activity stays open. A click on a later day finishes the activity with that day as
 * yyyy-MM-dd in the "result" extra. The last adapter cell is taken to be the shown month's last
 * day.
 */
package com.easier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.rentevio.android.R;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	// The order forms send the picked day as travel_time: yyyy-MM-dd, today or later.
	@Test
	public void picksDayOfShownMonthAndRefusesPastDays() {
		CalendarView activity = Robolectric.buildActivity(CalendarView.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_calendar);
		activity.findViewById(R.id.prev_month).performClick();
		// Every day of last month is past, so its last cell must be refused.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertFalse(activity.isFinishing());
		assertEquals("请选择今天或以后的日期", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.next_month).performClick();
		activity.findViewById(R.id.next_month).performClick();
		// Two forward steps from last month show next month, whose last day is in the future.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertTrue(activity.isFinishing());
		Calendar next = Calendar.getInstance();
		// Moving to the 1st before adding a month keeps the month from overflowing. The day is
		// then set to the month's real length; for example, from January the expected date becomes
		// February 28 or 29.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		next.set(Calendar.DAY_OF_MONTH, next.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(next.getTime()),
				Shadows.shadowOf(activity).getResultIntent().getStringExtra("result"));
	}
}
