/*
 * Drives the app's start-up screens: the splash, the first-run guide, the city list and the home
 * screen's four tabs. Each test seeds the city first with storeCity, builds a screen, waits for
 * adapters to fill or for the next started activity, and then checks what the screen shows or
 * stored. The city is kept in the "location" shared preferences under localName; storeCity writes
 * it before a screen reads it, and storedCity reads back what a screen chose. Tests that change
 * static state restore it in finally, because later tests share it: the fixed location and
 * SessionManager.appConfig.
 */
package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quanonix.ticket.activity.AppGuideActivity;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.OffLineOrdersActivity;
import com.quanonix.ticket.activity.SelectCityActivity;
import com.quanonix.ticket.activity.WelcomeActivity;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.ume.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, app guide, choosing the city, the home tabs. */
public class StartJobsTest extends AppTest {

	/**
	 * commit() writes synchronously, so the value is in place before the activity built on the
	 * next line reads it.
	 */
	static void storeCity(String city) {
		RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit()
				.putString("localName", city).commit();
	}

	/**
	 * Gives "" when nothing is stored, so a comparison with a city name fails as an assertion
	 * instead of throwing on null.
	 */
	static String storedCity() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE)
				.getString("localName", "");
	}

	/** The names of the films the home screen's film list holds, once the server has answered. */
	static List<String> filmList(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.film_listview);
		// The adapter is null or empty until the server's films arrive; reading it earlier would
		// give an empty list.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's order is kept, and the callers compare with Arrays.asList, whose
			// equality depends on order.
			names.add(((FilmResponse) adapter.getItem(i)).getFilmUName());
		}
		return names;
	}

	/** The splash moves on after its wait to the home screen with the stored city's films. */
	@Test
	public void startReachesHomeWithStoredCityFilms() throws Exception {
		storeCity("上海");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MainActivity main = next(MainActivity.class);
		// The film list follows the stored city: 上海 gives these two films, while 北京 gives three
		// (see firstRunPagesThroughGuide).
		assertEquals(Arrays.asList("星际航线", "小城故事"), filmList(main));
		assertEquals("上海", ((Button) main.findViewById(R.id.locationBt)).getText().toString());
	}

	/** Left and resumed during its wait, the splash waits again from the resume and moves on once. */
	@Test
	public void splashPausedDuringItsWaitMovesOnOnce() throws Exception {
		storeCity("上海");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Idling the main looper for 2000 ms before MainActivity starts puts the pause and resume
		// inside the splash's wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		welcome.pause().resume();
		next(MainActivity.class);
		// After the single MainActivity start, 4.5 s more pass with nothing else started; a timer
		// left from before the pause would show up here as a second start.
		run(4500);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Without network: the dialog's buttons open the offline orders or close the splash. */
	@Test
	public void splashWithoutNetworkOffersOfflineOrders() throws Exception {
		storeCity("北京");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the case in which the splash shows its dialog instead of moving
		// on.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请开启WIFI或GPRS网络连接!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		next(OffLineOrdersActivity.class);
		// The neutral button's start is the only one: no delayed move to the home screen follows
		// during the next 4.5 s.
		run(4500);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> welcome.isFinishing());
	}

	/** First run goes through the guide pages with their dots, then on to the home screen. */
	@Test
	public void firstRunPagesThroughGuide() throws Exception {
		storeCity("");
		// With no stored city and a null user location, the splash leads to the guide rather than
		// the home screen.
		SessionManager.setUserLocation(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppGuideActivity guide = next(AppGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ScrollLayout);
		// Six pages, indices 0 to 5; the start button shows only on index 5.
		assertEquals(6, pager.getAdapter().getCount());
		Button start = (Button) guide.findViewById(R.id.startNow);
		android.view.ViewGroup dots = (android.view.ViewGroup) guide.findViewById(R.id.llayout);
		// Each dot moves the pager to its own index; the dot of the current page is disabled and
		// the other dots stay enabled.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(!dots.getChildAt(2).isEnabled() && dots.getChildAt(0).isEnabled());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(5);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		MainActivity main = next(MainActivity.class);
		// The guide leaves 北京 stored when no city was stored, and the film list shows that city's
		// three films.
		assertEquals("北京", storedCity());
		assertEquals(Arrays.asList("长河落日", "星际航线", "小城故事"), filmList(main));
	}

	/** The city button opens the city list (server's cities, located city); a pick is stored and the films follow it. */
	@Test
	public void chooseCityFromFilmTab() throws Exception {
		storeCity("北京");
		LocationClient.setLocationForTest(31.23, 121.47, "上海市", "上海市浦东新区");
		// Reads the helper's listener list through reflection and keeps a copy; after the home
		// screen is destroyed, the live list must equal the copy, so that every listener the
		// screen and its tabs added has been removed again.
		List<?> listeners = (List<?>) SeatJobsTest.field(com.quanonix.ticket.helper.GetShowsHelper.getInstance(), "listRefreshs");
		List<Object> before = new ArrayList<Object>(listeners);
		try {
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = home.get();
			filmList(main);
			main.findViewById(R.id.locationBt).performClick();
			final SelectCityActivity city = next(SelectCityActivity.class);
			final ListView list = (ListView) city.findViewById(R.id.selectCityLv);
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			waitUntil(() -> ((TextView) city.findViewById(R.id.selectCityPositionName)).getText().toString().equals("定位城市：上海"));
			List<String> shown = texts(city);
			assertTrue(shown.toString(), shown.contains("北京") && shown.contains("上海"));
			// The adapter's order of the two cities is not fixed, so the row holding 上海 is looked
			// up.
			int pos = ((LocationObject) list.getAdapter().getItem(0)).getCityName().equals("上海") ? 0 : 1;
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
			assertTrue(city.isFinishing());
			assertEquals("上海", storedCity());
			// Passing through restart and resume makes the home screen reload with the newly
			// stored city, which has two films.
			home.pause().stop().restart().start().resume();
			final ListView films = (ListView) main.findViewById(R.id.film_listview);
			waitUntil(() -> films.getAdapter().getCount() == 2);
			assertEquals(Arrays.asList("星际航线", "小城故事"), filmList(main));
			// the home screen and its tabs, once gone, no longer listen for shows
			home.pause().stop().destroy();
			assertEquals(before, listeners);
		} finally {
			// Clears the fixed location so later tests get no located city.
			LocationClient.clearLocationForTest();
		}
	}

	/** The four tabs switch; films and cinemas come from one load for both tabs; double back leaves. */
	@Test
	public void homeTabs() throws Exception {
		storeCity("北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		filmList(main);
		android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
		main.findViewById(R.id.layout_cinema).performClick();
		run(200);
		// The tabs are fragments that are hidden and shown, not replaced, so each one is found by
		// tag and only the chosen one is visible.
		assertTrue(fm.findFragmentByTag("FilmFragment").isHidden() && !fm.findFragmentByTag("CinemaFragment").isHidden());
		ListView cinemas = (ListView) main.findViewById(R.id.cinemaFragmentLv);
		assertEquals(2, cinemas.getAdapter().getCount());
		main.findViewById(R.id.layout_activity).performClick();
		run(200);
		assertTrue(fm.findFragmentByTag("CinemaFragment").isHidden() && !fm.findFragmentByTag("ActivitysListFragment").isHidden());
		main.findViewById(R.id.layout_user).performClick();
		run(200);
		assertTrue(fm.findFragmentByTag("ActivitysListFragment").isHidden() && !fm.findFragmentByTag("UserFragmentEx").isHidden());
		// Clears the record of killed processes first, so wasKilled below reflects only the second
		// back press; the first press only shows the toast.
		org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出示范影院02", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** City and tab rules: a config city wins over the stored one and locks the city button; the theatre module renames the cinema tab. */
	@Test
	public void homeCityAndTabsFromConfig() throws Exception {
		storeCity("北京");
		settleConfig();
		// appConfig is static and shared with later tests, so both values are saved here and put
		// back in finally.
		String appCity = SessionManager.appConfig.getAppCity();
		String theatre = SessionManager.appConfig.getTheatreModule();
		SessionManager.appConfig.setAppCity("上海");
		SessionManager.appConfig.setTheatreModule("Y");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(Arrays.asList("星际航线", "小城故事"), filmList(main));
			assertEquals("上海", storedCity());
			// A config city disables the city button, and it also overrides the stored 北京 (checked
			// with storedCity above).
			assertTrue(!main.findViewById(R.id.locationBt).isEnabled());
			assertEquals("院线", ((TextView) main.findViewById(R.id.tv_cinema)).getText().toString());
			assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TheatreFragment"));
		} finally {
			SessionManager.appConfig.setAppCity(appCity);
			SessionManager.appConfig.setTheatreModule(theatre);
		}
	}

	/** The search box filters the cities; the back button on first run goes on to the home screen. */
	@Test
	public void citySearchAndFirstRunBack() throws Exception {
		// showType "first" is what makes the back button go on to MainActivity instead of only
		// closing the list.
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
				new Intent().putExtra("showType", "first")).setup().get();
		final ListView list = (ListView) city.findViewById(R.id.selectCityLv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((TextView) city.findViewById(R.id.searchEditer)).setText("上");
		// Typing "上" leaves 1 of the 2 cities, the one whose name contains it.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上海", ((LocationObject) list.getAdapter().getItem(0)).getCityName());
		city.findViewById(R.id.headerBack).performClick();
		next(MainActivity.class);
		assertTrue(city.isFinishing());
	}
}
