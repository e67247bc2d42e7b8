package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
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

import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.more.HelpActivity;

/** A pass's scenic spots (lp_scenic_list, with LpScenicSelectActivity's filter) and a spot's detail (lp_scenic_info, favourite). */
public class LpScenicListActivityTest extends LpTestBase {

	/** Opened as My passes' row 景区 opens it, for the member's pass 88880002 (bind id 1). */
	static LpScenicListActivity openSpots() {
		return start(LpScenicListActivity.class, spotsIntent());
	}

	static Intent spotsIntent() {
		// "fromLianpiaoXiangqing" true and the member's bind id come along as My passes sends
		// them.
		return extras("codenumber", "88880002", "username", "张三", "id", "1", "fromLianpiaoXiangqing", true);
	}

	static String rowText(Activity a, int position, int id) {
		return text(row(a, position), id);
	}

	/** Hands the filter screen's answer back to the list, as the system would. */
	static void returnFilter(Activity list, Activity select) {
		// The intent the list started serves as the request, so the list sees the answer to its
		// own call.
		shadowOf(list).receiveResult(started(list, LpScenicSelectActivity.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	@Test
	public void listPagesFiltersSortsAndOpensASpot() {
		LpScenicListActivity a = openSpots();
		await(() -> rows(a) == 5);
		assertEquals("黄山风景区", rowText(a, 0, R.id.scenicName));
		pull(a);
		// Pages come five at a time: 5, then 10, then the last 2 for 12, after which all spots are
		// loaded and pulling is turned off.
		await(() -> rows(a) == 10);
		pull(a);
		await(() -> rows(a) == 12);
		assertFalse(a.mPullToRefreshScrollView.isPullToRefreshEnabled());

		click(a, R.id.pingji);
		// peek leaves the intent queued, so returnFilter's started() still finds it.
		LpScenicSelectActivity select = start(LpScenicSelectActivity.class, shadowOf(a).peekNextStartedActivity());
		pick(select, 1, 4);
		pick(select, 2, 1);
		click(select, R.id.submit);
		returnFilter(a, select);
		// These two choices leave one spot, and the rating button shows the chosen label 限时.
		await(() -> rows(a) == 1);
		assertEquals("黄山风景区", rowText(a, 0, R.id.scenicName));
		assertEquals("限时", text(a, R.id.pingji));

		click(a, R.id.pingji);
		select = start(LpScenicSelectActivity.class, shadowOf(a).peekNextStartedActivity());
		pick(select, 1, 0);
		// Rating goes back to its first entry and region 12 is chosen, giving two spots in 安徽.
		pick(select, 0, 12);
		click(select, R.id.submit);
		returnFilter(a, select);
		await(() -> rows(a) == 2);
		assertEquals("安徽", text(a, R.id.diqu));
		click(a, R.id.zhineng);
		// The second sort entry orders by market price; the wait lasts until the first row has
		// changed.
		menu(1);
		assertEquals("市场价", text(a, R.id.zhineng));
		await(() -> !"黄山风景区".equals(rowText(a, 0, R.id.scenicName)));
		// substring(1) drops the leading currency sign so the prices compare as numbers, lowest
		// first.
		assertTrue(new BigDecimal(rowText(a, 0, R.id.price).substring(1)).compareTo(new BigDecimal(rowText(a, 1, R.id.price).substring(1))) <= 0);

		tapRow(a, 0);
		Intent detail = started(a, LpScenicDetailActivity.class);
		assertEquals(rowText(a, 0, R.id.scenicName), ((LPScenicListItem) detail.getSerializableExtra("data")).get_scenicName());
		assertEquals("1", detail.getStringExtra("typeid"));
		assertEquals("张三", detail.getStringExtra("username"));
	}

	// provinces' first entry is "不限,0": picking it drops the region again (notes M5), and the filter screen still opens.
	@Test
	public void regionAnyAfterARegionListsAllAgain() {
		LpScenicListActivity a = openSpots();
		await(() -> rows(a) == 5);
		click(a, R.id.diqu);
		// Region 1 has no spots, so the list empties and shows the no-record view.
		choose(1, "确定");
		await(() -> rows(a) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_norecord).getVisibility());
		assertEquals("[暂无相关景区]", Start.texts(a.findViewById(R.id.ll_norecord)).toString());
		click(a, R.id.diqu);
		choose(0, "确定");
		await(() -> rows(a) == 5);
		assertEquals("不限", text(a, R.id.diqu));
		click(a, R.id.pingji);
		start(LpScenicSelectActivity.class, shadowOf(a).peekNextStartedActivity());
	}

	// The holder no longer matches: the app offers to unbind the pass (bind id 1) and closes.
	@Test
	public void refusedHolderOffersUnbindingAndCloses() {
		login();
		// The server holds 88880002 under 张三, so the name 李四 is refused and a dialog appears.
		LpScenicListActivity a = start(LpScenicListActivity.class, extras("codenumber", "88880002", "username", "李四", "id", "1"));
		await(() -> ShadowDialog.getLatestDialog() != null);
		choose(-1, "确定");
		await(() -> a.isFinishing());
		// Confirming unbinds the member's only pass, so the server lists none.
		assertTrue(myPasses().isEmpty());
	}

	// A next page that fails (empty answer, network error, no network) ends the pull, and the next pull asks for that page again.
	@Test
	public void failedNextPageEndsThePullAndComesAgain() {
		LpScenicListActivity a = openSpots();
		await(() -> rows(a) == 5);
		// The three failures differ: an empty answer, an unreachable proxy, and no network at all;
		// only the unreachable proxy is checked for its toast.
		standIn.server.blank("lp.scenic.list");
		pullUpFails(a);
		offline();
		pullUpFails(a);
		assertEquals("网络异常，获取数据失败!!", toast());
		network(false);
		pullUpFails(a);
		network(true);
		online();
		pullUp(a.mPullToRefreshScrollView);
		// Back online, the pull asks again for page two and the list reaches 10 rows.
		await(() -> rows(a) == 10);
	}

	// Without a holder's name it lists the code's spots; an empty answer to a check is a network failure, not a refusal.
	@Test
	public void noNameListsTheSpotsAndEmptyAnswersAreFailures() {
		LpScenicListActivity a = start(LpScenicListActivity.class, extras("codenumber", "88880001"));
		await(() -> rows(a) == 5);
		// A blank answer to the holder check must read as a network failure.
		standIn.server.blank("lp.user.info");
		openSpots();
		awaitToast("网络异常，获取数据失败!!");
		ShadowToast.reset();
		standIn.server.blank("lp.code.info");
		openSpots();
		awaitToast("网络异常，获取数据失败!!");
	}

	// Leaving stops the screen's one queue and drops the answer on its way.
	@Test
	public void leavingStopsTheQueueAndDropsTheAnswer() throws Exception {
		int before = dispatchers();
		ActivityController<LpScenicListActivity> c = Robolectric.buildActivity(LpScenicListActivity.class, spotsIntent()).setup();
		LpScenicListActivity a = c.get();
		await(() -> rows(a) == 5);
		search(a, "黄山");
		// The search is in flight when the screen is left, so its answer must not replace the five
		// rows.
		leave(c, before);
		assertEquals(5, rows(a));
	}

	static LpScenicDetailActivity openDetail(String scenicId) {
		// The spot comes from the server's own list, as the list screen would pass it.
		return start(LpScenicDetailActivity.class, extras("data", spot(scenicId), "codenumber", "88880002", "username", "张三", "typeid", "1"));
	}

	@Test
	public void detailShowsBookingStateOpensBookingAndSavesFavourite() {
		LpScenicDetailActivity d = openDetail("1001");
		await(() -> "可预约".equals(text(d, R.id.yuyuestate)));
		assertEquals("开放", text(d, R.id.state));
		assertEquals("每张联票每个景区限游览一次，请提前预约。", text(d, R.id.tv_intro));
		click(d, R.id.woyaoyuyue);
		Intent book = started(d, YuyueActivity.class);
		// Spot 1001 is bookable and not yet booked, so hasYuyue is false.
		assertFalse(book.getBooleanExtra("hasYuyue", true));
		assertEquals("1001", ((LPScenicListItem) book.getSerializableExtra("data")).get_scenicId());

		click(d, R.id.ll_collect);
		// Favouriting needs a login; afterwards a second tap is refused as a duplicate.
		started(d, LoginActivity.class);
		login();
		click(d, R.id.ll_collect);
		awaitToast("收藏成功！");
		click(d, R.id.ll_collect);
		awaitToast("您已经收藏过了");

		d.findViewById(R.id.tab_intro).performClick();
		assertEquals("http://m.tourapp.example/app/scenic/content?scenicid=1001", started(d, HelpActivity.class).getStringExtra("url"));
		d.findViewById(R.id.tab_picture).performClick();
		assertEquals("1001", started(d, MenpiaoXiangqingPicActivity.class).getStringExtra("scenicid"));
		d.findViewById(R.id.tab_near).performClick();
		assertEquals("88880002", started(d, LpScenicListActivity.class).getStringExtra("codenumber"));
	}

	@Test
	public void detailGreysBookingUnlessBookable() {
		List<String> states = new ArrayList<String>();
		// Each of these three spots shows a state other than 可预约, and each leaves booking
		// unclickable.
		for (String id : new String[] { "1003", "1007", "1009" }) {
			LpScenicDetailActivity d = openDetail(id);
			await(() -> !text(d, R.id.yuyuestate).isEmpty());
			assertFalse(d.findViewById(R.id.woyaoyuyue).isClickable());
			states.add(text(d, R.id.state) + text(d, R.id.yuyuestate));
		}
		assertEquals("[开放不需预约, 闭园不可预约, 开放已预约]", states.toString());
		LpScenicDetailActivity unknown = start(LpScenicDetailActivity.class,
				extras("data", spots().get(0), "codenumber", "1234", "username", "张三", "typeid", "1"));
		awaitToast("票号不存在");
		assertFalse(unknown.findViewById(R.id.woyaoyuyue).isClickable());
	}
}
