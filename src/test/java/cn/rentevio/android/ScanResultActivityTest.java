/*
 * Robolectric tests for entering a pass code in LianpiaoRegisterActivity and for
 * ScanResultActivity, the pass page it opens. The page loads the pass and its spot list; pulls
 * page the rows in fives, and search, rating and region filters narrow them. Which actions are
 * clickable depends on the pass state. Actions that need a member start a login screen until
 * login() is called. Queue tests read dispatchers() before building a screen and pass that count
 * to leave(c, before).
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.TextView;

/** Checking a typed pass code and the pass page it opens (CaptureActivityTest scans a code, LaunchTest follows a link). */
public class ScanResultActivityTest extends LpTestBase {

	@Test
	public void typedCodeOpensItsPassPage() {
		LianpiaoRegisterActivity a = start(LianpiaoRegisterActivity.class, null);
		// An empty code is refused at once, so toast() needs no wait.
		click(a, R.id.btn_queding);
		assertEquals("请输入联票序列号", toast());
		type(a, R.id.codenumber, "99999999");
		click(a, R.id.btn_queding);
		awaitToast("票号不存在");
		type(a, R.id.codenumber, "88880001");
		click(a, R.id.btn_queding);
		ScanResultActivity page = awaitOpen(a, ScanResultActivity.class);
		await(() -> "安徽旅游年票".equals(text(page, R.id.lpName)));
		assertEquals("正常", text(page, R.id.state));
		assertEquals("12家", text(page, R.id.scenic_num));
		// bangding is not clickable for this pass. lpzhuce starts LoginByGuestActivity while
		// logged out and LianpiaoZhuceActivity after login, both with the serial.
		assertFalse(page.findViewById(R.id.bangding).isClickable());
		click(page, R.id.lpzhuce);
		assertEquals("88880001", started(page, LoginByGuestActivity.class).getStringExtra("xuliehao"));
		login();
		click(page, R.id.lpzhuce);
		assertEquals("88880001", started(page, LianpiaoZhuceActivity.class).getStringExtra("xuliehao"));
		click(page, R.id.jingqushuliang_l);
		Intent spots = started(page, LpScenicListActivity.class);
		assertEquals("88880001", spots.getStringExtra("codenumber"));
		// username stays empty here even after login().
		assertEquals("", spots.getStringExtra("username"));

		// Back on the code screen, the test and scan buttons start their screens.
		click(a, R.id.test);
		started(a, LianpiaoRegActivity.class);
		click(a, R.id.tv_scan);
		started(a, CaptureActivity.class);
	}

	@Test
	public void passPageShowsStateAndPagesFiltersItsSpots() {
		ScanResultActivity page = start(ScanResultActivity.class, extras("result", "88880002"));
		await(() -> rows(page) == 5);
		assertEquals("已注册", text(page, R.id.state));
		assertFalse(page.findViewById(R.id.lpzhuce).isClickable());
		// With rb_qr checked, pulls add 5 rows, then the last 2 of 12, after which pull-to-refresh
		// is turned off.
		page.findViewById(R.id.rb_qr).performClick();
		pull(page);
		await(() -> rows(page) == 10);
		pull(page);
		await(() -> rows(page) == 12);
		assertFalse(page.mPullToRefreshScrollView.isPullToRefreshEnabled());

		// Traced counts: search 黄山 gives 2, rating item 3 (AAA) gives 1, region item 1 gives 0,
		// and region item 0 gives 1 again.
		search(page, "黄山");
		await(() -> rows(page) == 2);
		click(page, R.id.pingji);
		choose(3, "确定");
		assertEquals("AAA", text(page, R.id.pingji));
		await(() -> rows(page) == 1);
		click(page, R.id.diqu);
		choose(1, "确定");
		await(() -> rows(page) == 0);
		click(page, R.id.diqu);
		choose(0, "确定");
		await(() -> rows(page) == 1);

		click(page, R.id.lpIntro);
		assertEquals("注册后一年内有效，凭联票及身份证预约游览以下景区，每个景区限一次。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_intro)).getText().toString());
		click(page, R.id.bangding);
		// Logged out, bangding opens login with an empty feihuiyuanStr. Logged in, it opens
		// binding with the serial and finishes the page.
		assertEquals("", started(page, LoginActivity.class).getStringExtra("feihuiyuanStr"));
		login();
		click(page, R.id.bangding);
		assertEquals("88880002", started(page, LianpiaoBangdingeActivity.class).getStringExtra("xuliehao"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void expiredPassOffersNeitherAndUnknownCodeCloses() {
		ScanResultActivity expired = start(ScanResultActivity.class, extras("result", "88880003"));
		await(() -> "已过期".equals(text(expired, R.id.state)));
		assertFalse(expired.findViewById(R.id.lpzhuce).isClickable());
		assertFalse(expired.findViewById(R.id.bangding).isClickable());
		// The four-digit code 1234 is unknown, so the page closes and shows the not-found toast.
		ScanResultActivity unknown = start(ScanResultActivity.class, extras("result", "1234"));
		await(() -> unknown.isFinishing());
		assertEquals("票号不存在", toast());
	}

	// Each check reuses the screen's one queue; leaving stops it and drops the answer on its way.
	@Test
	public void checksKeepOneQueueAndLeavingStopsIt() throws Exception {
		int before = dispatchers();
		ActivityController<LianpiaoRegisterActivity> c = Robolectric.buildActivity(LianpiaoRegisterActivity.class, null).setup();
		LianpiaoRegisterActivity a = c.get();
		type(a, R.id.codenumber, "99999999");
		click(a, R.id.btn_queding);
		awaitToast("票号不存在");
		type(a, R.id.codenumber, "88880001");
		click(a, R.id.btn_queding);
		// The second check is still out when leave runs; next(a) being null shows its answer
		// opened no page.
		leave(c, before);
		assertNull(next(a));
	}

	/** The list, pulled up at its end (the view is too short for a finger's drag here): the pull ends. */
	static void pullNextFails(ScanResultActivity page) {
		pull(page);
		await(() -> !page.mPullToRefreshScrollView.isRefreshing());
	}

	// A next page that fails (empty answer, network error, no network) ends the pull, a network error says so, and the next
	// pull asks for that page again.
	@Test
	public void failedNextPageEndsThePullAndComesAgain() {
		ScanResultActivity page = start(ScanResultActivity.class, extras("result", "88880002"));
		await(() -> rows(page) == 5);
		page.findViewById(R.id.rb_qr).performClick();
		// Three failures in turn: a blank answer, offline, then no network. Only the offline one
		// shows the network-error toast.
		standIn.server.blank("lp.scenic.list");
		pullNextFails(page);
		offline();
		pullNextFails(page);
		assertEquals("网络异常，获取数据失败!!", toast());
		network(false);
		pullNextFails(page);
		network(true);
		// After network(true) and online(), the pull loads rows 6 to 10, so the failed page is
		// asked for again.
		online();
		pull(page);
		await(() -> rows(page) == 10);
	}

	// Leaving the pass page stops its queue and drops the answer on its way.
	@Test
	public void leavingThePassPageStopsTheQueueAndDropsTheAnswer() throws Exception {
		int before = dispatchers();
		ActivityController<ScanResultActivity> c = Robolectric.buildActivity(ScanResultActivity.class, extras("result", "88880002")).setup();
		await(() -> rows(c.get()) == 5);
		search(c.get(), "黄山");
		leave(c, before);
		// The search answer arrives after leaving and is dropped, so the 5 unfiltered rows stay.
		assertEquals(5, rows(c.get()));
	}
}
