package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;

import com.alviro.huitu.more.HelpActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class JingqulianpiaoActivityTest extends LpTestBase {

	// The pass home: its ads (post 2) open the activity page, its buttons the pass's screens, 获取联票 its web page
	// (LianpiaoPagesTest opens the intro and terms pages).
	@Test
	public void adsButtonsAndPagesOpen() {
		JingqulianpiaoActivity a = start(JingqulianpiaoActivity.class, null);
		await(() -> a.adverList.size() == 2);
		a.adverList.get(0).imageView.performClick();
		Intent ad = started(a, HelpActivity.class);
		assertEquals("http://m.app.example/wap/activity/3?session_key=&uid=&from=android", ad.getStringExtra("url"));
		a.adverList.get(1).imageView.performClick();
		assertNull(next(a));

		click(a, R.id.button1);
		started(a, LianpiaoRegisterActivity.class);
		click(a, R.id.button4);
		started(a, CaptureActivity.class);
		click(a, R.id.button3);
		assertFalse(started(a, LoginActivity.class).getBooleanExtra("showFeihuiyuan", true));
		click(a, R.id.button2);
		assertEquals("非会员直接激活", started(a, LoginByGuestActivity.class).getStringExtra("feihuiyuanStr"));
		login();
		click(a, R.id.button3);
		started(a, WodelianpiaoActivity.class);

		click(a, R.id.huoqulianpiao);
		Intent web = started(a, HelpActivity.class);
		assertEquals("http://m.tourapp.example/app/lp/huoqu", web.getStringExtra("url"));
		assertEquals(text(a, R.id.huoqulianpiao), web.getStringExtra("titleString"));
	}

	// Six ads fill the five dots and stop there; a pull (it reloads the ads) ends, also offline.
	@Test
	public void sixAdsShowFivePagesAndAPullEnds() {
		for (int i = 0; i < 4; i++) {
			standIn.server.ad("2", "ad.png", "");
		}
		JingqulianpiaoActivity a = start(JingqulianpiaoActivity.class, null);
		await(() -> a.Addata != null);
		a.adverViewPager.setCurrentItem(5);
		assertEquals(5, a.adverList.size());
		PullToRefreshBase<?> v = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_scrollview);
		pull(a);
		await(() -> !v.isRefreshing());
		offline();
		pull(a);
		await(() -> !v.isRefreshing());
	}

	// Searches reuse the screen's one queue; leaving stops it and drops the 出游预约 answer on its way.
	@Test
	public void leavingStopsTheQueueAndDropsTheAnswer() throws Exception {
		login();
		int before = dispatchers();
		ActivityController<JingqulianpiaoActivity> c = Robolectric.buildActivity(JingqulianpiaoActivity.class, null).setup();
		JingqulianpiaoActivity a = c.get();
		search(a, "黄山");
		search(a, "合肥");
		click(a, R.id.button2);
		leave(c, before);
		assertNull(next(a));
	}
}
