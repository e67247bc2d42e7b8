package cn.rentevio.android;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.MultipartGsonRequest;
import com.android.volley.toolbox.Volley;
import com.alviro.huitu.datas.LoginDataEntity;
import com.alviro.huitu.net.HttpAPI;
import com.alviro.instance.Instance;

/** What the 门票 (scenic ticket) tests share: the stand-in server, the seeded member's login, starting screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class MpTest {
	@Rule
	public StandIn standIn = new StandIn();

	/** A fresh process: nobody logged in. */
	@Before
	@After
	public void logout() {
		Instance.getInstance().setLoginData(null);
	}

	/** Logs the seeded member (13800138000) in, as the login screen would leave it. */
	static void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "13800138000");
		params.put("password", "abc123");
		Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(new MultipartGsonRequest<LoginDataEntity>(HttpAPI.user_login,
				params, LoginDataEntity.class, new Response.Listener<LoginDataEntity>() {
					@Override
					public void onResponse(LoginDataEntity response) {
						Instance.getInstance().setLoginData(response.get_data());
					}
				}, null));
		StandIn.await(() -> Instance.getInstance().isLogin());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent of the screen the given one asked for next, which must be of this type. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
		}
		return intent;
	}

	/** Starts that screen (the system's part). */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, started(from, type));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps row i of a list the way the user does, with its own row view. */
	static void tapRow(AdapterView<?> list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, i);
	}
}
