package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

/** Scenic list: paging, sort tabs, the region/rank/sort dialogs, the filter screen and search (its map: ScenicMapMarkActivityTest). */
public class JingdianmenpiaoActivityTest extends MpTest {

	static JingdianmenpiaoActivity hefei() {
		Intent intent = new Intent().putExtra("cityid", "340100").putExtra("cityname", "合肥市");
		JingdianmenpiaoActivity a = start(JingdianmenpiaoActivity.class, intent);
		assertTrue(StandIn.await(() -> a.scenicList.size() > 0));
		return a;
	}

	static String first(JingdianmenpiaoActivity a) {
		return a.scenicList.get(0).get_scenicName();
	}

	/** The user pulls the list past its end. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase<?> view) throws Exception {
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<android.widget.ScrollView>) f.get(view)).onRefresh((PullToRefreshBase<android.widget.ScrollView>) view);
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks an item of the open single-choice dialog and confirms it. */
	static void choose(int item) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, ListView.class).performItemClick(null, item, item);
		find(dialog, Button.class).performClick();
	}

	@Test
	public void pagesAndSortsTheCitysSpots() throws Exception {
		JingdianmenpiaoActivity a = hefei();
		assertEquals(5, a.scenicList.size());
		assertEquals("合肥野生动物园", first(a));
		assertEquals(Mode.PULL_FROM_END, a.mPullToRefreshScrollView.getMode());
		pull(a.mPullToRefreshScrollView);
		assertTrue(StandIn.await(() -> a.scenicList.size() == 7));
		assertEquals(Mode.DISABLED, a.mPullToRefreshScrollView.getMode());

		((RadioGroup) a.findViewById(R.id.navigation_tab)).check(R.id.tab_salenumber);
		assertTrue(StandIn.await(() -> "大蜀山森林公园".equals(first(a))));
		a.findViewById(R.id.zhineng).performClick();
		choose(3);
		assertTrue(StandIn.await(() -> "三河古镇".equals(first(a))));
		assertEquals("景区级别", text(a, R.id.zhineng));
	}

	@Test
	public void regionRankAndKeyword() {
		JingdianmenpiaoActivity a = start(JingdianmenpiaoActivity.class, new Intent());
		assertTrue(StandIn.await(() -> a.scenicList.size() > 0));
		a.findViewById(R.id.diqu).performClick();
		choose(1);
		assertTrue(StandIn.await(() -> a.scenicList.size() == 3));
		assertEquals("北京", text(a, R.id.diqu));
		a.findViewById(R.id.pingji).performClick();
		choose(5);
		assertTrue(StandIn.await(() -> a.scenicList.size() == 2));
		EditText keyword = (EditText) a.findViewById(R.id.keyword);
		keyword.setText("长城");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(StandIn.await(() -> a.scenicList.size() == 1));
		assertEquals("八达岭长城", first(a));
		tapRow(a.listview, 0);
		started(a, MenpiaoXiangqingActivity.class);

		a.findViewById(R.id.diqu).performClick();
		choose(2);
		assertTrue(StandIn.await(() -> a.ll_norecord.getVisibility() == View.VISIBLE));
		assertEquals(0, a.scenicList.size());
	}

	/** Taps child c of group g of the filter's table, the group opened first. */
	static void tap(ExpandableListView list, int g, int c) {
		list.expandGroup(g);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
	}

	@Test
	public void filtersByAreaAndPrice() {
		JingdianmenpiaoActivity a = hefei();
		a.findViewById(R.id.tab_filter).performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("340100", open.getStringExtra("cityid"));
		MpScenicFilterActivity filter = start(MpScenicFilterActivity.class, open);
		ExpandableListView table = (ExpandableListView) filter.findViewById(R.id.expendlist);
		assertTrue(StandIn.await(() -> table.getExpandableListAdapter() != null));
		ArrayList<String> areas = new ArrayList<String>();
		for (int i = 0; i < table.getExpandableListAdapter().getChildrenCount(0); i++) {
			areas.add((String) table.getExpandableListAdapter().getChild(0, i));
		}
		tap(table, 0, areas.indexOf("蜀山区"));
		tap(table, 2, 1);
		filter.findViewById(R.id.submit).performClick();
		assertEquals(Arrays.asList("0,340104,蜀山区", "2,1,￥0-￥50"), shadowOf(filter).getResultIntent().getStringArrayListExtra("checkedlist"));

		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		assertTrue(StandIn.await(() -> a.scenicList.size() == 2));
		assertEquals("合肥野生动物园", first(a));
		assertEquals("大蜀山森林公园", a.scenicList.get(1).get_scenicName());
	}

	/** Reached with no city (e.g. 继续预订), the area group holds the three provinces: fewer rows than level and price. */
	@Test
	public void filterWithFewAreasDrawsTapsAndRestoresEveryGroup() {
		JingdianmenpiaoActivity a = start(JingdianmenpiaoActivity.class, new Intent());
		a.findViewById(R.id.tab_filter).performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		MpScenicFilterActivity filter = start(MpScenicFilterActivity.class, open);
		ExpandableListView table = (ExpandableListView) filter.findViewById(R.id.expendlist);
		assertTrue(StandIn.await(() -> table.getExpandableListAdapter() != null));
		assertEquals(3, table.getExpandableListAdapter().getChildrenCount(0));
		tap(table, 1, 4);
		tap(table, 2, 3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(drawn(table, "AAAAA"));
		filter.findViewById(R.id.submit).performClick();
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		assertTrue(StandIn.await(() -> a.scenicList.size() == 2));
		assertEquals("黄山风景区", first(a));

		a.findViewById(R.id.tab_filter).performClick();
		filter = start(MpScenicFilterActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
		ExpandableListView again = (ExpandableListView) filter.findViewById(R.id.expendlist);
		assertTrue(StandIn.await(() -> again.getExpandableListAdapter() != null));
		assertEquals("AAAAA", groupChoice(again, 1));
		filter.findViewById(R.id.reset).performClick();
		assertEquals("不限", groupChoice(again, 1));
		filter.findViewById(R.id.submit).performClick();
		assertEquals(0, shadowOf(filter).getResultIntent().getStringArrayListExtra("checkedlist").size());
	}

	static boolean drawn(ExpandableListView table, String label) {
		for (int i = 0; i < table.getChildCount(); i++) {
			if (label.equals(((android.widget.TextView) table.getChildAt(i).findViewById(R.id.txt)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	static String groupChoice(ExpandableListView table, int g) {
		View header = table.getExpandableListAdapter().getGroupView(g, false, null, table);
		return ((android.widget.TextView) header.findViewById(R.id.itemtxt)).getText().toString();
	}
}
