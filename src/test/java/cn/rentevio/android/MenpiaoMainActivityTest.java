/*
 * Exercises MenpiaoMainActivity: ads and the spots of the located city, the city picker round trip
 * through ChengshixuanzeActivity, keyword search, the theme and nearby launches, error and retry
 * after a failed refresh, and the five-ad cap. Most tests open the screen with start() and poll
 * its package-visible fields, such as scenicList and Addata, with await, because answers arrive
 * asynchronously. One test moves the located city by setting LocationClient.PROPERTY and clears it
 * in finally. Launched screens are read back with started() or the shadow's next started activity,
 * since Robolectric records launches without running them.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.more.HelpActivity;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Ticket home: ads, the located city's spots, the city picker, keyword search, themes and nearby. */
public class MenpiaoMainActivityTest extends JobTest {

	@Test
	public void showsAdsAndTheSpotsOfTheLocatedCity() {
		MenpiaoMainActivity a = start(MenpiaoMainActivity.class, new Intent());
		// Both are awaited because the ad and spot requests finish independently.
		await(() -> a.scenicList.size() > 0 && a.Addata != null);
		assertEquals("合肥市", text(a, R.id.btn_right));
		assertEquals(7, a.listview.getAdapter().getCount());
		assertEquals(3, a.adverList.size());

		a.adverList.get(0).imageView.performClick();
		// The ad link carries empty session and user values because no one is logged in.
		assertEquals("http://m.app.example/wap/activity/1?session_key=&uid=&from=android",
				started(a, HelpActivity.class).getStringExtra("url"));
		// Row 0 passes its ScenicBrief to the detail screen as "data".
		tapRow(a.listview, 0);
		ScenicBrief brief = (ScenicBrief) started(a, MenpiaoXiangqingActivity.class).getSerializableExtra("data");
		assertEquals("合肥野生动物园", brief.get_scenicName());
	}

	@Test
	public void aPickedCityReplacesTheLocatedOne() {
		MenpiaoMainActivity a = start(MenpiaoMainActivity.class, new Intent());
		await(() -> a.scenicList.size() > 0);
		click(a, R.id.btn_right);
		// The picker is started for a result; its intent is taken from the shadow and started by
		// hand.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ChengshixuanzeActivity picker = start(ChengshixuanzeActivity.class, pick);
		ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.expandable_list);
		// Group 2 must be expanded before its first child has a flat position;
		// getPackedPositionForChild(2, 0) names group 2, child 0.
		cities.expandGroup(2);
		cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
		// Picking a city finishes the picker, leaving the choice in its result intent.
		assertTrue(picker.isFinishing());

		// The picker's result is handed back by hand against the same request intent, as the
		// framework would on return.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Three spots of the picked city replace the located city's list.
		await(() -> a.scenicList.size() == 3);
		assertEquals("北京市", text(a, R.id.btn_right));
		assertEquals("故宫博物院", a.scenicList.get(0).get_scenicName());
	}

	@Test
	public void searchesThemesAndNearby() {
		MenpiaoMainActivity a = start(MenpiaoMainActivity.class, new Intent());
		await(() -> a.scenicList.size() > 0);
		search(a, "古镇");
		await(() -> a.scenicList.size() == 1);
		assertEquals("三河古镇", a.scenicList.get(0).get_scenicName());

		GridView themes = (GridView) a.findViewById(R.id.list_home);
		themes.performItemClick(null, 0, 0);
		Intent list = started(a, JingdianmenpiaoActivity.class);
		// Theme 0 sends "1" as zhuti, together with the located city's id.
		assertEquals("1", list.getStringExtra("zhuti"));
		assertEquals("340100", list.getStringExtra("cityid"));
		click(a, R.id.ll_nearby);
		list = started(a, JingdianmenpiaoActivity.class);
		// Nearby passes the located coordinates as strings.
		assertEquals("117.23", list.getStringExtra("longitude"));
		assertEquals("31.82", list.getStringExtra("latitude"));
	}

	@Test
	public void nearbyWaitsForTheLocation() {
		// Only create() runs, so nearby is tapped before the screen has started or resumed.
		MenpiaoMainActivity a = Robolectric.buildActivity(MenpiaoMainActivity.class, new Intent()).create().get();
		click(a, R.id.ll_nearby);
		assertEquals("请稍等，还没有获取到定位信息！", toast());
	}

	@Test
	public void reloadsShareOneQueueAndAClosedScreenHearsNoLaterLocation() {
		int before = dispatchers();
		ActivityController<MenpiaoMainActivity> c = Robolectric.buildActivity(MenpiaoMainActivity.class, new Intent()).setup();
		MenpiaoMainActivity a = c.get();
		await(() -> a.scenicList.size() > 0);
		search(a, "古镇");
		await(() -> a.scenicList.size() == 1);
		// Pulling after a search keeps one spot, so the pull reloads the search and not the city
		// list, while the ads load again.
		pull(a);
		await(() -> a.scenicList.size() == 1 && a.Addata != null);
		c.pause().stop().destroy();
		awaitStopped(before);

		// A second screen opened after the change shows the new city, while the closed first
		// screen keeps its old one.
		System.setProperty(LocationClient.PROPERTY, "39.91,116.40,北京市,北京市");
		try {
			MenpiaoMainActivity b = start(MenpiaoMainActivity.class, new Intent());
			await(() -> "北京市".equals(text(b, R.id.btn_right)));
			assertEquals("合肥市", text(a, R.id.btn_right));
		} finally {
			// Cleared in finally so later tests get the default location even when an assertion
			// fails.
			System.clearProperty(LocationClient.PROPERTY);
		}
	}

	@SuppressWarnings("rawtypes")
	@Test
	public void aFailedRefreshEndsAndOffersTheRetry() {
		MenpiaoMainActivity a = start(MenpiaoMainActivity.class, new Intent());
		await(() -> a.scenicList.size() > 0);
		PullToRefreshBase v = a.mPullToRefreshScrollView;
		// A blank spot answer makes the pull fail, which must end the refresh and show the error
		// panel.
		standIn.server.blank("scenic.list");
		pull(a);
		await(() -> !v.isRefreshing());
		assertEquals(View.VISIBLE, a.ll_neterror.getVisibility());
		// The retry button hides the panel once its reload succeeds.
		click(a, R.id.btn_shuaxin);
		await(() -> a.ll_neterror.getVisibility() == View.GONE);
		// With the server stopped, the pull still ends and the error panel comes back.
		standIn.server.stop();
		pull(a);
		await(() -> !v.isRefreshing() && a.ll_neterror.getVisibility() == View.VISIBLE);
		network(false);
		// Offline, the pull ends at once, so it is asserted without await.
		pull(a);
		assertFalse(v.isRefreshing());
	}

	@Test
	public void showsAtMostFiveAds() {
		// Three ads are added to three already served: Addata keeps all six while the pager shows
		// five, and setCurrentItem(5) lands on the last index, 4.
		for (int i = 4; i <= 6; i++) {
			standIn.server.ad("1", "ad.png", "");
		}
		MenpiaoMainActivity a = start(MenpiaoMainActivity.class, new Intent());
		await(() -> a.Addata != null);
		assertEquals(6, a.Addata.size());
		a.adverViewPager.setCurrentItem(5);
		assertEquals(5, a.adverViewPager.getAdapter().getCount());
		assertEquals(4, a.adverViewPager.getCurrentItem());
	}
}
