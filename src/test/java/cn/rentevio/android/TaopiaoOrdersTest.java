/*
 * Tests the package order screens: the order list, an order's detail and its actions, orders
 * waiting for a comment, and writing one. It also checks that pulls end when logged out or
 * offline, and that closed screens release their request queues. detail opens a TPOrderDetail and
 * waits until its status field shows the expected text. That text starts with a space, as the
 * detail renders it. Tests using the static TpOrderFragment install a new one first, so earlier
 * tests leave it no state.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alviro.huitu.datas.LoginData;
import com.alviro.huitu.datas.TPOrderItem;
import com.alviro.huitu.fragment.TpOrderFragment;
import com.alviro.instance.Instance;

public class TaopiaoOrdersTest extends JobTest {

	static String status(ListView list, int i) {
		return text(row(list, i), R.id.status);
	}

	static TPOrderDetail detail(Intent open, String status) {
		TPOrderDetail d = start(TPOrderDetail.class, open);
		// The status text is awaited as the sign that the detail's answer has been applied; an
		// empty expected status fits a detail whose load failed.
		await(() -> status.equals(text(d, R.id.status)));
		return d;
	}

	static TPOrderDetail detail(String orderId, String status) {
		// Only the order id is set; the detail loads the rest from the server.
		TPOrderItem item = new TPOrderItem();
		item.set_orderId(orderId);
		return detail(new Intent().putExtra("data", item), status);
	}

	@Test
	public void myOrdersAndTheirDetail() {
		login();
		ActivityController<JingqutaopiaoDingdanActivity> c = Robolectric.buildActivity(JingqutaopiaoDingdanActivity.class).setup();
		JingqutaopiaoDingdanActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The logged-in user has three orders: new, unpaid and collected.
		await(() -> list.getCount() == 3);
		assertEquals("新订单", status(list, 0));
		assertEquals("待支付", status(list, 1));
		assertEquals("已取票", status(list, 2));

		list.performItemClick(null, 1, 1);
		TPOrderDetail unpaid = detail(next(a), " 待支付");
		assertEquals("宏村+西递一日游", text(unpaid, R.id.title));
		ListView spots = (ListView) unpaid.findViewById(R.id.listview);
		// The second spot row's travel day is ten days from today.
		assertEquals(LocalDate.now().plusDays(10).toString(), text(row(spots, 1).findViewById(R.id.root), R.id.traveltime));
		// An unpaid order offers pay, but not rebooking or a QR code.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.zhifu).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.jixuyuding).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.erweima).getVisibility());
		// Cancelling finishes the detail; pausing and resuming the list reloads it, so row 1 reads
		// 已取消.
		click(unpaid, R.id.quxiao);
		awaitToast("取消成功！");
		assertTrue(unpaid.isFinishing());
		c.pause().resume();
		await(() -> "已取消".equals(status(list, 1)));

		list.performItemClick(null, 2, 2);
		TPOrderDetail done = detail(next(a), " 已完成");
		// A completed order shows its QR code image and no cancel button.
		assertEquals(View.VISIBLE, done.findViewById(R.id.erweima).getVisibility());
		assertNotNull(((ImageView) done.findViewById(R.id.erweima)).getDrawable());
		assertEquals(View.GONE, done.findViewById(R.id.quxiao).getVisibility());
		click(done, R.id.dianping);
		Intent comment = started(done, CommentWriteActivity.class);
		// The comment screen gets type 1, the package id 2003 and the order id TP0003.
		assertEquals("1", comment.getStringExtra("typeid"));
		assertEquals("2003", comment.getStringExtra("sid"));
		assertEquals("TP0003", comment.getStringExtra("orderid"));
		click(done, R.id.jixuyuding);
		started(done, JingqutaopiaoActivity.class);
		assertTrue(done.isFinishing());
	}

	@Test
	public void refusedAnswersShowTheirMessages() {
		// A login whose session key has expired makes the list toast a request to log in again.
		LoginData stale = new LoginData();
		stale.set_userid("1");
		stale.set_session_key("expired");
		Instance.getInstance().setLoginData(stale);
		start(JingqutaopiaoDingdanActivity.class, null);
		awaitToast("登录已失效，请重新登录");
		// An unknown order id leaves the status empty and toasts that the order does not exist.
		detail("TP9999", "");
		awaitToast("订单不存在");
		// Two details of the same new order: the first cancel succeeds, the second is refused and
		// its screen stays open.
		TPOrderDetail first = detail("TP0001", " 新订单");
		TPOrderDetail second = detail("TP0001", " 新订单");
		// A new order cannot be paid until it is confirmed.
		assertEquals(View.GONE, first.findViewById(R.id.zhifu).getVisibility());
		click(first, R.id.quxiao);
		awaitToast("取消成功！");
		click(second, R.id.quxiao);
		awaitToast("取消失败!");
		assertFalse(second.isFinishing());
	}

	@Test
	public void ordersWaitingForACommentAndWritingIt() {
		login();
		WaitCommentOrdersActivity tabs = start(WaitCommentOrdersActivity.class, null);
		((RadioButton) tabs.findViewById(R.id.tab_TpOrder)).setChecked(true);
		// The tab's list exists only once its fragment attaches, hence the null check before the
		// count.
		await(() -> tabs.findViewById(R.id.listview) != null
				&& ((ListView) tabs.findViewById(R.id.listview)).getCount() == 1);
		// Tapping a row's status opens comment writing for order TP0003.
		row((ListView) tabs.findViewById(R.id.listview), 0).findViewById(R.id.status).performClick();
		assertEquals("TP0003", next(tabs).getStringExtra("orderid"));

		ActivityController<TpWaitCommentOrderActivity> c = Robolectric.buildActivity(TpWaitCommentOrderActivity.class).setup();
		TpWaitCommentOrderActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> list.getCount() == 1);
		assertEquals("数量: 1", text(row(list, 0), R.id.number));
		row(list, 0).findViewById(R.id.status).performClick();
		CommentWriteActivity w = start(CommentWriteActivity.class, next(a));
		assertEquals("三河古镇+包公园一日游", text(w, R.id.scenicname));
		((RadioButton) w.findViewById(R.id.middle)).setChecked(true);
		type(w, R.id.content, "两个地方都不错。");
		click(w, R.id.btn_right);
		awaitToast("点评发表成功");
		assertTrue(w.isFinishing());
		// Resuming reloads the waiting list, which is now empty and shows the no-record panel.
		c.pause().resume();
		await(() -> a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE && list.getCount() == 0);
	}

	static void tpTab(WaitCommentOrdersActivity tabs) {
		((RadioButton) tabs.findViewById(R.id.tab_TpOrder)).setChecked(true);
		await(() -> tabs.findViewById(R.id.listview) != null);
	}

	@Test
	public void aPullEndsLoggedOutOrOffline() {
		// A new shared fragment is installed so this test's tab starts without earlier state.
		ReflectionHelpers.setStaticField(TpOrderFragment.class, "instaFragment", new TpOrderFragment());
		ActivityController<WaitCommentOrdersActivity> tabs = Robolectric.buildActivity(WaitCommentOrdersActivity.class).setup();
		tpTab(tabs.get());
		// Each screen's pull must end first with no login and then again offline.
		Activity[] screens = { tabs.get(), start(TpWaitCommentOrderActivity.class, null) };
		for (Activity a : screens) {
			MpOrdersTest.pullEnds(a);
		}
		network(false);
		for (Activity a : screens) {
			MpOrdersTest.pullEnds(a);
		}
		tabs.pause().stop().destroy();
	}

	/** An empty answer to the detail is a failed load; closed screens stop their queues. */
	@Test
	public void anEmptyDetailAnswerAndClosedScreensStopTheirQueues() {
		ReflectionHelpers.setStaticField(TpOrderFragment.class, "instaFragment", new TpOrderFragment());
		login();
		int before = dispatchers();
		// The empty detail answer is treated as a failed load and toasts.
		standIn.server.blank("tp.order.info");
		TPOrderItem item = new TPOrderItem();
		item.set_orderId("TP0001");
		ActivityController<TPOrderDetail> detail = Robolectric.buildActivity(TPOrderDetail.class, new Intent().putExtra("data", item)).setup();
		awaitToast("网络异常，获取数据失败!");
		ActivityController<TpWaitCommentOrderActivity> waiting = Robolectric.buildActivity(TpWaitCommentOrderActivity.class).setup();
		ActivityController<WaitCommentOrdersActivity> tabs = Robolectric.buildActivity(WaitCommentOrdersActivity.class).setup();
		tpTab(tabs.get());
		// Both waiting lists must hold their one order before closing, so their queues have done
		// work.
		await(() -> waiting.get().datas.size() == 1 && ((ListView) tabs.get().findViewById(R.id.listview)).getCount() == 1);
		for (ActivityController<?> c : new ActivityController<?>[] { detail, waiting, tabs }) {
			c.pause().stop().destroy();
		}
		// Waits until the count of dispatchers is back to the one taken before any screen opened.
		awaitStopped(before);
		// the tab's shared page, added to a new screen, loads again
		ActivityController<WaitCommentOrdersActivity> again = Robolectric.buildActivity(WaitCommentOrdersActivity.class).setup();
		tpTab(again.get());
		// The shared page, added to a new screen, loads again; the test waits until the latest
		// dialog is closed.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		again.pause().stop().destroy();
	}
}
