/*
 * Exercises the package detail screen and its older variant against the test server. It covers the
 * summary, traffic and comment tabs, booking, and favourites, and it checks what late, empty or
 * failed answers do. It also checks that closed screens release their request queues. open builds
 * a detail from a list item, and callers destroy it because the tab fragments are shared. Several
 * tests depend on that order of opening and destroying. Tests that check queues take dispatchers()
 * before opening anything and compare against that count at the end.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alviro.huitu.datas.TPInfo;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.fragment.CommentsFragment;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.utils.MySharedPreference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class TaopiaoDetailActivityTest extends JobTest {

	/** A package's detail as a list row opens it; destroy it when done: its tabs are fragment instances shared by every detail. */
	static ActivityController<TaopiaoDetailActivity> open(String tpid, String title) {
		// The item carries only id and title; everything else on screen comes from the server's
		// answers.
		TPListItem item = new TPListItem();
		item.set_tpid(tpid);
		item.set_title(title);
		return Robolectric.buildActivity(TaopiaoDetailActivity.class, new Intent().putExtra("data", item)).setup();
	}

	private static ListView list(TaopiaoDetailActivity a, int id) {
		// A tab's list is inflated by its fragment after the tab is shown, so the view is awaited
		// before the cast.
		StandIn.await(() -> a.findViewById(id) != null);
		return (ListView) a.findViewById(id);
	}

	@Test
	public void detailTabsAndBooking() {
		ActivityController<TaopiaoDetailActivity> c = open("2001", "黄山+宏村三日游");
		TaopiaoDetailActivity a = c.get();
		// The book button turning visible marks the detail answer as applied, so the assertions
		// after it see loaded text.
		await(() -> a.findViewById(R.id.lijiyuding).getVisibility() == View.VISIBLE);
		assertEquals("黄山+宏村三日游", text(a, R.id.title));
		assertEquals("￥358", text(a, R.id.price));
		ListView summary = list(a, R.id.lv_summary);
		assertEquals("请至少提前一天预订，新订单经工作人员确认库存后方可支付。", text(a, R.id.ydsm));
		assertEquals(2, summary.getCount());
		View spot = row(summary, 1);
		assertEquals("宏村", text(spot, R.id.scenicName));
		assertEquals("1张", text(spot, R.id.ticketNumber));
		// Tapping a spot's content opens HelpActivity with the scenic page URL, carrying that
		// spot's id.
		spot.findViewById(R.id.content).performClick();
		Intent more = started(a, HelpActivity.class);
		assertEquals("http://m.travel.example/app/scenic/content?scenicid=1009", more.getStringExtra("url"));

		((RadioButton) a.findViewById(R.id.tab_traffic)).setChecked(true);
		ListView traffic = list(a, R.id.lv_traffic);
		assertEquals("黄山风景区", text(row(traffic, 0), R.id.tv_name));
		assertEquals("地址： 安徽省黄山市", text(row(traffic, 0), R.id.tv_address));

		((RadioButton) a.findViewById(R.id.tab_comment)).setChecked(true);
		ListView comments = list(a, R.id.lv_comments);
		await(() -> comments.getCount() == 2);
		assertEquals("旅游达人", text(row(comments, 0), R.id.tv_name));
		assertEquals("中评", text(row(comments, 0), R.id.tv_level));

		// Booking passes the loaded TPInfo rather than the list item, and its id must match the
		// package that was opened.
		click(a, R.id.lijiyuding);
		Intent book = started(a, TaopiaoDingdantianxieActivity.class);
		assertEquals("2001", ((TPInfo) book.getSerializableExtra("data")).get_tpid());
		c.destroy();
	}

	@Test
	public void favouriteAsksForLoginAndIsKeptOnce() {
		ActivityController<TaopiaoDetailActivity> c = open("2002", "宏村+西递一日游");
		TaopiaoDetailActivity a = c.get();
		// Without a login, collecting opens LoginActivity. After login the first collect succeeds,
		// the second is refused as already kept, and with the server stopped a network toast
		// shows.
		click(a, R.id.ll_collect);
		started(a, LoginActivity.class);
		login();
		click(a, R.id.ll_collect);
		awaitToast("收藏成功！");
		click(a, R.id.ll_collect);
		awaitToast("您已经收藏过了");
		standIn.server.stop();
		click(a, R.id.ll_collect);
		awaitToast("网络异常，获取数据失败!!");
		c.destroy();
	}

	/** The lead's mend: the no-comments flag follows the last answer, so a package seen again shows its comments alone. */
	@Test
	public void commentsPanelFollowsTheLastAnswer() {
		// Package 2003 has no comments, so its no-record panel shows with only the 暂无点评 text.
		ActivityController<TaopiaoDetailActivity> none = open("2003", "三河古镇+包公园一日游");
		await(() -> none.get().findViewById(R.id.bottom_l).getVisibility() == View.VISIBLE);
		((RadioButton) none.get().findViewById(R.id.tab_comment)).setChecked(true);
		await(() -> none.get().findViewById(R.id.ll_norecord) != null
				&& none.get().findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertEquals("[暂无点评]", Start.texts(none.get().findViewById(R.id.ll_norecord)).toString());
		none.destroy();
		// Package 2001 is opened twice after the empty answer for 2003; each time the shared
		// comments fragment must hide the no-record panel.
		for (int i = 0; i < 2; i++) {
			ActivityController<TaopiaoDetailActivity> c = open("2001", "黄山+宏村三日游");
			TaopiaoDetailActivity a = c.get();
			await(() -> a.findViewById(R.id.bottom_l).getVisibility() == View.VISIBLE);
			((RadioButton) a.findViewById(R.id.tab_comment)).setChecked(true);
			ListView comments = list(a, R.id.lv_comments);
			await(() -> comments.getCount() == 2);
			assertEquals(View.GONE, a.findViewById(R.id.ll_norecord).getVisibility());
			c.destroy();
		}
		// With the server stopped, the comments tab toasts and bottom_l stays hidden.
		standIn.server.stop();
		ActivityController<TaopiaoDetailActivity> down = open("2002", "宏村+西递一日游");
		((RadioButton) down.get().findViewById(R.id.tab_comment)).setChecked(true);
		awaitToast("网络异常！");
		assertEquals(View.GONE, down.get().findViewById(R.id.bottom_l).getVisibility());
		down.destroy();
	}

	/**
	 * After a restart the last package's comments load again and a pull without network ends; answers after the detail
	 * was put away or left do no harm; closing lets the queues go.
	 */
	@Test
	public void commentsAfterARestartAndAnswersAfterLeaving() throws Exception {
		// A fresh CommentsFragment goes into the shared static field, and tpid 2001 is stored in
		// preferences, giving the state of a restarted app whose last package was 2001.
		Field tab = CommentsFragment.class.getDeclaredField("instaFragment");
		tab.setAccessible(true);
		tab.set(null, new CommentsFragment());
		new MySharedPreference(RuntimeEnvironment.getApplication(), null).setData("tpid", "2001");
		// The count is taken before any screen opens, so leave can compare against it at the end.
		int before = dispatchers();
		ActivityController<TaopiaoDetailActivity> c = open("2001", "黄山+宏村三日游");
		await(() -> c.get().findViewById(R.id.bottom_l).getVisibility() == View.VISIBLE);
		((RadioButton) c.get().findViewById(R.id.tab_comment)).setChecked(true);
		ListView comments = list(c.get(), R.id.lv_comments);
		await(() -> comments.getCount() == 2);
		// Offline, a pull must end at once rather than stay refreshing.
		network(false);
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) c.get().findViewById(R.id.pull_refresh_scrollview);
		pull(c.get());
		assertFalse(refresh.isRefreshing());
		network(true);
		pull(c.get());
		// The screen is destroyed while its request is still in flight, so the answer arrives
		// after it is gone.
		Thread.sleep(500); // its answer is on the way
		c.pause().stop().destroy();
		TPListItem item = new TPListItem();
		item.set_tpid("2002");
		ActivityController<TaopiaoDetailActivity> away = Robolectric.buildActivity(TaopiaoDetailActivity.class,
				new Intent().putExtra("data", item)).create().start().resume();
		// The screen is paused, its state saved and stopped before its answer lands; the await
		// then checks the answer is still applied.
		away.pause().saveInstanceState(new Bundle()).stop();
		await(() -> away.get().findViewById(R.id.bottom_l).getVisibility() == View.VISIBLE);
		away.destroy();
		// A last detail is opened and handed to leave together with the count taken at the start.
		ActivityController<TaopiaoDetailActivity> left = Robolectric.buildActivity(TaopiaoDetailActivity.class,
				new Intent().putExtra("data", item)).create().start().resume();
		leave(left, before);
	}

	/** The older package detail: an empty answer leaves the list item shown, the content shows, a closed one takes no answer and lets its queues go. */
	@Test
	public void olderDetailTakesAnEmptyAnswerAndLetsGoWhenClosed() throws Exception {
		TPListItem item = new TPListItem();
		item.set_tpid("2001");
		item.set_title("黄山+宏村三日游");
		Intent intent = new Intent().putExtra("data", item);
		int before = dispatchers();
		// Only the first screen opened after this gets the empty answer; the second, c, loads its
		// content normally.
		standIn.server.blank("tp.info");
		ActivityController<TaopiaoXiangqingActivity> blank = Robolectric.buildActivity(TaopiaoXiangqingActivity.class, intent).setup();
		ActivityController<TaopiaoXiangqingActivity> c = Robolectric.buildActivity(TaopiaoXiangqingActivity.class, intent).setup();
		await(() -> text(c.get(), R.id.tv_content).startsWith("套票包含以下景区门票"));
		// An empty answer leaves ydsm empty.
		assertEquals("", text(blank.get(), R.id.ydsm));
		// gone is destroyed with its request in flight; once the queues stop, its ydsm is still
		// empty, so it took no answer.
		ActivityController<TaopiaoXiangqingActivity> gone = Robolectric.buildActivity(TaopiaoXiangqingActivity.class, intent).create().start().resume();
		Thread.sleep(500); // its answer is on the way
		gone.pause().stop().destroy();
		blank.pause().stop().destroy();
		c.pause().stop().destroy();
		awaitStopped(before);
		assertEquals("", text(gone.get(), R.id.ydsm));
	}
}
