package cn.rentevio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.instance.Instance;

/** The package (淘票) tests' shared part: the stand-in server, a member's login through the login screen, small lookups. */
abstract class TaopiaoTestBase {
	@Rule
	public StandIn standIn = new StandIn();

	/** Each test starts and ends logged out. */
	@Before
	@After
	public void logout() {
		Instance.getInstance().setLoginData(null);
	}

	/** Logs the seeded member in as a user would, on the login screen. */
	static void login() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.zhanghao)).setText("13800138000");
		((EditText) login.findViewById(R.id.phone)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		assertTrue(StandIn.await(() -> Instance.getInstance().isLogin()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A list's row as its adapter binds it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast reads this text. */
	static boolean awaitToast(String text) {
		return StandIn.await(() -> text.equals(toast()));
	}
}
