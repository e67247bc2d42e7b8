/*
 * Exercises the scenic list JingdianmenpiaoActivity and its filter screen MpScenicFilterActivity
 * against the test server. hefei() opens the list for city 340100 and waits for its first page.
 * first() reads the name of the top spot. The filter is opened from the intent the list asks for,
 * and its result is fed back with receiveResult, as the system would. The order of calls inside
 * each test matters, because each answer changes scenicList before the next step reads it. The
 * last tests check that failed or late answers leave the screens usable and that destroyed screens
 * stop their request queues.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

/** Scenic list: paging, sort tabs, the region/rank/sort dialogs, the filter screen and search (its map: ScenicMapMarkActivityTest). */
public class JingdianmenpiaoActivityTest extends JobTest {

	/**
	 * Waiting for a non-empty list means callers start from the first page, not from an empty
	 * screen.
	 */
	static JingdianmenpiaoActivity hefei() {
		Intent intent = new Intent().putExtra("cityid", "340100").putExtra("cityname", "合肥市");
		JingdianmenpiaoActivity a = start(JingdianmenpiaoActivity.class, intent);
		await(() -> a.scenicList.size() > 0);
		return a;
	}

	static String first(JingdianmenpiaoActivity a) {
		return a.scenicList.get(0).get_scenicName();
	}

	@Test
	public void pagesAndSortsTheCitysSpots() {
		JingdianmenpiaoActivity a = hefei();
		assertEquals(5, a.scenicList.size());
		assertEquals("合肥野生动物园", first(a));
		// While more pages remain, the view only allows pulling from the end. After page 2 brings
		// the total to seven, the mode turns DISABLED, since nothing is left to load.
		assertEquals(Mode.PULL_FROM_END, a.mPullToRefreshScrollView.getMode());
		pull(a);
		await(() -> a.scenicList.size() == 7);
		assertEquals(Mode.DISABLED, a.mPullToRefreshScrollView.getMode());

		((RadioGroup) a.findViewById(R.id.navigation_tab)).check(R.id.tab_salenumber);
		// Switching the sort tab reloads the list in a new order, so the wait is on the new top
		// spot, not on the size.
		await(() -> "大蜀山森林公园".equals(first(a)));
		click(a, R.id.zhineng);
		// Row 3 of the sort dialog orders by rank, and the button takes that choice's label.
		choose(3, "确定");
		await(() -> "三河古镇".equals(first(a)));
		assertEquals("景区级别", text(a, R.id.zhineng));
	}

	@Test
	public void regionRankAndKeyword() {
		JingdianmenpiaoActivity a = start(JingdianmenpiaoActivity.class, new Intent());
		await(() -> a.scenicList.size() > 0);
		click(a, R.id.diqu);
		// Region row 1 narrows the list to three spots, rank row 5 to two, and the keyword to one,
		// each applied on top of the last.
		choose(1, "确定");
		await(() -> a.scenicList.size() == 3);
		assertEquals("北京", text(a, R.id.diqu));
		click(a, R.id.pingji);
		choose(5, "确定");
		await(() -> a.scenicList.size() == 2);
		search(a, "长城");
		await(() -> a.scenicList.size() == 1);
		assertEquals("八达岭长城", first(a));
		tapRow(a.listview, 0);
		started(a, MenpiaoXiangqingActivity.class);

		click(a, R.id.diqu);
		choose(2, "确定");
		// Region row 2 has no spots, so the empty view shows and the list is emptied rather than
		// left with old rows.
		await(() -> a.ll_norecord.getVisibility() == View.VISIBLE);
		assertEquals("[暂无相关门票]", Start.texts(a.ll_norecord).toString());
		assertEquals(0, a.scenicList.size());
	}

	@Test
	public void filtersByAreaAndPrice() {
		JingdianmenpiaoActivity a = hefei();
		click(a, R.id.tab_filter);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		// The filter is told the list's city, so its area group holds that city's districts.
		assertEquals("340100", open.getStringExtra("cityid"));
		MpScenicFilterActivity filter = start(MpScenicFilterActivity.class, open);
		ExpandableListView table = (ExpandableListView) filter.findViewById(R.id.expendlist);
		await(() -> table.getExpandableListAdapter() != null);
		ArrayList<String> areas = new ArrayList<String>();
		for (int i = 0; i < table.getExpandableListAdapter().getChildrenCount(0); i++) {
			areas.add((String) table.getExpandableListAdapter().getChild(0, i));
		}
		// Area rows are looked up by name because their order comes from the server. The result
		// encodes each choice as "group,id,label", for example "0,340104,蜀山区".
		pick(filter, 0, areas.indexOf("蜀山区"));
		pick(filter, 2, 1);
		click(filter, R.id.submit);
		assertEquals(Arrays.asList("0,340104,蜀山区", "2,1,￥0-￥50"), shadowOf(filter).getResultIntent().getStringArrayListExtra("checkedlist"));

		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		await(() -> a.scenicList.size() == 2);
		assertEquals("合肥野生动物园", first(a));
		assertEquals("大蜀山森林公园", a.scenicList.get(1).get_scenicName());

		// Sending back only the area group's unrestricted choice clears the filter, so the list
		// returns to its five first-page spots.
		shadowOf(a).receiveResult(open, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("checkedlist", new ArrayList<String>(Arrays.asList("0,0,不限"))));
		await(() -> a.scenicList.size() == 5);
	}

	/** Reached with no city (e.g. 继续预订), the area group holds the three provinces: fewer rows than level and price. */
	@Test
	public void filterWithFewAreasDrawsTapsAndRestoresEveryGroup() {
		JingdianmenpiaoActivity a = start(JingdianmenpiaoActivity.class, new Intent());
		click(a, R.id.tab_filter);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		MpScenicFilterActivity filter = start(MpScenicFilterActivity.class, open);
		ExpandableListView table = (ExpandableListView) filter.findViewById(R.id.expendlist);
		await(() -> table.getExpandableListAdapter() != null);
		// With no city, the area group has three children.
		assertEquals(3, table.getExpandableListAdapter().getChildrenCount(0));
		pick(filter, 1, 4);
		pick(filter, 2, 3);
		// Idling lets the list lay out its rows before drawn() looks at its children.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(drawn(table, "AAAAA"));
		click(filter, R.id.submit);
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		await(() -> a.scenicList.size() == 2);
		assertEquals("黄山风景区", first(a));

		click(a, R.id.tab_filter);
		filter = start(MpScenicFilterActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		ExpandableListView again = (ExpandableListView) filter.findViewById(R.id.expendlist);
		await(() -> again.getExpandableListAdapter() != null);
		// Reopened, the filter shows the rank it returned before; reset puts the group back to 不限,
		// and the returned list is then empty.
		assertEquals("AAAAA", groupChoice(again, 1));
		click(filter, R.id.reset);
		assertEquals("不限", groupChoice(again, 1));
		click(filter, R.id.submit);
		assertEquals(0, shadowOf(filter).getResultIntent().getStringArrayListExtra("checkedlist").size());
	}

	/**
	 * Scans only the child views laid out now, not the adapter, so it tells whether a row with
	 * this label was drawn.
	 */
	static boolean drawn(ExpandableListView table, String label) {
		for (int i = 0; i < table.getChildCount(); i++) {
			if (label.equals(text(table.getChildAt(i), R.id.txt))) {
				return true;
			}
		}
		return false;
	}

	static String groupChoice(ExpandableListView table, int g) {
		// Builds group g's header view from the adapter and reads the choice it displays.
		return text(table.getExpandableListAdapter().getGroupView(g, false, null, table), R.id.itemtxt);
	}

	@Test
	public void failedAnswersLeaveTheListAndItsFilterUsable() {
		JingdianmenpiaoActivity a = hefei();
		network(false);
		pull(a);
		// Offline, the pull ends at once without waiting for an answer.
		assertFalse(a.mPullToRefreshScrollView.isRefreshing());
		network(true);
		// One blank answer to scenic.list: the pull still ends, and the next pull loads page 2, so
		// the failure did not move the page.
		standIn.server.blank("scenic.list");
		pull(a);
		await(() -> !a.mPullToRefreshScrollView.isRefreshing());
		pull(a);
		await(() -> a.scenicList.size() == 7);

		standIn.server.stop();
		search(a, "黄山");
		awaitToast("网络异常，获取数据失败!!");
		// With the server stopped, the search shows the network-error toast and its loading dialog
		// is closed; the filter still resets and submits.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(a, R.id.tab_filter);
		MpScenicFilterActivity filter = start(MpScenicFilterActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		click(filter, R.id.reset);
		click(filter, R.id.submit);
		assertTrue(filter.isFinishing());
	}

	@Test
	public void theListAndItsFilterStopTheirQueuesAndTakeNoLateAnswer() throws InterruptedException {
		// Counts the queue threads alive now, so the final wait checks only that both screens here
		// stopped theirs.
		int before = dispatchers();
		ActivityController<JingdianmenpiaoActivity> c = Robolectric.buildActivity(JingdianmenpiaoActivity.class,
				new Intent().putExtra("cityid", "340100").putExtra("cityname", "合肥市")).setup();
		JingdianmenpiaoActivity a = c.get();
		await(() -> a.scenicList.size() == 5);
		((RadioGroup) a.findViewById(R.id.navigation_tab)).check(R.id.tab_salenumber);
		await(() -> "大蜀山森林公园".equals(first(a)));
		click(a, R.id.tab_filter);
		ActivityController<MpScenicFilterActivity> f = Robolectric.buildActivity(MpScenicFilterActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup();
		await(() -> ((ExpandableListView) f.get().findViewById(R.id.expendlist)).getExpandableListAdapter() != null);
		// Destroying the filter screen must stop its own queue too.
		f.pause().stop().destroy();

		search(a, "古镇");
		MenpiaoXiangqingActivityTest.answerWaiting();
		c.pause().stop().destroy();
		awaitStopped(before);
		shadowOf(Looper.getMainLooper()).idle();
		// The 古镇 search was sent but the list closed before taking its answer, so the five spots
		// of page 1 remain.
		assertEquals(5, a.scenicList.size());
	}
}
