/*
 * Tests WodeFragment hosted in an activity by host(), and the screens it opens: the profile from
 * user info, blank and refused profile answers, logout after confirming, messages, favourites with
 * paging, comments, and the login gate on each row. mineTab() logs in and waits for the nickname,
 * so a test can read the profile at once. Screens launched from the tab are started by hand from
 * the intent next() or started() returns. Tests that check teardown take dispatchers() before
 * opening and pass it to awaitStopped() after closing; pullsEndAndTheQueueStops shares that
 * pattern for the message and comment screens.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alviro.huitu.datas.LoginData;
import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.UserInfo;
import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.huitu.utils.MySharedPreference;
import com.alviro.instance.Instance;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The Mine tab (WodeFragment): profile, logout, my messages, my favourites, my comments. */
public class MineTest extends AccountTestBase {

	/** The Mine tab of the logged-in member, its profile loaded. */
	private FragmentActivity mineTab() {
		login();
		FragmentActivity tab = host(WodeFragment.newInstance());
		// The nickname appearing is taken as the sign that the profile answer has been applied.
		await(() -> "小张".equals(text(tab, R.id.nicheng)));
		return tab;
	}

	@Test
	public void profileFromUserInfoOpensThePersonalData() {
		FragmentActivity tab = mineTab();
		assertEquals("签名:爱旅行", text(tab, R.id.signname));
		assertEquals("退出登录", text(tab, R.id.login));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.login).getVisibility());
		await(() -> downloaded((ImageView) tab.findViewById(R.id.head_icon)));
		click(tab, R.id.nicheng);
		Intent intent = started(tab, PersonageDataActivity.class);
		UserInfo info = (UserInfo) intent.getSerializableExtra("data");
		// The profile reaches PersonageDataActivity as a UserInfo under "data", with the logged-in
		// mobile.
		assertEquals(MOBILE, info.get_mobile());
		assertEquals("张三", info.get_realname());
	}

	@Test
	public void aBlankProfileAnswerShowsAnErrorAndTheTabStopsItsQueue() {
		login();
		int before = dispatchers();
		FragmentActivity tab = host(WodeFragment.newInstance());
		await(() -> "小张".equals(text(tab, R.id.nicheng)));
		// isfresh is set before resumeHost(), so the resume fetches the profile again, this time
		// against a blank answer.
		new MySharedPreference(tab, null).setData("isfresh", true);
		standIn.server.blank("user.info");
		resumeHost();
		awaitToast("网络异常，获取数据失败!");
		closeHost();
		awaitStopped(before);
	}

	@Test
	public void aRefusedProfileLogsOutOnTheDevice() {
		// A login record set directly on Instance, without login(), whose session key gets the
		// expired-login toast.
		LoginData stale = new LoginData();
		stale.set_userid("1");
		stale.set_session_key("0123456789abcdef");
		Instance.getInstance().setLoginData(stale);
		FragmentActivity tab = host(WodeFragment.newInstance());
		awaitToast("登录已失效，请重新登录");
		assertFalse(Instance.getInstance().isLogin());
		assertEquals("登录", text(tab, R.id.login));
		// After the forced logout the tab shows the login text and btn_right again.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void logoutAfterConfirming() {
		FragmentActivity tab = mineTab();
		click(tab, R.id.login);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The confirmation dialog must show first; logout happens only after its button is
		// clicked.
		clickText(dialog.getWindow().getDecorView(), "退出");
		awaitToast("退出登录成功");
		assertFalse(Instance.getInstance().isLogin());
		assertEquals("登录", text(tab, R.id.login));
		assertEquals("", new MySharedPreference(tab, null).getData("zhanghao", "x"));
	}

	@Test
	public void aRefusedLogoutShowsTheMessageAndStillLogsOut() {
		FragmentActivity tab = mineTab();
		// Changing the session key after login makes the logout request refused, yet the device
		// still logs out.
		Instance.getInstance().getLoginData().set_session_key("0123456789abcdef");
		click(tab, R.id.login);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
		awaitToast("登录已失效，请重新登录");
		assertFalse(Instance.getInstance().isLogin());
		assertEquals("登录", text(tab, R.id.login));
	}

	@Test
	public void myMessagesNewestFirst() {
		FragmentActivity tab = mineTab();
		click(tab, R.id.tv_mymessage);
		MyMessageActivity messages = start(MyMessageActivity.class, next(tab));
		ListView list = (ListView) messages.findViewById(R.id.listview);
		// Five messages, newest first.
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("订单出游提醒", text(row(list, 0), R.id.title));
		assertEquals("您预订的合肥野生动物园门票将于7天后出游，请按时前往。", text(row(list, 0), R.id.content));
		// 86400000 ms is 24 hours, so the newest message is dated yesterday in yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)),
				text(row(list, 0), R.id.addtime));
		assertEquals("系统维护通知", text(row(list, 1), R.id.title));
	}

	/** Pulled down online, then offline, the screen's list ends each pull; closed, the screen stops its queue. */
	@SuppressWarnings("rawtypes")
	private void pullsEndAndTheQueueStops(Class<? extends Activity> screen) {
		login();
		int before = dispatchers();
		// Built without an intent; each screen loads its list on its own once set up.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		PullToRefreshBase v = (PullToRefreshBase) c.get().findViewById(R.id.pull_refresh_scrollview);
		pull(c.get());
		await(() -> !v.isRefreshing());
		network(false);
		// Offline, the pull ends at once, so the check needs no await.
		pull(c.get());
		assertFalse(v.isRefreshing());
		c.pause().stop().destroy();
		awaitStopped(before);
	}

	@Test
	public void myMessagesEndTheirPullOfflineAndStopTheirQueue() {
		pullsEndAndTheQueueStops(MyMessageActivity.class);
	}

	@Test
	public void myCommentsEndTheirPullOfflineAndStopTheirQueue() {
		pullsEndAndTheQueueStops(MyDianpingActivity.class);
	}

	@Test
	public void listsNeedALogin() {
		FragmentActivity tab = host(WodeFragment.newInstance());
		for (int id : new int[] { R.id.tv_mymessage, R.id.changepass, R.id.jingqumenpiao, R.id.jingqutaopiao }) {
			click(tab, id);
			// The default true makes the check fail unless the extra is present and set to false.
			assertFalse(started(tab, LoginActivity.class).getBooleanExtra("showFeihuiyuan", true));
		}
		// Favourites instead show a toast and launch nothing.
		click(tab, R.id.tv_collect);
		awaitToast("亲,您还没有登录!");
		assertEquals(null, next(tab));
	}

	@Test
	public void theOrderRowsOpenMyOrders() {
		FragmentActivity tab = mineTab();
		click(tab, R.id.jingqumenpiao);
		started(tab, JingdianmenpiaoDingdanActivity.class);
		click(tab, R.id.jingqutaopiao);
		started(tab, JingqutaopiaoDingdanActivity.class);
	}

	@Test
	public void myFavouritesPageAndOpenTheirDetail() {
		FragmentActivity tab = mineTab();
		click(tab, R.id.tv_collect);
		CollectListActivity collect = start(CollectListActivity.class, next(tab));
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		await(() -> list.getAdapter().getCount() == 5);
		// Pulling up loads the next page, taking the list from five rows to six.
		pullUp(collect.findViewById(R.id.pull_refresh_scrollview));
		await(() -> list.getAdapter().getCount() == 6);
		assertEquals("黄山风景区", text(row(list, 1), R.id.title));
		ImageView picture = (ImageView) row(list, 1).findViewById(R.id.imageview);
		await(() -> downloaded(picture));
		// Rows open different screens by kind: row 1 a scenic detail, row 0 a package detail.
		list.performItemClick(row(list, 1), 1, 0);
		Intent intent = started(collect, MenpiaoXiangqingActivity.class);
		assertEquals("1008", ((ScenicBrief) intent.getSerializableExtra("data")).get_scenicId());
		list.performItemClick(row(list, 0), 0, 0);
		intent = started(collect, TaopiaoDetailActivity.class);
		assertEquals("2001", ((TPListItem) intent.getSerializableExtra("data")).get_tpid());
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void myFavouritesEndAFailedPullAndAskForTheSamePageAgain() {
		login();
		int before = dispatchers();
		ActivityController<CollectListActivity> c = Robolectric.buildActivity(CollectListActivity.class).setup();
		CollectListActivity collect = c.get();
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		await(() -> list.getAdapter().getCount() == 5);
		PullToRefreshBase v = (PullToRefreshBase) collect.findViewById(R.id.pull_refresh_scrollview);
		standIn.server.blank("get.collection.list");
		pull(collect);
		// The failed pull down shows the error toast and ends its refresh.
		awaitToast("网络异常，获取数据失败!!");
		assertFalse(v.isRefreshing());
		network(false);
		// Offline, the pull up ends without loading a page.
		pullUp(v);
		await(() -> !v.isRefreshing());
		network(true);
		// Back online, the pull up brings the sixth row, so the failed page was requested again,
		// not skipped.
		pullUp(v);
		await(() -> list.getAdapter().getCount() == 6);
		c.pause().stop().destroy();
		awaitStopped(before);
	}

	@Test
	public void myCommentsOpenTheirScenicSpot() {
		FragmentActivity tab = mineTab();
		click(tab, R.id.mycomments);
		MyDianpingActivity dianping = start(MyDianpingActivity.class, next(tab));
		ListView list = (ListView) dianping.findViewById(R.id.lv_comments);
		await(() -> list.getAdapter().getCount() == 1);
		View first = row(list, 0);
		assertEquals("三河古镇", text(first, R.id.tv_scenicname));
		assertEquals("古镇很有味道，小吃好吃。", text(first, R.id.tv_content));
		// Tapping the spot name in a comment opens that spot's detail.
		first.findViewById(R.id.rl_scenicname).performClick();
		Intent intent = started(dianping, MenpiaoXiangqingActivity.class);
		assertEquals("1002", ((ScenicBrief) intent.getSerializableExtra("data")).get_scenicId());
	}
}
