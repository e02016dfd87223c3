/*
 * Exercises the theatre tab, which the main screen shows when the shared config's theatre module
 * is "Y", together with its sub-tabs, the activities list and the magazine download screen.
 * Theatre tests call theatreTab first: it sets the flag, stores 北京 as the city, builds
 * MainActivity and keeps that screen and its TheatreFragment in fields, which subTab and the
 * assertions rely on. appConfig is static, so theatreOff sets the module back to "N" after each
 * test and other classes see the plain cinema tab. Downloads are checked in two ways: by the file
 * written under external storage, and by the ACTION_VIEW intent, whose content URI must give the
 * same bytes.
 */
package com.quanonix.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonix.ticket.activity.ActivitiesListActivity;
import com.quanonix.ticket.activity.ActivityDetailActivity;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.SelectFilmShowActivity;
import com.quanonix.ticket.activity.TheatreInfoActivity;
import com.quanonix.ticket.downloader.DownloadActivtity;
import com.quanonix.ticket.fragment.TheatreFragment;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.widget.PullToRefreshGridView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The theatre tab (config's theatre module on), the activities list, the magazine downloads. */
public class TheatreJobsTest extends AppTest {

	/**
	 * Both fields are null until theatreTab runs; subTab dereferences theatre without a check.
	 */
	private MainActivity main;
	private TheatreFragment theatre;

	@After
	public void theatreOff() {
		// appConfig can still be null when a test never loaded the config, as in the activities
		// and download tests.
		if (SessionManager.appConfig != null) {
			SessionManager.appConfig.setTheatreModule("N");
		}
	}

	/**
	 * Builds a fresh row (null convertView) and passes the position as the id as well.
	 */
	private static void click(AdapterView<?> lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static Intent started() {
		// Idles the main looper first, so that a start posted by a click is recorded before it is
		// read; gives null when nothing started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Depth-first search in child order for the first TextView whose whole text equals text; gives
	 * null when none matches.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The main screen with the theatre module on (as the config read at start would set it), on its 院线 tab. */
	private void theatreTab() throws Exception {
		settleConfig();
		SessionManager.appConfig.setTheatreModule("Y");
		SharedPreferencesService.saveLocal(Robolectric.buildActivity(android.app.Activity.class).get(), "北京");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The run after the click lets the fragment transaction commit before the fragment is
		// looked up by tag.
		main.findViewById(R.id.layout_cinema).performClick();
		run(300);
		theatre = (TheatreFragment) main.getSupportFragmentManager().findFragmentByTag("TheatreFragment");
	}

	/**
	 * index is the child's position in the tab row; the tests use 1 for cinemas, 2 for news, 3 for
	 * magazines and 4 for ranks. The view returned belongs to the child fragment with that tag.
	 */
	private View subTab(int index, String tag) throws Exception {
		((LinearLayout) theatre.getView().findViewById(R.id.ftl_tab_Lay)).getChildAt(index).performClick();
		run(300);
		return theatre.getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void introductionAndCinemaShows() throws Exception {
		theatreTab();
		assertTrue(texts(main).contains("院线"));
		waitUntil(() -> texts(main).containsAll(Arrays.asList("星河院线", "星河院线旗下共有三家影城，分布在北京和上海。")));

		final ListView lv = (ListView) subTab(1, "CinemaFragment").findViewById(R.id.cinemaFragmentLv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// the city's activities banner above the theatre's cinemas
		assertNotNull(theatre.getChildFragmentManager().findFragmentByTag("CinemaFragment").getChildFragmentManager()
				.findFragmentByTag("ActivityFragment"));
		click(lv, 0);
		SelectFilmShowActivity shows = next(SelectFilmShowActivity.class);
		final ListView sl = (ListView) shows.findViewById(R.id.asfs_film_showShow_Lv);
		waitUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() > 0);
		assertTrue(texts(shows).containsAll(Arrays.asList("星河影城（朝阳店）", "长河落日", "10:00")));
	}

	@Test
	public void newsOpenInTheatreInfo() throws Exception {
		theatreTab();
		final ListView nl = (ListView) subTab(2, "TheatreInfoFragment").findViewById(android.R.id.list);
		waitUntil(() -> texts(main).containsAll(Arrays.asList("星河院线会员日", "暑期档片单公布")));
		click(nl, 1);
		TheatreInfoActivity info = next(TheatreInfoActivity.class);
		assertTrue(texts(info).containsAll(Arrays.asList("星河院线会员日", "每周二会员购票享五折优惠。")));
	}

	@Test
	public void magazineDownloadsAndOpens() throws Exception {
		theatreTab();
		View tab = subTab(3, "TheatreMagazineFragment");
		final GridView gv = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitUntil(() -> texts(main).containsAll(Arrays.asList("星河影讯 第12期", "0%")));
		final File pdf = new File(Environment.getExternalStorageDirectory(), "FINIXX/download/星河影讯 第12期.pdf");
		// the download list keeps its book "1" under the same id in the process-wide DownloadManager
		com.quanonix.ticket.downloader.DownloadManager.getInstance().setDownloadStatus("1", 0);
		click(gv, 0);
		// Waits for the trailing %%EOF, so the file is fully written and not merely created.
		waitUntil(() -> pdf.length() > 0 && new String(Files.readAllBytes(pdf.toPath())).endsWith("%%EOF\n"));
		run(1500);
		// A click on an item whose download has finished opens the file instead of downloading it
		// again.
		click(gv, 0);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertSharedFile(pdf, view);
	}

	/** The viewer is handed the file through the app's FileProvider, which it may read. */
	static void assertSharedFile(File file, Intent view) throws Exception {
		assertEquals("content", view.getData().getScheme());
		// The read grant is tested as a bit in the flags, since other flags may be set as well.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver proves that the URI resolves to this file's bytes
		// and not only that it has the right scheme.
		try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
		}
	}

	/** More magazines than one page: the server's total offers the next page, which follows the first. */
	@Test
	public void magazinePages() throws Exception {
		// Reaches TicketServer's static store by reflection; the magazines list is changed in
		// place, so the server sees the added items at once.
		java.lang.reflect.Field f = com.quanonix.ticket.server.TicketServer.class.getDeclaredField("store");
		f.setAccessible(true);
		java.util.List<java.util.Map<String, String>> magazines = (java.util.List<java.util.Map<String, String>>) SeatJobsTest.field(f.get(null), "magazines");
		try {
			// Adds 20 copies of the second magazine, indices 3 to 22, next to the 2 existing ones:
			// 22 in all, so the first page holds 20 and the next page holds 2.
			for (int i = 3; i <= 22; i++) {
				java.util.Map<String, String> m = new java.util.HashMap<String, String>(magazines.get(1));
				m.put("index", String.valueOf(i));
				magazines.add(m);
			}
			theatreTab();
			View tab = subTab(3, "TheatreMagazineFragment");
			final GridView gv = ((PullToRefreshGridView) tab.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
			waitUntil(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 20);
			assertEquals(View.VISIBLE, tab.findViewById(R.id.load_more_view).getVisibility());
			// left and resumed, the screen still asks for the page after the ones it holds
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
			androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
			run(300);
			tab.findViewById(R.id.load_more_tv).performClick();
			waitUntil(() -> gv.getAdapter().getCount() == 22);
			assertEquals(View.GONE, tab.findViewById(R.id.load_more_view).getVisibility());
		} finally {
			// reset puts back the server's original magazine list for other tests.
			com.quanonix.ticket.server.TicketServer.reset();
		}
	}

	@Test
	public void filmRanks() throws Exception {
		theatreTab();
		subTab(4, "TheatreRankFragment");
		waitUntil(() -> withText(main.getWindow().getDecorView(), "周票房榜") != null);
		((View) withText(main.getWindow().getDecorView(), "周票房榜").getParent()).performClick();
		waitUntil(() -> texts(main).containsAll(Arrays.asList("星际航线", "2.35亿", "长河落日", "1.12亿")));
	}

	@Test
	public void activitiesListOpensActivity() throws Exception {
		ActivitiesListActivity list = Robolectric.buildActivity(ActivitiesListActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.aal_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertTrue(texts(list).contains("会员周二半价"));
		click(lv, 0);
		ActivityDetailActivity detail = next(ActivityDetailActivity.class);
		waitUntil(() -> texts(detail).contains("每周二持星河会员卡购票享五折优惠，每卡每日限四张。"));
	}

	@Test
	public void downloadListDownloadsAndOpens() throws Exception {
		org.robolectric.android.controller.ActivityController<DownloadActivtity> c = Robolectric.buildActivity(DownloadActivtity.class).setup();
		DownloadActivtity a = c.get();
		final GridView gv = (GridView) a.findViewById(R.id.download_gridview);
		// Each book not yet downloaded shows "0%" under its title; after test1 is downloaded, its
		// percentage is gone while the other two keep theirs.
		waitUntil(() -> texts(a).equals(Arrays.asList("test1", "0%", "test2", "0%", "test3", "0%")));
		final File pdf = new File(Environment.getExternalStorageDirectory(), "FINIXX/download/test1.pdf");
		click(gv, 0);
		waitUntil(() -> pdf.length() > 0 && texts(a).equals(Arrays.asList("test1", "test2", "0%", "test3", "0%")));
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
		click(gv, 0);
		assertEquals("openPDF", ShadowToast.getTextOfLatestToast());
		Intent view = started();
		assertEquals("application/pdf", view.getType());
		assertSharedFile(pdf, view);
		c.pause();
	}
}
