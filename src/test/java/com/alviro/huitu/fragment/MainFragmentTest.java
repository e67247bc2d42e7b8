/*
 * Tests the home fragment inside MainActivity against the server in standIn. Before each test the
 * login is cleared and a new MainFragment is stored in its static field. open() builds the
 * activity and takes the home view from that field, and after each test the activity is torn down.
 * The tests check the server-filled ads, packages and tickets, the screen each shortcut starts,
 * automatic login from saved credentials, and reloading after the server was unreachable.
 */
package com.alviro.huitu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.rentevio.android.CaptureActivity;
import cn.rentevio.android.JingdianmenpiaoActivity;
import cn.rentevio.android.JingqulianpiaoActivity;
import cn.rentevio.android.JingqutaopiaoActivity;
import cn.rentevio.android.LianpiaoRegisterActivity;
import cn.rentevio.android.LoginByGuestActivity;
import cn.rentevio.android.MainActivity;
import cn.rentevio.android.MenpiaoMainActivity;
import cn.rentevio.android.MenpiaoXiangqingActivity;
import cn.rentevio.android.R;
import cn.rentevio.android.StandIn;
import cn.rentevio.android.Start;
import cn.rentevio.android.TaopiaoDetailActivity;
import cn.rentevio.android.TaopiaoMainActivity;
import cn.rentevio.android.WodelianpiaoDetailActivity;

import com.alviro.huitu.datas.ScenicBrief;
import com.alviro.huitu.datas.TPListItem;
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.more.HelpActivity;
import com.alviro.instance.Instance;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	@Rule
	public StandIn standIn = new StandIn();
	ActivityController<MainActivity> c;
	MainActivity main;
	View home;

	@Before
	public void freshStart() {
		// a fresh process: no login, a new home singleton
		Instance.getInstance().setLoginData(null);
		// open() reads the home view from this static field, so the new instance must be in place
		// before the activity is built.
		MainFragment.instaFragment = new MainFragment();
	}

	@After
	public void close() {
		// c is set only in open(). Every test here calls open() first.
		c.pause().stop().destroy();
	}

	void open() {
		c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		home = MainFragment.instaFragment.getView();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls step through the
	 * started screens in order.
	 */
	Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void showsAdsPackagesAndTicketsFromTheServerEachOpeningItsScreen() {
		open();
		ViewPager ads = (ViewPager) home.findViewById(R.id.main_adver);
		GridView grid = (GridView) home.findViewById(R.id.GridView);
		ListView list = (ListView) home.findViewById(R.id.listview);
		// All three parts fill asynchronously, so the test waits until there are 3 ads, 4 packages
		// and 8 tickets before reading any of them.
		assertTrue(StandIn.await(() -> ads.getAdapter().getCount() == 3 && grid.getChildCount() == 4 && list.getChildCount() == 8));
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot2).getVisibility());
		assertEquals(Arrays.asList("黄山+宏村三日游", "￥358"), Start.texts(grid.getChildAt(0)));
		assertEquals(Arrays.asList("黄山风景区", "AAAAA", "安徽省  黄山市", "￥100", "￥310"), Start.texts(list.getChildAt(0)));

		MainFragment.instaFragment.adverList.get(0).imageView.performClick();
		Intent ad = next();
		assertEquals(HelpActivity.class.getName(), ad.getComponent().getClassName());
		// session_key and uid are empty because freshStart cleared the login.
		assertEquals("http://m.app.example/wap/activity/1?session_key=&uid=&from=android", ad.getStringExtra("url"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("黄山+宏村三日游", ((TPListItem) next().getSerializableExtra("data")).get_title());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("黄山风景区", ((ScenicBrief) next().getSerializableExtra("data")).get_scenicName());
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		open();
		// ids and screens are parallel arrays: the i-th button must start the i-th screen, so
		// their order has to match. Without a login, 出游预约 opens guest login.
		int[] ids = { R.id.jingqumenpiao, R.id.jingqutaopiao, R.id.taopiaotehui, R.id.menpiaohot, R.id.btn_jingqulianpiao,
				R.id.btn_zhuce, R.id.btn_right, R.id.btn_chuyouyuyue };
		Class<?>[] screens = { MenpiaoMainActivity.class, TaopiaoMainActivity.class, JingqutaopiaoActivity.class,
				JingdianmenpiaoActivity.class, JingqulianpiaoActivity.class, LianpiaoRegisterActivity.class,
				CaptureActivity.class, LoginByGuestActivity.class };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		home.findViewById(R.id.btn_left).performClick();
		// The phone call is started through the application, not through main, so it is read from
		// the application's shadow.
		assertEquals("tel:400 000 0000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// logged in with one bound pass, 出游预约 opens that pass
		RuntimeEnvironment.getApplication().getSharedPreferences("huitu", 0).edit().putString("zhanghao", "13800138000")
				.putString("mima", "abc123").commit();
		// With the account and password saved in "huitu", reopening the activity logs in by
		// itself.
		c.pause().stop().destroy();
		open();
		assertTrue(StandIn.await(() -> Instance.getInstance().isLogin()));
		home.findViewById(R.id.btn_chuyouyuyue).performClick();
		// peek waits for the pass screen to start without removing it, and next() then takes that
		// intent.
		assertTrue(StandIn.await(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent pass = next();
		assertEquals(WodelianpiaoDetailActivity.class.getName(), pass.getComponent().getClassName());
		assertEquals("88880002", ((UserLPItem) pass.getSerializableExtra("data")).get_lpcode());
	}

	@Test
	public void withoutAnAnswerItOffersRefreshWhichReloads() {
		// The server is stopped before open(), so the first load fails and the network-error panel
		// appears.
		standIn.server.stop();
		open();
		View neterror = home.findViewById(R.id.ll_neterror);
		assertTrue(StandIn.await(() -> neterror.getVisibility() == View.VISIBLE));

		// A new server is placed in standIn. Refreshing reloads the 8 tickets and hides the error
		// panel.
		standIn.server = StandIn.open();
		home.findViewById(R.id.btn_shuaxin).performClick();
		ListView list = (ListView) home.findViewById(R.id.listview);
		assertTrue(StandIn.await(() -> list.getChildCount() == 8));
		assertEquals(View.GONE, neterror.getVisibility());
	}
}
