package cn.rentevio.android;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.standin.StandInServer;

/**
 * The start: launches the app as Android would, with Robolectric as its host. It starts the stand-in server,
 * resolves the manifest's MAIN/LAUNCHER activity, runs it, lets the looper run past its delays, starts each
 * activity the app asks for (the system's part) and prints each screen it reaches: the activity, its visible
 * texts, and the toasts and dialogs shown. It taps nothing; it stops when the app asks for no further activity.
 * -Dstart.link=URL launches from a link (ACTION_VIEW with that data); -Dstart.launches=N launches N times in a row
 * (the app's stored state kept, as on a device), so the second launch shows a later start.
 * Not a test (surefire's default includes don't match it): run it with -Dtest=Start (see README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final int STEPS = 10;

	int toasts;
	List<Dialog> dialogs = new ArrayList<Dialog>();

	@Test
	public void start() throws ClassNotFoundException {
		StandInServer server = StandIn.open();
		try {
			Application app = RuntimeEnvironment.getApplication();
			String link = System.getProperty("start.link", "");
			for (int launch = 1; launch <= Integer.getInteger("start.launches", 1); launch++) {
				Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				if (!link.isEmpty()) {
					next.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
				}
				System.out.println("[start] launch " + launch + ": " + next);
				for (int step = 1; next != null && step <= STEPS; step++) {
					Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
					settle(a);
					print(step, a);
					next = next(a);
				}
				System.out.println("[start] the app asks for no further activity");
			}
		} finally {
			StandIn.close(server);
		}
	}

	/** The next activity the app asks for (of the activity, else of the application); asks for others are only shown. */
	static Intent next(Activity a) {
		Intent next;
		while ((next = shadowOf(a).getNextStartedActivity()) != null
				|| (next = shadowOf(a.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				return next;
			}
			System.out.println("[start]   asks the system for: " + next);
		}
		return null;
	}

	void print(int step, Activity a) {
		System.out.println("[start] screen " + step + ": " + a.getClass().getName());
		List<String> texts = texts(a.getWindow().getDecorView());
		for (String t : texts) {
			System.out.println("[start]   " + t);
		}
		if (texts.isEmpty()) {
			System.out.println("[start]   (no texts)");
		}
		List<Toast> shown = shadowOf(a.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("[start]   toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!dialogs.contains(d)) {
				dialogs.add(d);
				System.out.println("[start]   dialog " + d.getClass().getSimpleName() + (d.isShowing() ? "" : " (closed)") + ": "
						+ texts(d.getWindow().getDecorView()));
			}
		}
	}

	/** Runs the main looper (its clock too) until the screen's texts stay the same for a second, at most ~10 s. */
	static void settle(Activity a) {
		String last = null;
		long end = System.currentTimeMillis() + 10000;
		long quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			String now = texts(a.getWindow().getDecorView()).toString() + ShadowDialog.getShownDialogs().size()
					+ ShadowToast.shownToastCount();
			quiet = now.equals(last) ? quiet + 100 : 0;
			last = now;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The non-empty texts of the shown TextViews (and Buttons) under v, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
