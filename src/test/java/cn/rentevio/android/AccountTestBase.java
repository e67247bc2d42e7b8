package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alviro.instance.Instance;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * What the account, Mine and More tests share: a fresh stand-in server, nobody logged in (the login lives in a
 * static singleton that outlasts a test), the seeded member logged in through the login screen, typing, tapping and
 * the last toast.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
	static final String MOBILE = "13800138000";
	static final String PASSWORD = "abc123";

	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void loggedOut() {
		Instance.getInstance().setLoginData(null);
	}

	/** The seeded member logs in on the login screen. */
	static void login() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.zhanghao, MOBILE);
		type(a, R.id.phone, PASSWORD);
		click(a, R.id.login);
		await(() -> Instance.getInstance().isLogin());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Taps the view under root whose text is this (dialog buttons have no id). */
	static void clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void await(Callable<Boolean> condition) {
		assertTrue("timed out", StandIn.await(condition));
	}

	/** Waits (the looper idling) until this is the latest toast. */
	static void expectToast(String expected) {
		StandIn.await(() -> expected.equals(toast()));
		assertEquals(expected, toast());
	}

	private ActivityController<FragmentActivity> host;

	/** The tabs' fragments are singletons that outlast a test: their host goes, so the next test can add them again. */
	@After
	public void closeHost() {
		if (host != null) {
			host.pause().stop().destroy();
		}
	}

	/** A tab's fragment shown in a bare activity, resumed. */
	FragmentActivity host(Fragment f) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity a = host.get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	/** Row i of a list, bound as the list would bind it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether the image view shows a picture fetched from the server (not one of the app's drawables). */
	static boolean downloaded(ImageView v) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
	}

	/** The user scrolls to the end of a pull-to-refresh list and pulls it up (loads the next page). */
	static void pullUp(View view) {
		ScrollView scroll = ((PullToRefreshScrollView) view).getRefreshableView();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int y = 396; y > 0; y -= 4) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 0, 0));
	}

	/** The host activity goes to the background and comes back (the tab resumes). */
	void resumeHost() {
		host.pause().resume();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
