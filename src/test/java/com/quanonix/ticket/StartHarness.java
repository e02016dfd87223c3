package com.quanonix.ticket;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's harness (README): launches the manifest's launcher activity, runs the looper
 * until the next screen shows, and prints that screen's visible texts. Not part of the test run.
 */
public class StartHarness extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Robolectric.buildActivity(launcher, launch).setup();
		Activity screen = next(null);
		run(3000);
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : texts(screen)) {
			System.out.println(text);
		}
	}
}
