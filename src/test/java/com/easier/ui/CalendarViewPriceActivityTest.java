/*
 * Drives the ticket order form into the price calendar and back. DingdantianxieActivity gets a
 * Ticket priced 68. A click on its date field starts CalendarViewPriceActivity, which is built
 * from the intent the form started. Today's cell must show the price, and clicking that cell must
 * return today's date.
 */
package com.easier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alviro.huitu.datas.ScenicDetail;
import com.alviro.huitu.datas.Ticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.rentevio.android.DingdantianxieActivity;
import cn.rentevio.android.R;
import cn.rentevio.android.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewPriceActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	// The ticket order form's date field opens the price calendar: each day on sale shows its price.
	@Test
	public void showsTheTicketsPriceOfTheDayAndReturnsTheDay() {
		Ticket ticket = new Ticket();
		ticket.set_ticketId("3003");
		ticket.set_bookprice("68");
		// The form reads the ticket from the "data" extra and a ScenicDetail from "briefdata"; an
		// empty ScenicDetail is enough here.
		Intent intent = new Intent().putExtra("data", ticket).putExtra("briefdata", new ScenicDetail());
		DingdantianxieActivity form = Robolectric.buildActivity(DingdantianxieActivity.class, intent).setup().get();
		form.findViewById(R.id.riqi).performClick();
		final CalendarViewPriceActivity calendar = Robolectric.buildActivity(CalendarViewPriceActivity.class,
				Shadows.shadowOf(form).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) calendar.findViewById(R.id.gv_calendar);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The test assumes a Sunday-first grid: the 1st sits after DAY_OF_WEEK-1 leading cells, so
		// day d is at (DAY_OF_WEEK-1)+(d-1). For example, if the 1st is a Wednesday (4) and today
		// is the 10th, today's index is 4-2+10 = 12.
		final int today = first.get(Calendar.DAY_OF_WEEK) - 2 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The cell's text must come to end with a newline and ￥68, the ticket's bookprice.
		assertTrue(StandIn.await(() -> ((TextView) grid.getAdapter().getView(today, null, grid)).getText().toString().endsWith("\n￥68")));
		grid.performItemClick(null, today, 0);
		// The picked day comes back in the "result" extra as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
				Shadows.shadowOf(calendar).getResultIntent().getStringExtra("result"));
	}
}
