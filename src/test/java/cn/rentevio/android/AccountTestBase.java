package cn.rentevio.android;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

/** What the account, Mine and More tests add: a tab's fragment in a bare host, and pictures fetched from the server. */
public abstract class AccountTestBase extends JobTest {
	private ActivityController<FragmentActivity> host;

	/** The tabs' fragments are singletons that outlast a test: their host goes, so the next test can add them again. */
	@After
	public void closeHost() {
		if (host != null) {
			host.pause().stop().destroy();
			host = null;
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

	/** The host activity goes to the background and comes back (the tab resumes). */
	void resumeHost() {
		host.pause().resume();
	}

	/** Whether the image view shows a picture fetched from the server (not one of the app's drawables). */
	static boolean downloaded(ImageView v) {
		Drawable d = v.getDrawable();
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
	}
}
