package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.instance.Instance;
import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * What every job's test shares: a fresh stand-in server, nobody logged in (the login lives in a static singleton that
 * outlasts a test), the seeded member logged in through the login screen, and what a user does on screens and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	static final String MOBILE = "13800138000";
	static final String PASSWORD = "abc123";

	@Rule
	public StandIn standIn = new StandIn();

	@Before
	@After
	public void loggedOut() {
		Instance.getInstance().setLoginData(null);
	}

	/** The seeded member logs in on the login screen. */
	static void login() {
		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.zhanghao, MOBILE);
		type(a, R.id.phone, PASSWORD);
		click(a, R.id.login);
		await(() -> Instance.getInstance().isLogin());
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent of the screen asked for next (the list is the whole app's), or null. */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen asked for next, checked to be of this class. */
	static Intent started(Activity from, Class<?> cls) {
		Intent intent = next(from);
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen asked for, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		return start(cls, started(from, cls));
	}

	/** Waits for the server's answer to ask for a screen of this class. */
	static Intent awaitStarted(Activity from, Class<?> cls) {
		StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return started(from, cls);
	}

	static <T extends Activity> T awaitOpen(Activity from, Class<T> cls) {
		return start(cls, awaitStarted(from, cls));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Idles the looper until the condition holds; fails if it never does. */
	static void await(Callable<Boolean> condition) {
		assertTrue("timed out", StandIn.await(condition));
	}

	/** The request queues' network threads now running (four for each queue that was started and not stopped). */
	static int dispatchers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NetworkDispatcher && t.isAlive()) {
				n++;
			}
		}
		return n;
	}

	/** Waits until no more queue threads run than before: the screens since then stopped their queues. */
	static void awaitStopped(int before) {
		await(() -> dispatchers() <= before);
	}

	/**
	 * The user leaves the screen while the answer to its last call is on its way (sent, not yet handed to the screen); then
	 * waits until no more queue threads run than before and lets the main looper run what is left.
	 */
	static void leave(ActivityController<?> c, int before) throws InterruptedException {
		Thread.sleep(500);
		c.pause().stop().destroy();
		awaitStopped(before);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device has no network at all (or has it back). */
	static void network(boolean on) {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	/** Waits until this is the latest toast. */
	static void awaitToast(String text) {
		StandIn.await(() -> text.equals(toast()));
		assertEquals(text, toast());
	}

	/** Row i of a list, bound as the list binds it. */
	static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of a list the way the user does, with its own row view. */
	static void tapRow(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	/** Types into the screen's search box (id keyword) and presses search. */
	static void search(Activity a, String text) {
		EditText box = (EditText) a.findViewById(R.id.keyword);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Picks a child of a group on a filter screen (id expendlist), the group opened first. */
	static void pick(Activity filter, int group, int child) {
		ExpandableListView list = (ExpandableListView) filter.findViewById(R.id.expendlist);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/**
	 * The user pulls the list's pull-to-refresh view (id pull_refresh_scrollview) and lets go: the view must allow a pull
	 * in its current mode; it shows that it refreshes, and its listener runs, as the library does on release.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(Activity a) {
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(R.id.pull_refresh_scrollview);
		assertTrue("pull is off", v.isPullToRefreshEnabled());
		v.setRefreshing(false);
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The user scrolls to the end of a pull-to-refresh list and drags it up with a finger (loads the next page). */
	static void pullUp(View view) {
		((PullToRefreshScrollView) view).getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 360, 0));
		for (int y = 340; y >= 0; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
	}

	/** In the latest dialog: picks a row of its single-choice list (none if negative), then taps the button with this text. */
	static void choose(int row, String button) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (row >= 0) {
			tapRow(find(root, ListView.class, null), row);
		}
		find(root, Button.class, button).performClick();
	}

	/** Taps the view under root whose text is this (dialog buttons have no id). */
	static void clickText(View root, String text) {
		find(root, TextView.class, text).performClick();
	}

	/** The first view under v of this class (with this text, if given). */
	@SuppressWarnings("unchecked")
	static <V extends View> V find(View v, Class<V> cls, String text) {
		if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return (V) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), cls, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
