/*
 * Drives MainActivity under Robolectric through its bottom tabs, the home tab's ad pager and
 * pull-to-refresh, the back key, the silent login from saved preferences, and the optional and
 * mandatory update dialogs. Each test builds the activity through main(), which keeps the
 * controller in c so that close() can pause, stop and destroy it after the test. A test that tears
 * the activity down itself sets c to null, so close() skips it. freshStart() replaces the static
 * instaFragment of two tabs before every test, so no fragment instance carries over from an
 * earlier activity. Server answers are arranged before main(), so the first requests already see
 * them.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.alviro.huitu.fragment.DingdanFragment;
import com.alviro.huitu.fragment.GengduoFragment;
import com.alviro.huitu.fragment.MainFragment;
import com.alviro.huitu.fragment.WodeFragment;
import com.alviro.huitu.utils.QuerenDialog;
import com.alviro.instance.Instance;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class MainTabsTest extends JobTest {
	/**
	 * Set by main() and read by close(); null when no activity is open or when the test has
	 * already closed it.
	 */
	ActivityController<MainActivity> c;

	@Before
	public void freshStart() {
		// a fresh process: new singleton tabs
		ReflectionHelpers.setStaticField(MainFragment.class, "instaFragment", new MainFragment());
		ReflectionHelpers.setStaticField(WodeFragment.class, "instaFragment", new WodeFragment());
	}

	@After
	public void close() {
		// Skips tests that never called main() and the test that destroys its activity itself and
		// clears c.
		if (c != null) {
			c.pause().stop().destroy();
		}
	}

	MainActivity main() {
		// setup() runs create, start, resume and visible, so the tabs and their fragments are
		// attached when the activity is returned.
		c = Robolectric.buildActivity(MainActivity.class).setup();
		return c.get();
	}

	@Test
	public void tabsShowTheirFragments() {
		MainActivity main = main();
		// tabs[i] pairs with pages[i]; the home tab comes last, so switching back to the
		// first-shown fragment is checked too.
		int[] tabs = { R.id.tab_order, R.id.tab_user, R.id.tab_more, R.id.tab_main_page };
		Class<?>[] pages = { DingdanFragment.class, WodeFragment.class, GengduoFragment.class, MainFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Idling the main looper runs the pending fragment transaction; without it
			// findFragmentById could still return the previous page.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());
			// isShown() requires the view and all its ancestors to be visible, so a fragment that
			// is added but hidden fails here.
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().isShown());
		}
	}

	@Test
	public void homeTabShowsFiveAdsAtMostEndsAFailedRefreshAndStopsItsQueuesWhenClosed() throws Exception {
		// Three ads are added on top of those already served, so the pager has more than five to
		// choose from and must stop at five.
		for (int i = 0; i < 3; i++) {
			standIn.server.ad("1", "ad.png", "");
		}
		int before = dispatchers();
		MainActivity main = main();
		ViewPager ads = (ViewPager) main.findViewById(R.id.main_adver);
		// Waiting for more than one page lets the ad answer arrive before the exact count of five
		// is asserted.
		await(() -> ads.getAdapter().getCount() > 1);
		assertEquals(5, ads.getAdapter().getCount());
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_scrollview);
		// With a blank scenic list answer the pull fails, and the await proves the refresh
		// indicator still ends.
		standIn.server.blank("scenic.list");
		pull(main);
		await(() -> !pull.isRefreshing());
		// This second pull is not awaited, so leave() runs while its request may still be in
		// flight.
		pull(main);
		leave(c, before);
		// Clearing c keeps close() from pausing and destroying this controller after leave().
		c = null;
	}

	@Test
	public void backOnTheOrdersTabChecksTheHomeTab() {
		MainActivity main = main();
		main.findViewById(R.id.tab_order).performClick();
		// A full press, down and then up, is dispatched as a real key press would arrive; the
		// looper is idled afterwards so the tab switch settles.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_main_page)).isChecked());
		assertEquals(MainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());
		// Clicking the orders tab again proves the back press left it usable.
		main.findViewById(R.id.tab_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DingdanFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());
	}

	@Test
	public void logsInSilentlyWithTheSavedAccountAndReportsTheDevice() {
		// The saved account and password are written with commit(), which is synchronous, so they
		// are stored before main() starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("huitu", 0).edit().putString("zhanghao", "13800138000")
				.putString("mima", "abc123").commit();
		MainActivity main = main();
		await(() -> Instance.getInstance().isLogin());
		assertEquals("1", Instance.getInstance().getLoginData().get_userid());
		// The first-install flag must turn false after the saved account logs in, without any user
		// action.
		await(() -> !main.getSharedPreferences("first_pref_install", 0).getBoolean("isFirst", true));
	}

	@Test
	public void anOptionalUpdateIsDownloadedWithProgressAndAnUnsignedFileRefused() {
		// External storage is reported mounted so the update can go on to the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The false flag here and true in the next test are the only difference between the
		// optional and the mandatory case.
		standIn.server.release(2, false);
		MainActivity main = main();
		await(() -> ShadowDialog.getLatestDialog() instanceof QuerenDialog);
		View update = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(Arrays.asList("版本升级", "有新版本，是否需要更新！", "更新最新版本", "取消"), Start.texts(update));
		clickText(update, "更新最新版本");
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		awaitToast("下载新版本失败!");
		await(() -> !pd.isShowing());
		// Progress equal to the served file's length shows every byte arrived before the file was
		// refused; the activity stays open because the update was optional.
		assertEquals(new File("stubs/data/update.apk").length(), pd.getProgress());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aMandatoryUpdateHasNoCancelAndItsFailureClosesMain() {
		standIn.server.release(2, true);
		MainActivity main = main();
		await(() -> ShadowDialog.getLatestDialog() instanceof QuerenDialog);
		View update = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Only three texts: the mandatory dialog has no cancel button.
		assertEquals(Arrays.asList("版本升级", "需要升级到新版本才能使用！", "立刻更新"), Start.texts(update));
		clickText(update, "立刻更新");
		await(() -> main.isFinishing());
	}
}
