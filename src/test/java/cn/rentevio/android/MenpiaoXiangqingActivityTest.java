/*
 * Covers MenpiaoXiangqingActivity opened with a ScenicBrief as "data": ticket groups shown as
 * PiaoItemView children of content_l, the newest two comments, the food panel, favourites behind a
 * login, the tabs' launches, the map, ordering a ticket after login, and teardown while an answer
 * waits. detail() starts the screen and waits for the detail, the ticket groups and the comments,
 * so tests read their views directly. Login-gated actions first open LoginActivity; the test then
 * calls login() and repeats the action, or hands the login result back. answerWaiting() lets a
 * test close the screen after an answer is queued but before it runs.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.Ticket;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.huitu.utils.PiaoItemView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

/** Scenic detail: tickets by type, two comments, favourite, the tabs, the address on the map, ordering a ticket. */
public class MenpiaoXiangqingActivityTest extends JobTest {

	/** The detail as a list row opens it, with its spot loaded. */
	static MenpiaoXiangqingActivity detail(String id, String name) {
		// Only id and name are set, as the list row would pass them.
		ScenicBrief brief = new ScenicBrief();
		brief.set_scenicId(id);
		brief.set_scenicName(name);
		MenpiaoXiangqingActivity a = start(MenpiaoXiangqingActivity.class, new Intent().putExtra("data", brief));
		// All three are awaited because the detail, ticket and comment requests finish separately.
		await(() -> a.detailInfor != null && a.content_l.getChildCount() > 0 && a.cdatas != null);
		return a;
	}

	/** Waits (at most ~10 s) until an answer waits on the main looper, without running it. */
	static void answerWaiting() throws InterruptedException {
		// 1000 tries of 10 ms give the ten-second bound; the loop stops as soon as the main looper
		// holds work, which is left unrun.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
	}

	/** The ticket list of group g (in the order shown). */
	static ListView tickets(MenpiaoXiangqingActivity a, int g) {
		// g indexes the children of content_l, each cast to PiaoItemView.
		return ((PiaoItemView) a.content_l.getChildAt(g)).getListView();
	}

	@Test
	public void showsTicketsByTypeAndTheNewestTwoComments() {
		MenpiaoXiangqingActivity a = detail("1008", "黄山风景区");
		assertEquals("安徽省黄山市", text(a, R.id.address));
		assertEquals("预订限制：需在出游前一天22点前预订", text(a, R.id.orderlimit));
		assertEquals(View.VISIBLE, a.fl.getVisibility());
		assertEquals(2, a.content_l.getChildCount());
		// Three tickets are split over two groups; only the total is fixed.
		assertEquals(3, tickets(a, 0).getAdapter().getCount() + tickets(a, 1).getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row.
		View row = tickets(a, 0).getAdapter().getView(0, null, tickets(a, 0));
		assertTrue(text(row, R.id.name).startsWith("黄山风景区"));
		assertEquals("在线支付", text(row, R.id.zhifu));

		assertEquals(2, a.cdatas.size());
		assertEquals(View.VISIBLE, a.ll_comment.getVisibility());
		View comment = row(a.lv_comments, 0);
		assertEquals("好评", text(comment, R.id.tv_level));
		assertEquals("日出很震撼。", text(comment, R.id.tv_content));
		// Tapping the food header makes ll_meishi visible with its text.
		click(a, R.id.meishi_tou);
		assertEquals(View.VISIBLE, a.ll_meishi.getVisibility());
		assertEquals("景区附近有特色小吃", text(a, R.id.meishi));
	}

	@Test
	public void favouriteNeedsALoginAndIsKeptOnce() {
		MenpiaoXiangqingActivity a = detail("1004", "大蜀山森林公园");
		click(a, R.id.ll_collect);
		// Logged out, the favourite tap opens the login screen instead of sending a request.
		started(a, LoginActivity.class);
		login();
		click(a, R.id.ll_collect);
		awaitToast("收藏成功！");
		// A second tap after success gets the already-kept message rather than another success.
		click(a, R.id.ll_collect);
		awaitToast("您已经收藏过了");
	}

	@Test
	public void theAddressShowsTheSpotOnTheMap() {
		MenpiaoXiangqingActivity a = detail("1008", "黄山风景区");
		click(a, R.id.address);
		JingdianMapActivity map = open(a, JingdianMapActivity.class);
		Marker marker = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMarkers().get(0);
		// The tolerance absorbs rounding of the coordinates parsed into doubles.
		assertEquals(30.132, marker.getPosition().latitude, 1e-9);
		assertEquals(118.168, marker.getPosition().longitude, 1e-9);
		click(a, R.id.ll_address);
		assertEquals("黄山风景区", started(a, JingdianMapActivity.class).getStringExtra("jindianName"));

		// Zero coordinates make the map screen show its no-coordinates toast instead of a marker.
		start(JingdianMapActivity.class, new Intent().putExtra("longitude", "0.000000").putExtra("latitude", "0.000000"));
		assertEquals("该景点暂时没有录入经纬度信息！", toast());
	}

	@Test
	public void tabsOpenCommentsPicturesNearbyAndTheIntro() {
		MenpiaoXiangqingActivity a = detail("1008", "黄山风景区");
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.navigation_tab);
		// Checking a tab launches another screen; each check is followed by started() to read its
		// intent.
		tabs.check(R.id.tab_detail_page);
		Intent comments = started(a, DianpingActivity.class);
		assertEquals("1008", comments.getStringExtra("scenicid"));
		assertEquals("0", comments.getStringExtra("typeid"));
		tabs.check(R.id.tab_picture);
		assertEquals("1008", started(a, MenpiaoXiangqingPicActivity.class).getStringExtra("scenicid"));
		tabs.check(R.id.tab_near);
		// The nearby tab passes the spot's longitude from the loaded detail, the value the map
		// marker used.
		assertEquals("118.168", started(a, JingdianmenpiaoActivity.class).getStringExtra("longitude"));
		tabs.check(R.id.tab_intro);
		Intent intro = started(a, HelpActivity.class);
		assertEquals("景区简介", intro.getStringExtra("titleString"));
		assertEquals("http://m.scenicguide.example/app/scenic/content?scenicid=1008", intro.getStringExtra("url"));
		// The description opens the same HelpActivity with a different title.
		click(a, R.id.content);
		assertEquals("详细介绍", started(a, HelpActivity.class).getStringExtra("titleString"));
	}

	@Test
	public void aTicketIsOrderedAfterLoggingIn() {
		MenpiaoXiangqingActivity a = detail("1003", "包公园");
		// Spot 1003 has no comments, so the no-record panel shows its single text.
		assertEquals(View.VISIBLE, a.ll_norecord.getVisibility());
		assertEquals("[暂无点评]", Start.texts(a.ll_norecord).toString());
		View row = tickets(a, 0).getAdapter().getView(0, null, tickets(a, 0));
		assertEquals("现场支付", text(row, R.id.zhifu));
		tapRow(tickets(a, 0), 0);
		// Logged out, the ticket tap asks for a login for a result; after login() the OK result is
		// handed back and the screen goes on to the order form.
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		login();
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
		Intent order = started(a, DingdantianxieActivity.class);
		// The order form gets both the chosen Ticket and the loaded ScenicDetail.
		assertEquals("3005", ((Ticket) order.getSerializableExtra("data")).get_ticketId());
		assertEquals("1003", ((com.alviro.huitu.datas.ScenicDetail) order.getSerializableExtra("briefdata")).get_scenicId());
	}

	@Test
	public void aClosedDetailStopsItsQueueAndTakesNoLateAnswer() throws InterruptedException {
		// Logging in first makes the favourite tap send a request instead of opening the login
		// screen.
		login();
		int before = dispatchers();
		ScenicBrief brief = new ScenicBrief();
		brief.set_scenicId("1004");
		ActivityController<MenpiaoXiangqingActivity> c = Robolectric.buildActivity(MenpiaoXiangqingActivity.class,
				new Intent().putExtra("data", brief)).setup();
		MenpiaoXiangqingActivity a = c.get();
		await(() -> a.detailInfor != null && a.cdatas != null && a.content_l.getChildCount() > 0);
		click(a, R.id.ll_collect);
		answerWaiting();
		// The screen closes while the answer waits; idling afterwards runs the queued work, and
		// the success toast must not appear.
		c.pause().stop().destroy();
		awaitStopped(before);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("收藏成功！", toast());
	}

	@Test
	public void withoutTheDetailNearbyWaitsAndTheFavouriteIsStillKept() {
		login();
		// With the detail and tickets blank, the error toast shows, while the comments still load.
		standIn.server.blank("scenic.info");
		standIn.server.blank("scenic.ticket");
		ScenicBrief brief = new ScenicBrief();
		brief.set_scenicId("1004");
		MenpiaoXiangqingActivity a = start(MenpiaoXiangqingActivity.class, new Intent().putExtra("data", brief));
		awaitToast("网络异常，获取数据失败!！");
		await(() -> a.cdatas != null);
		((RadioGroup) a.findViewById(R.id.navigation_tab)).check(R.id.tab_near);
		// Without the detail there are no coordinates, so the nearby tab launches nothing.
		assertNull(next(a));
		standIn.server.blank("add.collection");
		// The first tap fails with the error toast; the next one succeeds, so a failed favourite
		// does not count as kept.
		click(a, R.id.ll_collect);
		awaitToast("网络异常，获取数据失败!!");
		click(a, R.id.ll_collect);
		awaitToast("收藏成功！");
	}
}
