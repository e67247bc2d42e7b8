/*
 * Robolectric tests of the launch path through Splash, which after its delay finishes and asks for
 * the welcome guide on a first launch or for MainActivity otherwise, going by the boolean
 * "isFirstIn" in the "first_pref" preferences. splash() runs Splash to that point and returns the
 * intent it started. Each test then builds the next screen from that intent, so screens run in the
 * order a user meets them.
 */
package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.rentevio.welcome.WelcomeActivity;

public class LaunchTest extends JobTest {

	/** Runs Splash from the given intent past its delay; returns the activity it asks for. */
	static Intent splash(Intent launch) {
		Activity splash = start(Splash.class, launch);
		// Advancing the main looper by 1000 ms lets Splash's delayed step run; if its delay were
		// longer, the isFinishing check below would fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(splash.isFinishing());
		return next(splash);
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseStartButtonOpensMain() {
		Context app = RuntimeEnvironment.getApplication();
		Intent guide = splash(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		// The first launch must have stored false; the default true makes a missing key fail here
		// as well.
		assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, guide).setup();
		WelcomeActivity welcome = c.get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welcome);
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(pager.findViewById(R.id.iv_shake).getAnimation());
		int[] animated = { R.id.iv_car, R.id.iv_girl };
		// Page 1 pairs with animated[0] and page 2 with animated[1]; the 500 ms idle gives each
		// page change time to start its animation.
		for (int page = 1; page <= 2; page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertNotNull(pager.findViewById(animated[page - 1]).getAnimation());
		}
		pager.findViewById(R.id.iv_start).performClick();
		Intent main = started(welcome, MainActivity.class);
		// Started from the guide, MainActivity gets an empty "result" extra rather than a scan
		// code.
		assertEquals("", main.getStringExtra("result"));
		assertTrue(welcome.isFinishing());
		c.destroy();
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void laterLaunchFromALinkGoesToMainWhichOpensTheScanResult() {
		// commit() writes synchronously, so Splash reads false on its first look.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		Intent main = splash(new Intent(Intent.ACTION_VIEW, Uri.parse("http://lp.tickets.example/lp/code/LP20150001")));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
		// MainActivity starts ScanResultActivity during setup, carrying the link's last path
		// segment, so the intent is already queued here.
		Intent scan = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("LP20150001", scan.getExtras().getString("result"));
		c.pause().stop().destroy();
	}
}
