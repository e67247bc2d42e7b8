/*
 * Robolectric tests for the ticket-order screens: the list JingdianmenpiaoDingdanActivity, the
 * detail ScenicTicketOderDetail and the wait-for-comment screens. Helpers start the list and wait
 * until its datas has rows, find an order's row by id, and open an order's detail after login,
 * waiting until the detail's data has loaded. MpOrderFragment keeps a page in the static field
 * instaFragment, so tests that host the comment tabs put a new one there first. Queue-stop tests
 * read dispatchers() before building screens and pass that count to awaitStopped after destroying
 * them.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alviro.huitu.datas.LoginData;
import com.alviro.huitu.datas.ScenicTicketOderItem;
import com.alviro.huitu.fragment.MpOrderFragment;
import com.alviro.instance.Instance;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** My ticket orders, an order's detail (QR code, cancel, pay, book again, comment) and the orders waiting for a comment. */
public class MpOrdersTest extends JobTest {

	static JingdianmenpiaoDingdanActivity orders() {
		JingdianmenpiaoDingdanActivity a = start(JingdianmenpiaoDingdanActivity.class, new Intent());
		// Waiting for a non-empty datas means this helper only suits a logged-in member who has
		// orders.
		await(() -> a.datas.size() > 0);
		return a;
	}

	/**
	 * This is a linear search by order id over datas. An unknown id fails the test with an
	 * AssertionError instead of returning -1.
	 */
	static int row(JingdianmenpiaoDingdanActivity a, String orderId) {
		for (int i = 0; i < a.datas.size(); i++) {
			if (a.datas.get(i).get_orderId().equals(orderId)) {
				return i;
			}
		}
		throw new AssertionError(orderId + " not listed");
	}

	/** The detail of an order, opened from my orders. */
	static ScenicTicketOderDetail detail(String orderId) {
		// Each call logs in and starts a new list, so two detail() calls in one test give two
		// separate screens.
		login();
		JingdianmenpiaoDingdanActivity list = orders();
		tapRow(list.listview, row(list, orderId));
		ScenicTicketOderDetail a = open(list, ScenicTicketOderDetail.class);
		await(() -> a.mScenicTicketOderDetailData != null);
		return a;
	}

	static int shown(ScenicTicketOderDetail a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** The user pulls the screen's list from the top; the pull has ended once the app's listener returns. */
	static void pullEnds(Activity a) {
		PullToRefreshBase<?> v = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_scrollview);
		pull(a);
		assertFalse(v.isRefreshing());
	}

	@Test
	public void aPullEndsLoggedOutOrOffline() {
		// A new page goes into the static field before the tabs screen is built, so that screen
		// gets a fresh fragment.
		ReflectionHelpers.setStaticField(MpOrderFragment.class, "instaFragment", new MpOrderFragment());
		// The screen is built through a controller, not start(), so it can be paused, stopped and
		// destroyed at the end.
		ActivityController<WaitCommentOrdersActivity> tabs = Robolectric.buildActivity(WaitCommentOrdersActivity.class).setup();
		// Nobody is logged in here, so each screen's pull must end. The loop below repeats the
		// check with the network off.
		Activity[] screens = { start(JingdianmenpiaoDingdanActivity.class, new Intent()),
				start(WaitCommentOrderActivity.class, new Intent()), tabs.get() };
		for (Activity a : screens) {
			pullEnds(a);
		}
		network(false);
		for (Activity a : screens) {
			pullEnds(a);
		}
		tabs.pause().stop().destroy();
	}

	/** Closed order screens stop their queues, and an answer that comes after my orders closed changes nothing. */
	@Test
	public void closedOrderScreensStopTheirQueues() {
		ReflectionHelpers.setStaticField(MpOrderFragment.class, "instaFragment", new MpOrderFragment());
		login();
		// This count is taken before any screen of this test opens, so awaitStopped(before) is
		// given the number from that moment.
		int before = dispatchers();
		LoginData member = Instance.getInstance().getLoginData();
		// LoginData is cleared only while closed is set up, then restored, so closed starts empty
		// and its pull is still out when it is destroyed. datas still being 0 after awaitStopped
		// shows that answer changed nothing.
		Instance.getInstance().setLoginData(null);
		ActivityController<JingdianmenpiaoDingdanActivity> closed = Robolectric.buildActivity(JingdianmenpiaoDingdanActivity.class).setup();
		Instance.getInstance().setLoginData(member);
		pull(closed.get());
		closed.pause().stop().destroy();
		ActivityController<JingdianmenpiaoDingdanActivity> list = Robolectric.buildActivity(JingdianmenpiaoDingdanActivity.class).setup();
		await(() -> list.get().datas.size() > 0);
		tapRow(list.get().listview, row(list.get(), "MP0001"));
		// The detail is built from the intent the list started, so it carries the same extras as a
		// tap.
		ActivityController<ScenicTicketOderDetail> detail = Robolectric.buildActivity(ScenicTicketOderDetail.class,
				started(list.get(), ScenicTicketOderDetail.class)).setup();
		ActivityController<WaitCommentOrderActivity> waiting = Robolectric.buildActivity(WaitCommentOrderActivity.class).setup();
		ActivityController<WaitCommentOrdersActivity> tabs = Robolectric.buildActivity(WaitCommentOrdersActivity.class).setup();
		// Both screens must have loaded before teardown, so their queues have done work when they
		// stop.
		await(() -> detail.get().mScenicTicketOderDetailData != null && waiting.get().datas.size() == 1);
		for (ActivityController<?> c : new ActivityController<?>[] { list, detail, waiting, tabs }) {
			c.pause().stop().destroy();
		}
		awaitStopped(before);
		assertEquals(0, closed.get().datas.size());
		// the tab's shared page, added to a new screen, loads again
		ActivityController<WaitCommentOrdersActivity> again = Robolectric.buildActivity(WaitCommentOrdersActivity.class).setup();
		// The loading dialog closing shows the shared page loaded again in its new host.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		again.pause().stop().destroy();
	}

	@Test
	public void listsMyOrdersOnceLoggedIn() {
		JingdianmenpiaoDingdanActivity none = start(JingdianmenpiaoDingdanActivity.class, new Intent());
		StandIn.await(() -> true);
		assertEquals(0, none.listview.getAdapter().getCount());
		login();
		JingdianmenpiaoDingdanActivity a = orders();
		// The seeded member has five orders; MP0004 is listed with the cancelled status.
		assertEquals(5, a.listview.getAdapter().getCount());
		View row = a.listview.getAdapter().getView(row(a, "MP0004"), null, a.listview);
		assertEquals("故宫博物院", text(row, R.id.scenicName));
		assertEquals("已取消", text(row, R.id.status));
	}

	@Test
	public void aTakenOrderShowsItsQrCodeAndCanBeCommented() {
		ScenicTicketOderDetail a = detail("MP0002");
		assertEquals("已取票", text(a, R.id.status));
		assertEquals(View.VISIBLE, shown(a, R.id.erweima));
		// The QR image's bitmap is checked to be 840 pixels wide.
		assertEquals(840, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.erweima)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, shown(a, R.id.quxiao));
		assertEquals(View.GONE, shown(a, R.id.kaishizhifu));
		click(a, R.id.dianping);
		Intent comment = started(a, CommentWriteActivity.class);
		assertEquals("MP0002", comment.getStringExtra("orderid"));
		assertEquals("1008", comment.getStringExtra("sid"));
		assertEquals("0", comment.getStringExtra("typeid"));
	}

	@Test
	public void anUnpaidOrderIsPaidOrCancelled() {
		ScenicTicketOderDetail a = detail("MP0001");
		assertEquals("待支付", text(a, R.id.status));
		assertEquals(View.GONE, shown(a, R.id.erweima));
		click(a, R.id.kaishizhifu);
		Intent pay = started(a, Zhifufangshi.class);
		assertEquals("MP0001", pay.getStringExtra("orderid"));
		// The amount extra is the loaded detail's total with a ￥ prefix.
		assertEquals("￥" + a.mScenicTicketOderDetailData.get_totalamount(), pay.getStringExtra("dingdanjine"));

		click(a, R.id.quxiao);
		// Cancelling closes the detail, and the reopened list shows MP0001 with status "9".
		await(() -> a.isFinishing());
		assertEquals("取消成功！", toast());
		JingdianmenpiaoDingdanActivity list = orders();
		assertEquals("9", list.datas.get(row(list, "MP0001")).get_status());
	}

	@Test
	public void aCancelledOrderIsBookedAgainAndATakenOneCannotBeCancelled() {
		ScenicTicketOderDetail a = detail("MP0004");
		assertEquals(View.VISIBLE, shown(a, R.id.jixuyuding));
		click(a, R.id.jixuyuding);
		started(a, JingdianmenpiaoActivity.class);
		// Booking again starts the ticket screen and finishes the detail.
		assertTrue(a.isFinishing());

		ScenicTicketOderDetail gate = detail("MP0005");
		assertEquals("新订单", text(gate, R.id.status));
		assertEquals(View.VISIBLE, shown(gate, R.id.quxiao));
		// used() marks MP0005 as taken on the server after the detail has loaded as new. The
		// cancel button is still shown, but the server refuses and the detail stays open.
		standIn.server.used("MP0005");
		click(gate, R.id.quxiao);
		awaitToast("取消失败!");
		assertFalse(gate.isFinishing());
	}

	@Test
	public void ordersWaitingForACommentLeadToTheCommentForm() {
		// a fresh process: a new singleton page
		ReflectionHelpers.setStaticField(MpOrderFragment.class, "instaFragment", new MpOrderFragment());
		login();
		WaitCommentOrdersActivity a = start(WaitCommentOrdersActivity.class, new Intent());
		// The page is the fragment in main_content, and its list lives in the fragment's view, not
		// the activity's.
		Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertNotNull(page);
		ListView list = (ListView) page.getView().findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		// A tap on the row's status view opens the comment form. A tap on the whole row opens the
		// detail, with the order item as the "data" extra.
		row.findViewById(R.id.status).performClick();
		Intent comment = started(a, CommentWriteActivity.class);
		assertEquals("MP0002", comment.getStringExtra("orderid"));
		tapRow(list, 0);
		assertEquals("MP0002", ((ScenicTicketOderItem) started(a, ScenicTicketOderDetail.class).getSerializableExtra("data")).get_orderId());
	}
}
