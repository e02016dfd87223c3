package com.quanonix.ticket;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import com.quanonix.ticket.persistence.SharedPreferencesService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command's harness (README): launches the manifest's launcher activity, runs the looper
 * until the next screen shows, and prints that screen's visible texts. Not part of the test run.
 * With -Dcity=NAME the launch is a returning user's, whose city was chosen before.
 */
public class StartHarness extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class is taken from the manifest's launch intent, so the harness follows
		// whatever activity the manifest names.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// Only create() runs here, so a returning user's city can be saved with the activity as
		// Context before the rest of the lifecycle.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
		if (System.getProperty("city") != null) {
			// a returning user: the city chosen on an earlier run
			SharedPreferencesService.saveLocal(controller.get(), System.getProperty("city"));
		}
		controller.start().postCreate(null).resume().visible();
		// A null class accepts whichever screen comes next.
		Activity screen = next(null);
		// until the screen's texts stay the same for two seconds (its data has come)
		List<String> shown = texts(screen);
		// This allows at most 10 rounds of 2 s, or 20 s. equals() reads the old list before the
		// assignment replaces it.
		for (int i = 0; i < 10; i++) {
			run(2000);
			if (shown.equals(shown = texts(screen))) {
				break;
			}
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : shown) {
			System.out.println(text);
		}
	}
}
