package cn.rentevio.android;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import android.os.Looper;

import cn.rentevio.standin.StandInServer;

/**
 * The stand-in server for a test: {@code @Rule public StandIn standIn = new StandIn();} starts a fresh one (state as
 * seeded) before each test, points the JVM's HTTP proxy at it, and stops it and clears the proxy after.
 * {@link #await(Callable)} idles the main looper, where Volley delivers answers, until a condition holds.
 */
public class StandIn extends ExternalResource {
	public StandInServer server;

	@Override
	protected void before() {
		server = open();
	}

	@Override
	protected void after() {
		close(server);
	}

	/** Starts a stand-in server and routes the app's HTTP through it (also for the start runner). */
	public static StandInServer open() {
		StandInServer s = StandInServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public static void close(StandInServer s) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		s.stop();
	}

	/** Runs the main looper's due tasks until the condition holds or about 10 s pass; returns whether it held. */
	public static boolean await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
