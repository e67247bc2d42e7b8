/*
 * Tests the package home screen: the located region's packages in a grid, ads in a pager, the
 * region picker dialog, keyword search, and links into other screens. It also checks that a pull
 * ends and that a closed home lets go of its queue and the location. pickRegion drives the picker
 * dialog and asserts that the region button then shows the chosen province. Tests change the
 * region and then wait for the grid count the server returns for it.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.more.HelpActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class TaopiaoMainActivityTest extends JobTest {

	@Test
	public void homeShowsTheLocatedRegionsPackagesAndAds() {
		TaopiaoMainActivity a = start(TaopiaoMainActivity.class, null);
		GridView grid = (GridView) a.findViewById(R.id.gridviewtp);
		ViewPager ads = (ViewPager) a.findViewById(R.id.main_adver);
		// For the located region the server returns five packages and three ads, and the button
		// reads 安徽.
		await(() -> grid.getAdapter().getCount() == 5 && ads.getAdapter().getCount() == 3);
		assertEquals("安徽", text(a, R.id.btn_right));
		a.adverList.get(0).imageView.performClick();
		Intent ad = started(a, HelpActivity.class);
		// session_key and uid are empty because no one is logged in.
		assertEquals("http://m.app.example/wap/activity/1?session_key=&uid=&from=android", ad.getStringExtra("url"));
		grid.performItemClick(null, 0, 0);
		Intent detail = started(a, TaopiaoDetailActivity.class);
		assertEquals("黄山+宏村三日游", ((TPListItem) detail.getSerializableExtra("data")).get_title());
	}

	@Test
	public void regionPickerSearchAndLinksIntoTheList() {
		TaopiaoMainActivity a = start(TaopiaoMainActivity.class, null);
		GridView grid = (GridView) a.findViewById(R.id.gridviewtp);
		await(() -> grid.getAdapter().getCount() == 5);
		click(a, R.id.ll_nearby);
		// The nearby button passes the located coordinates on as strings.
		Intent nearby = next(a);
		assertEquals("117.23", nearby.getStringExtra("longitude"));
		assertEquals("31.82", nearby.getStringExtra("latitude"));
		pickRegion(a, "四川");
		await(() -> grid.getAdapter().getCount() == 3);
		EditText keyword = (EditText) a.findViewById(R.id.keyword);
		keyword.setText("昭化");
		// The search runs from the keyboard's search action; 昭化 narrows the three Sichuan packages
		// to one.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> grid.getAdapter().getCount() == 1);
		assertEquals("昭化古城+剑门关一日游", a.TPlistItems.get(0).get_title());
		click(a, R.id.ll_scenic);
		Intent list = started(a, JingqutaopiaoActivity.class);
		// The scenic list link carries the chosen province's id, 510000 for 四川.
		assertEquals("510000", list.getStringExtra("provinceid"));
		pickRegion(a, "天津");
		// 天津 has no packages, so the grid is hidden and the no-record panel shows.
		await(() -> a.findViewById(R.id.ll_norecord).getVisibility() == View.VISIBLE);
		assertEquals("[暂无相关套票]", Start.texts(a.findViewById(R.id.ll_norecord)).toString());
		assertEquals(View.GONE, grid.getVisibility());
		standIn.server.stop();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitToast("网络异常，获取数据失败!!");
	}

	/** A pull ends with the answer, a sixth ad is left out (five dots), and a closed home lets go of its queue and the location. */
	@Test
	public void pullEndsSixAdsShowFiveAndClosingLetsGo() {
		// Three added ads on top of the three already served make six; the pager is expected to
		// hold five.
		for (int i = 0; i < 3; i++) {
			standIn.server.ad("1", "ad.png", "");
		}
		int before = dispatchers();
		ActivityController<TaopiaoMainActivity> c = Robolectric.buildActivity(TaopiaoMainActivity.class).setup();
		TaopiaoMainActivity a = c.get();
		GridView grid = (GridView) a.findViewById(R.id.gridviewtp);
		ViewPager ads = (ViewPager) a.findViewById(R.id.main_adver);
		await(() -> grid.getAdapter().getCount() == 5 && ads.getAdapter().getCount() == 5);
		// Index 5 is one past the last of the five pages.
		ads.setCurrentItem(5);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_scrollview);
		pull(a);
		await(() -> !pull.isRefreshing());
		pickRegion(a, "四川");
		// After the home is destroyed, starting the location client and idling must not change the
		// region; the button keeps 四川.
		c.pause().stop().destroy();
		((MyApplication) a.getApplication()).mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("四川", text(a, R.id.btn_right));
		awaitStopped(before);
	}

	/** Taps the region button and picks a province in the dialog. */
	private static void pickRegion(TaopiaoMainActivity a, String name) {
		click(a, R.id.btn_right);
		// In the dialog's content, the first child holds the province list at index 1 and the
		// control that applies the choice at index 2.
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup layout = (ViewGroup) d.findViewById(android.R.id.content);
		layout = (ViewGroup) layout.getChildAt(0);
		ListView provinces = (ListView) layout.getChildAt(1);
		for (int i = 0; i < provinces.getCount(); i++) {
			if (name.equals(provinces.getItemAtPosition(i).toString())) {
				provinces.performItemClick(null, i, i);
			}
		}
		layout.getChildAt(2).performClick();
		assertEquals(name, text(a, R.id.btn_right));
	}
}
