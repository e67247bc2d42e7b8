package cn.rentevio.android;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alviro.huitu.datas.LPScenicListItem;
import com.alviro.huitu.datas.LPScenicListItemsEntity;
import com.alviro.huitu.datas.UserLPItem;
import com.alviro.huitu.datas.UserLPItemsEntity;
import com.alviro.huitu.fragment.MainFragment;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * What the pass (联票) and booking (预约) tests add: what the member does on another device (plain calls to the server;
 * the seeded member holds pass 88880002 as bind id 1), and the screens' lists and menus.
 */
public abstract class LpTestBase extends JobTest {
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

	/** The network works again: the proxy points back at the stand-in. */
	void online() {
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.port()));
	}

	/** The user pulls the screen's list up at its end and the next page fails to load: the pull ends. */
	static void pullUpFails(Activity a) {
		PullToRefreshBase<?> v = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_scrollview);
		pullUp(v);
		StandIn.await(() -> !v.isRefreshing());
		assertFalse("the pull never ends", v.isRefreshing());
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

	/** An intent with these extras (key, value, key, value...). */
	static Intent extras(Object... kv) {
		Intent intent = new Intent();
		for (int i = 0; i < kv.length; i += 2) {
			intent.putExtra((String) kv[i], (Serializable) kv[i + 1]);
		}
		return intent;
	}

	/** MainActivity as a fresh process starts it: its home tab's singleton fragment new. */
	static MainActivity startMain(Intent intent) {
		ReflectionHelpers.setStaticField(MainFragment.class, "instaFragment", new MainFragment());
		return start(MainActivity.class, intent);
	}

	/** Taps this entry of the popup menu (TopMenu, TopRightMenu) showing last. */
	static void menu(int position) {
		tapRow((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), position);
	}

	/** The list (id listview) of the screen: its row count, and a row as the screen binds it. */
	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount();
	}

	static View row(Activity a, int position) {
		return row((ListView) a.findViewById(R.id.listview), position);
	}

	static void tapRow(Activity a, int position) {
		tapRow((ListView) a.findViewById(R.id.listview), position);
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
}
