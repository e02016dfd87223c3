package com.quanonix.ticket;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonix.ticket.server.TicketServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the server stand-in runs in-process, and the helpers do the host's part
 * (running the main looper while the app's background work answers, launching the screen it starts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TicketServer.start();
	}

	private static Object startConfig;

	@Before
	public void keepStartConfig() {
		startConfig = SessionManager.appConfig;
	}

	/** Each test's device has its own storage folder, which FileProvider would otherwise keep from the first test. */
	@Before
	public void freshFileRoots() throws Exception {
		java.lang.reflect.Field f = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		f.setAccessible(true);
		((java.util.Map<?, ?>) f.get(null)).clear();
	}

	/**
	 * Lets the app's start-up work land first: each test's new application loads its config in the background and
	 * puts a new one in SessionManager.appConfig, which would otherwise replace the settings a test makes on it.
	 */
	public static void settleConfig() throws Exception {
		waitUntil(() -> SessionManager.appConfig != null && SessionManager.appConfig != startConfig);
	}

	/** Lets the background work a test started end within it, so that nothing it posts lands in the next test. */
	@After
	public void quietBackground() throws Exception {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}

	/** Runs the main looper until the condition holds, failing after 60 seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok = condition.call();
			if (ok != null && ok) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper, with its delayed messages, for the given time. */
	public static void run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity the app starts, and launches it as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		if (expected != null && !expected.equals(cls)) {
			fail("started " + cls.getName() + ", not " + expected.getName());
		}
		return (T) Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** The texts a user sees on the screen, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
