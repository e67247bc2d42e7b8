package cn.rentevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.fragment.MainFragment;
import com.alviro.huitu.datas.LPScenicListItemsEntity;
import com.alviro.huitu.datas.LoginDataEntity;
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.datas.UserLPItemsEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Shared by the pass (联票) and booking (预约) tests: the stand-in server, the seeded member's login, what the member
 * does on another device (plain calls to the server), and the taps a user makes on screens and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LpTestBase {
	@Rule
	public StandIn standIn = new StandIn();

	/** A fresh process: nobody logged in. */
	@Before
	public void freshProcess() {
		Instance.getInstance().setLoginData(null);
	}

	/** Logs the seeded member (13800138000, bound to pass 88880002 as bind id 1) in, as LoginActivity would. */
	static void login() {
		LoginDataEntity e = new Gson().fromJson(post(HttpAPI.user_login, "username", "13800138000", "password", "abc123"),
				LoginDataEntity.class);
		Instance.getInstance().setLoginData(e.get_data());
	}

	/** A form POST to the stand-in (through the proxy the rule set), for what happens outside the app; the answer's JSON. */
	static String post(String url, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					b.write(buf, 0, n);
				}
			}
			return b.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The network fails from now on: the proxy points at a port nothing listens on. */
	static void offline() {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The member's session, for calls made on their behalf. */
	static String[] session(String... kv) {
		String[] all = new String[kv.length + 4];
		all[0] = "uid";
		all[1] = Instance.getInstance().getLoginData().get_userid();
		all[2] = "session_key";
		all[3] = Instance.getInstance().getLoginData().get_session_key();
		System.arraycopy(kv, 0, all, 4, kv.length);
		return all;
	}

	static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Bundle extras(Object... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Boolean) {
				b.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
			} else if (kv[i + 1] instanceof java.io.Serializable && !(kv[i + 1] instanceof String)) {
				b.putSerializable((String) kv[i], (java.io.Serializable) kv[i + 1]);
			} else {
				b.putString((String) kv[i], (String) kv[i + 1]);
			}
		}
		return b;
	}

	/** MainActivity as a fresh process starts it: its home tab's singleton fragment new. */
	static MainActivity startMain(Intent intent) {
		ReflectionHelpers.setStaticField(MainFragment.class, "instaFragment", new MainFragment());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The activity the screen asked for next, checked to be of this class. */
	static Intent next(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity the screen asked for, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	static void awaitToast(String text) {
		StandIn.await(() -> text.equals(toast()));
		assertEquals(text, toast());
	}

	/** Waits for the server's answer to start an activity of this class. */
	static Intent awaitNext(Activity from, Class<?> cls) {
		StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Waits for the server's answer to start an activity of this class, and starts it as the system would. */
	static <T extends Activity> T awaitOpen(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, awaitNext(from, cls)).setup().get();
	}

	/**
	 * The user pulls the list's pull-to-refresh view (id pull_refresh_scrollview) and lets go: the view must allow a pull
	 * in its current mode, and its listener runs as the library runs it on release.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(Activity a) {
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(R.id.pull_refresh_scrollview);
		assertTrue("pull is off", v.isPullToRefreshEnabled());
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps this entry of the popup menu (TopMenu, TopRightMenu) showing last. */
	static void menu(int position) {
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The list (id listview) of the screen: its row count, and a row as the screen binds it. */
	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount();
	}

	static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.performItemClick(row(a, position), position, position);
	}

	/** The passes bound to the logged-in member now, as the server lists them. */
	static List<UserLPItem> myPasses() {
		return new Gson().fromJson(post(HttpAPI.user_lp_list, session("page", "1")), UserLPItemsEntity.class).get_data().get_info();
	}

	static boolean boundToMember(String code) {
		for (UserLPItem i : myPasses()) {
			if (i.get_lpcode().equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** The spots of pass type 1 as lp_scenic_list gives them (all on one page). */
	static List<LPScenicListItem> spots() {
		return new Gson().fromJson(post(HttpAPI.lp_scenic_list, "typeid", "1", "pagesize", "20"), LPScenicListItemsEntity.class).get_data()
				.get_info();
	}

	static LPScenicListItem spot(String scenicId) {
		for (LPScenicListItem s : spots()) {
			if (s.get_scenicId().equals(scenicId)) {
				return s;
			}
		}
		throw new AssertionError(scenicId);
	}

	/** In the latest dialog: picks a row of its single-choice list, then taps the button with this text. */
	static void choose(int row, String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		ListView list = find(root, ListView.class, null);
		if (row >= 0) {
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		find(root, Button.class, button).performClick();
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V find(View v, Class<V> cls, String text) {
		if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
