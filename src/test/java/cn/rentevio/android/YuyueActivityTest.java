/*
 * Tests booking a visit with pass 88880002: the spot list, the booking form for a new or an
 * existing reservation, and the booking history. Helpers build the intents the screens are opened
 * with. pickDay answers the calendar screen without running it, and reservation() reads a booking
 * by posting straight to the order list. Several tests post to the server directly, both to set up
 * data and to confirm what a screen changed. Failure tests blank one call at a time or drop the
 * network. Paging tests check that a failed page is asked for again and that filters or a return
 * to the screen start from page 1.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alviro.huitu.datas.LPOderItem;
import com.alviro.huitu.datas.LPOderItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.google.gson.Gson;
import com.easier.ui.CalendarView;

/** Booking a visit with a pass: the bookable spots (lp_scenic_sel), the booking form, an existing booking, the history. */
public class YuyueActivityTest extends LpTestBase {

	/**
	 * Gives an ISO date (yyyy-MM-dd) offset from today. For example, day(3) is three days ahead
	 * and day(-1) is yesterday.
	 */
	static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/** Opened as the pass detail's 我要预约 opens it, for the member's pass 88880002. */
	static YuyueListActivity openList() {
		return start(YuyueListActivity.class, listIntent());
	}

	/**
	 * Holds the pass code, the holder's name and the ID number, the three extras the list screens
	 * read.
	 */
	static Intent listIntent() {
		return extras("codenumber", "88880002", "username", "张三", "shenfenzheng", "340104199001011234");
	}

	/**
	 * Collects each row's booking-button text in row order, so that all the spot states can be
	 * compared as a single string.
	 */
	static List<String> buttons(Activity list) {
		List<String> b = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			b.add(text(row(list, i), R.id.tv_yuyue));
		}
		return b;
	}

	/** The calendar answers this day. */
	static void pickDay(Activity form, String day) {
		click(form, R.id.riqi);
		// The calendar screen is never run. Its start intent is answered with RESULT_OK and the
		// chosen date under "result".
		shadowOf(form).receiveResult(started(form, CalendarView.class), Activity.RESULT_OK, new Intent().putExtra("result", day));
	}

	@Test
	public void memberBooksASpotFromTheList() {
		login();
		YuyueListActivity list = openList();
		// Five rows make up the first page of spots.
		await(() -> rows(list) == 5);
		assertEquals("黄山风景区", text(row(list, 0), R.id.scenicName));
		row(list, 0).findViewById(R.id.tv_yuyue).performClick();
		YuyueActivity form = open(list, YuyueActivity.class);
		assertEquals("黄山风景区", text(form, R.id.scenicName));
		assertEquals("限时游览", text(form, R.id.timelimit));
		click(form, R.id.tijiao);
		assertEquals("请选择出行日期", toast());
		pickDay(form, day(3));
		click(form, R.id.tijiao);
		// A successful booking opens the confirmation screen and finishes the form.
		TijiaoChenggongActivity done = awaitOpen(form, TijiaoChenggongActivity.class);
		assertTrue(form.isFinishing());
		assertEquals(day(3), text(done, R.id.traveltime));
		assertTrue(text(done, R.id.getmode).contains("凭联票及身份证到景区入口检票入园"));
		await(() -> ((GridView) done.findViewById(R.id.GridView)).getAdapter().getCount() == 5);

		YuyueListActivity again = openList();
		await(() -> rows(again) == 5);
		// A fresh list now marks the booked spot 已预约.
		assertEquals("已预约", buttons(again).get(0));
	}

	@Test
	public void listShowsEachSpotsStatePagesAndFilters() {
		YuyueListActivity list = openList();
		await(() -> rows(list) == 5);
		assertEquals("[预约, 已预约, 预约, 已出游, 预约]", buttons(list).toString());
		row(list, 1).findViewById(R.id.tv_yuyue).performClick();
		// Row 1 is already booked, so its button starts nothing.
		assertNull(next(list));
		tapRow(list, 1);
		assertEquals("88880002", started(list, LpScenicDetailActivity.class).getStringExtra("codenumber"));
		// Pulling loads the second page, which brings the count from 5 to 10 rows.
		pull(list);
		await(() -> rows(list) == 10);
		assertEquals("已闭园", buttons(list).get(8));

		search(list, "宏村");
		await(() -> rows(list) == 1);
		search(list, "黄山");
		await(() -> rows(list) == 2);
		// Choosing region 1 leaves no matching spot. Choosing region 0 brings back the two 黄山
		// matches.
		click(list, R.id.diqu);
		choose(1, "确定");
		await(() -> rows(list) == 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_norecord).getVisibility());
		assertEquals("[暂无相关景区]", Start.texts(list.findViewById(R.id.ll_norecord)).toString());
		click(list, R.id.diqu);
		choose(0, "确定");
		await(() -> rows(list) == 2);
	}

	@Test
	public void unknownCodeOffersUnbindingAndCloses() {
		login();
		// Code 1234 is unknown to the server, so the list offers unbinding and closes once the
		// offer is confirmed.
		YuyueListActivity list = start(YuyueListActivity.class, extras("codenumber", "1234", "username", "张三", "id", ""));
		await(() -> ShadowDialog.getLatestDialog() != null);
		choose(-1, "确定");
		await(() -> list.isFinishing());
	}

	@Test
	public void bookingRefusedClosedOrOffline() {
		login();
		// The "riqi" extra prefills yesterday's date, which submitting refuses.
		YuyueActivity form = start(YuyueActivity.class,
				extras("hasYuyue", false, "data", spot("1008"), "codenumber", "88880002", "username", "张三", "riqi", day(-1)));
		assertEquals(day(-1), text(form, R.id.riqi));
		click(form, R.id.tijiao);
		awaitToast("出行日期不能早于今天");
		YuyueActivity closed = start(YuyueActivity.class,
				extras("hasYuyue", false, "data", spot("1006"), "codenumber", "88880002", "username", "张三"));
		// Spot 1006 is closed, so its submit button cannot be clicked.
		assertFalse(closed.findViewById(R.id.tijiao).isClickable());
		offline();
		// The first form is submitted again offline, this time to reach the network-failure toast.
		click(form, R.id.tijiao);
		awaitToast("网络异常，提交预约失败!");
	}

	@Test
	public void historyOpensABookingToChangeOrCancel() {
		login();
		YuyuejiluActivity history = start(YuyuejiluActivity.class, extras("codenumber", "88880002", "username", "张三"));
		await(() -> rows(history) == 2);
		click(history, R.id.btn_right);
		// menu(2) filters to visited bookings and menu(1) to bookings not yet visited.
		menu(2);
		await(() -> rows(history) == 1);
		assertEquals("已出游", text(row(history, 0), R.id.state));
		click(history, R.id.btn_right);
		menu(1);
		await(() -> "未出游".equals(text(row(history, 0), R.id.state)));
		tapRow(history, 0);
		YuyueActivity booking = open(history, YuyueActivity.class);
		await(() -> day(5).equals(text(booking, R.id.riqi)));
		assertEquals("宏村", text(booking, R.id.scenicName));
		assertEquals("未出游", text(booking, R.id.state));
		// Changing a booking needs a date picked, and that date must differ from the booked one
		// (day(5)). Only day(6) is accepted.
		click(booking, R.id.tijiao);
		assertEquals("请先选择更改日期!", toast());
		pickDay(booking, day(5));
		click(booking, R.id.tijiao);
		assertEquals("请先选择新的日期!", toast());
		pickDay(booking, day(6));
		click(booking, R.id.tijiao);
		awaitToast("更改预约成功!");
		assertTrue(booking.isFinishing());
		// The server is asked directly to confirm that the new date was stored.
		assertTrue(post(HttpAPI.lp_order_info, "orderid", "LO0001", "codenumber", "88880002").contains(day(6)));

		tapRow(history, 0);
		YuyueActivity again = open(history, YuyueActivity.class);
		click(again, R.id.quxiao);
		awaitToast("取消成功!");
		assertTrue(again.isFinishing());
		// After cancelling, the server no longer knows order LO0001.
		assertTrue(post(HttpAPI.lp_order_info, "orderid", "LO0001", "codenumber", "88880002").contains("预约不存在"));

		click(history, R.id.btn_yuyue);
		assertEquals("张三", started(history, YuyueListActivity.class).getStringExtra("username"));
		// Booking from the history opens the spot list for the same holder and finishes the
		// history.
		assertTrue(history.isFinishing());
	}

	@Test
	public void visitedBookingIsLockedAndRefusedHistoryShowsTheMessage() {
		YuyuejiluActivity history = start(YuyuejiluActivity.class, extras("codenumber", "88880002", "username", "李四"));
		// A holder name that does not match the pass is refused, and the server's message is
		// shown.
		awaitToast("联票注册人姓名不符");
		YuyuejiluActivity mine = start(YuyuejiluActivity.class, extras("codenumber", "88880002", "username", "张三"));
		await(() -> rows(mine) == 2);
		tapRow(mine, 1);
		YuyueActivity visited = open(mine, YuyueActivity.class);
		await(() -> "已出游".equals(text(visited, R.id.state)));
		// A visited booking hides submit (GONE) and cancel (INVISIBLE).
		assertEquals(View.GONE, visited.findViewById(R.id.tijiao).getVisibility());
		assertEquals(View.INVISIBLE, visited.findViewById(R.id.quxiao).getVisibility());
	}

	/** A reservation of the member's pass 88880002 as the history lists it (ordertype 1: not yet visited). */
	static LPOderItem reservation() {
		// Posts directly with ordertype 1 and page 1, then takes the first reservation listed.
		return new Gson().fromJson(post(HttpAPI.lp_order_list, "codenumber", "88880002", "username", "张三", "ordertype", "1", "page", "1"),
				LPOderItemsEntity.class).get_data().get_info().get(0);
	}

	static Intent bookingIntent() {
		return extras("hasYuyue", true, "data", reservation(), "codenumber", "88880002", "username", "张三");
	}

	// An empty answer to any of the booking screen's calls is a network failure.
	@Test
	public void bookingTakesEmptyAnswersAsFailures() {
		// Each blank is set just before the call it affects, so every toast belongs to exactly one
		// call.
		standIn.server.blank("lp.order.info");
		YuyueActivity booking = start(YuyueActivity.class, bookingIntent());
		awaitToast("网络异常，获取数据失败!!");
		pickDay(booking, day(6));
		standIn.server.blank("lp.order.modify");
		click(booking, R.id.tijiao);
		awaitToast("网络异常，更改预约失败!");
		standIn.server.blank("lp.order.close");
		click(booking, R.id.quxiao);
		awaitToast("网络异常，取消失败!");
		YuyueActivity form = start(YuyueActivity.class, extras("hasYuyue", false, "data", spot("1001"), "codenumber", "88880002", "username", "张三"));
		pickDay(form, day(3));
		standIn.server.blank("lp.order.post");
		click(form, R.id.tijiao);
		awaitToast("网络异常，提交预约失败!");
	}

	// An empty code check is a network failure; a next page that fails (empty answer, network error, no network) ends the
	// pull, and the next pull asks for that page again.
	@Test
	public void spotListFailuresEndThePullAndPageComesAgain() {
		// The first list gets a blank code check. A second list opened after it loads normally.
		standIn.server.blank("lp.code.info");
		openList();
		awaitToast("网络异常，获取数据失败!!");
		YuyueListActivity list = openList();
		await(() -> rows(list) == 5);
		standIn.server.blank("lp.scenic.sel");
		// Three failed pulls come from a blank answer, then no server, then no network. The later
		// successful pull still loads page 2, so no failed page was skipped.
		pullUpFails(list);
		offline();
		pullUpFails(list);
		network(false);
		pullUpFails(list);
		network(true);
		online();
		pullUp(list.mPullToRefreshScrollView);
		await(() -> rows(list) == 10);
	}

	// With a second page loaded, another filter and a return to the screen start again from page 1; a failed next page comes again.
	@Test
	public void historyStartsAgainFromPageOne() {
		// The two bookings the history already shows, plus these six, make 8 rows: 5 on page 1 and
		// 3 on page 2.
		for (String id : new String[] { "1001", "1002", "1005", "1008", "1011", "1012" }) {
			post(HttpAPI.lp_order_post, "codenumber", "88880002", "username", "张三", "scenicid", id, "time", day(3));
		}
		ActivityController<YuyuejiluActivity> c = Robolectric.buildActivity(YuyuejiluActivity.class,
				extras("codenumber", "88880002", "username", "张三")).setup();
		YuyuejiluActivity history = c.get();
		await(() -> rows(history) == 5);
		standIn.server.blank("lp.order.list");
		pullUpFails(history);
		offline();
		pullUpFails(history);
		network(false);
		pullUpFails(history);
		network(true);
		online();
		pullUp(history.mPullToRefreshScrollView);
		await(() -> rows(history) == 8);
		click(history, R.id.btn_right);
		// Switching filters starts again from page 1, back to 5 rows.
		menu(0);
		await(() -> rows(history) == 5);
		pullUp(history.mPullToRefreshScrollView);
		await(() -> rows(history) == 8);
		// Pausing and resuming reloads from page 1 as well.
		c.pause().resume();
		await(() -> rows(history) == 5);
	}

	// Leaving the spot list, the history or a booking stops the screen's one queue and drops the answer on its way.
	@Test
	public void leavingStopsTheQueueAndDropsTheAnswer() throws Exception {
		// Taken before any screen opens, so leave() has a baseline for all three screens.
		int before = dispatchers();
		ActivityController<YuyueListActivity> list = Robolectric.buildActivity(YuyueListActivity.class, listIntent()).setup();
		await(() -> rows(list.get()) == 5);
		search(list.get(), "黄山");
		await(() -> rows(list.get()) == 2);
		click(list.get(), R.id.diqu);
		// The region choice starts a request that is still pending when the screen is left, so the
		// two search rows stay.
		choose(1, "确定");
		leave(list, before);
		assertEquals(2, rows(list.get()));
		ActivityController<YuyuejiluActivity> history = Robolectric.buildActivity(YuyuejiluActivity.class,
				extras("codenumber", "88880002", "username", "张三")).setup();
		await(() -> rows(history.get()) == 2);
		click(history.get(), R.id.btn_right);
		menu(2);
		leave(history, before);
		assertEquals(2, rows(history.get()));
		ActivityController<YuyueActivity> booking = Robolectric.buildActivity(YuyueActivity.class, bookingIntent()).setup();
		await(() -> day(5).equals(text(booking.get(), R.id.riqi)));
		int shown = ShadowToast.shownToastCount();
		click(booking.get(), R.id.quxiao);
		leave(booking, before);
		// No new toast after leaving shows that the cancel answer was dropped.
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
