/*
 * Robolectric tests that drive the app's cinema and show screens through taps and then check the
 * screen or intent that each tap produces. Each test builds the main screen with a stored city and
 * an optional login, then taps through lists or buttons. The helpers find repeated row views by
 * id, tap adapter rows, and read queued start intents without launching them. SessionManager keeps
 * static login, configuration and location state across tests, so restore puts back the values
 * that tests change.
 */
package com.quanonix.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonix.ticket.activity.CinemaDetailActivity;
import com.quanonix.ticket.activity.CinemaMapActivity;
import com.quanonix.ticket.activity.FavoriateCinemaActivity;
import com.quanonix.ticket.activity.FilmDetailActivityEx;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.MemberCenterActivity;
import com.quanonix.ticket.activity.SelectCinemaShowActivtiyEx;
import com.quanonix.ticket.activity.SelectFilmShowActivity;
import com.quanonix.ticket.activity.SelectFilmShowActivityForFavourite;
import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.activity.UserLoginActivityEx;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaSimple;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.ume.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying by film, browsing cinemas, a cinema's films and shows, favourite cinemas, the cinema map. */
public class CinemaJobsTest extends AppTest {

	/**
	 * Runs after every test, because one test sets loginTime to "2" and another sets a user
	 * location. SessionManager holds both statically, so either value would otherwise carry into
	 * the tests that run later.
	 */
	@After
	public void restore() {
		// appConfig can still be null when a test never built the main screen, as the map tests
		// never do.
		if (SessionManager.appConfig != null) {
			SessionManager.appConfig.setLoginTime("1");
		}
		SessionManager.setUserLocation(null);
	}

	/** The main screen, with the given user (null: nobody) logged in. */
	private static MainActivity main(String user, String pass) throws Exception {
		settleConfig();
		// The city is saved before MainActivity is built, with a bare Activity as the context.
		// This order matters because the tests below expect the 北京 films and cinemas on the main
		// screen.
		SharedPreferencesService.saveLocal(Robolectric.buildActivity(android.app.Activity.class).get(), "北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logging out first clears any session left by an earlier test, so a null user really
		// means nobody is logged in.
		SessionManager.userLogout(main);
		if (user != null) {
			SessionManager.userLogin(main, UserService.phoneUserLogin(user, pass));
		}
		return main;
	}

	/**
	 * Walks the tree depth first and collects the view itself before its children, so list index 0
	 * is the first match in layout order. findViewById returns only one view, and list rows repeat
	 * the same ids.
	 */
	private static List<View> all(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
		return out;
	}

	private static List<View> all(Activity a, int id) {
		return all(a.getWindow().getDecorView(), id, new ArrayList<View>());
	}

	/**
	 * The row view is built fresh from the adapter and is never attached to the list. The position
	 * is also passed as the item id.
	 */
	private static void click(AdapterView<?> lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** The next activity the app asked to start, without launching it. */
	private static Intent started() {
		// The main looper is idled first so that start calls the app has posted run before the
		// queue is read. getNextStartedActivity removes the intent it returns and gives null when
		// none is queued, and noFavouritesAndBuyingFlow relies on that null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The show time is compared without a colon: the 14:30 shown on screen is stored as "1430".
	 */
	private static void assertSeat(Intent seat, String linkId, String time) {
		assertEquals(SelectSeatActivity.class.getName(), seat.getComponent().getClassName());
		Cinema cinema = (Cinema) seat.getSerializableExtra("cinema");
		Show show = (Show) seat.getSerializableExtra("showObject");
		assertEquals(linkId, cinema.getLinkId());
		assertEquals(time, show.getTime());
		assertFalse(cinema.getListShow().isEmpty());
	}

	/** Film list's buy button: the film's shows at each cinema, three shows at 星河影城（朝阳店） tomorrow. */
	private static SelectCinemaShowActivtiyEx buyFirstFilm(MainActivity main) throws Exception {
		final ListView films = (ListView) main.findViewById(R.id.film_listview);
		// The film list fills later than setup, so the test polls until the adapter has rows.
		waitUntil(() -> films.getAdapter() != null && films.getAdapter().getCount() > 0);
		films.getAdapter().getView(0, null, films).findViewById(R.id.ll_buyTicket).performClick();
		final SelectCinemaShowActivtiyEx pick = next(SelectCinemaShowActivtiyEx.class);
		waitForShowsOfFirstCinema(pick);
		return pick;
	}

	/**
	 * Waits until the first cinema's row (星河影城（朝阳店）) holds its three shows; the other cinema's row fills in
	 * on its own time. The clock is moved on, as the adapter builds each row 100 ms after its shows arrive.
	 */
	private static void waitForShowsOfFirstCinema(final Activity pick) throws Exception {
		waitUntil(() -> {
			// Each poll moves the clock 100 ms, and waitUntil repeats the check until the row has
			// been built.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			List<View> rows = all(pick, R.id.filmCinemaShowLay);
			// Only buy buttons inside the first row are counted. A count of 3 means every
			// 星河影城（朝阳店） show is in place, even if the other cinema's row is still empty.
			return !rows.isEmpty() && all(rows.get(0), R.id.sfsi_buy_ll, new ArrayList<View>()).size() == 3;
		});
	}

	private static View cinemaTab(MainActivity main) throws Exception {
		main.findViewById(R.id.layout_cinema).performClick();
		run(300);
		// The fragment is found by its tag, and the list then filled asynchronously.
		View tab = main.getSupportFragmentManager().findFragmentByTag("CinemaFragment").getView();
		final ListView lv = (ListView) tab.findViewById(R.id.cinemaFragmentLv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return tab;
	}

	private static SelectFilmShowActivity openCinema(MainActivity main, String search) throws Exception {
		View tab = cinemaTab(main);
		((EditText) tab.findViewById(R.id.fragment_cinema_searchEditer)).setText(search);
		click((ListView) tab.findViewById(R.id.cinemaFragmentLv), 0);
		SelectFilmShowActivity s = next(SelectFilmShowActivity.class);
		final ListView shows = (ListView) s.findViewById(R.id.asfs_film_showShow_Lv);
		waitUntil(() -> shows.getAdapter() != null && shows.getAdapter().getCount() > 0);
		return s;
	}

	@Test
	public void buyByFilmGoesThroughLoginToSeats() throws Exception {
		MainActivity main = main(null, null);
		SelectCinemaShowActivtiyEx pick = buyFirstFilm(main);
		assertTrue(texts(pick).containsAll(java.util.Arrays.asList("长河落日", "星河影城（朝阳店）", "10:00", "14:30", "19:30", "明天")));
		// Buy button 1 belongs to the 14:30 show. With nobody logged in, the tap leads to the
		// login screen instead of the seats.
		all(pick, R.id.sfsi_buy_ll).get(1).performClick();
		assertEquals(UserLoginActivityEx.class.getName(), started().getComponent().getClassName());

		// The test logs in on the same screen and taps again without reopening it, which shows
		// that the button checks the session at tap time.
		SessionManager.userLogin(pick, UserService.phoneUserLogin("13800000001", "123456"));
		all(pick, R.id.sfsi_buy_ll).get(1).performClick();
		assertSeat(started(), "10001", "1430");
	}

	@Test
	public void filmDetailAndCardButtons() throws Exception {
		MainActivity main = main(null, null);
		SelectCinemaShowActivtiyEx pick = buyFirstFilm(main);
		pick.findViewById(R.id.headerRight).performClick();
		Intent detail = started();
		assertEquals(FilmDetailActivityEx.class.getName(), detail.getComponent().getClassName());
		assertEquals("长河落日", ((FilmResponse) detail.getSerializableExtra("film")).getFilmUName());

		// The card button also needs a login: without one it opens the login screen, and with one
		// it opens the member centre.
		pick.findViewById(R.id.card_apply_extra_bt).performClick();
		assertEquals(UserLoginActivityEx.class.getName(), started().getComponent().getClassName());
		SessionManager.userLogin(pick, UserService.phoneUserLogin("13800000001", "123456"));
		pick.findViewById(R.id.card_apply_extra_bt).performClick();
		assertEquals(MemberCenterActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void datesCinemaFoldAndLoginTimeTwo() throws Exception {
		MainActivity main = main(null, null);
		final SelectCinemaShowActivtiyEx pick = buyFirstFilm(main);
		// the cinema row folds and unfolds its shows
		View shows = all(pick, R.id.filmCinemaShowLay).get(0);
		// One tap on the cinema header hides its show block and a second tap shows it again. The
		// same View object is checked both times.
		all(pick, R.id.filmCinemaLay).get(0).performClick();
		assertEquals(View.GONE, shows.getVisibility());
		all(pick, R.id.filmCinemaLay).get(0).performClick();
		assertEquals(View.VISIBLE, shows.getVisibility());
		// another date asks the server for that day's shows
		LinearLayout dates = (LinearLayout) pick.findViewById(R.id.selectDateLay);
		// Child 1 is the second date. Tapping it sends a new request, and the rows are rebuilt
		// before the wait ends.
		dates.getChildAt(1).findViewById(R.id.ll).performClick();
		waitForShowsOfFirstCinema(pick);
		// loginTime 2 lets nobody in straight to the seats
		SessionManager.appConfig.setLoginTime("2");
		// Button 2 is the 19:30 show, and the tap goes straight to the seats with nobody logged
		// in.
		all(pick, R.id.sfsi_buy_ll).get(2).performClick();
		assertSeat(started(), "10001", "1930");
	}

	@Test
	public void browseAndSearchCinemas() throws Exception {
		MainActivity main = main(null, null);
		View tab = cinemaTab(main);
		ListView lv = (ListView) tab.findViewById(R.id.cinemaFragmentLv);
		// 北京 has two cinemas, and 海淀店 is second in the list.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("星河影城（海淀店）", ((Cinema) lv.getAdapter().getItem(1)).getName());
		EditText search = (EditText) tab.findViewById(R.id.fragment_cinema_searchEditer);
		search.setText("上海");
		// The filter applies as soon as setText runs, so the count is checked with no wait. "上海"
		// matches nothing and "海淀" matches one cinema.
		assertEquals(0, lv.getAdapter().getCount());
		search.setText("海淀");
		assertEquals(1, lv.getAdapter().getCount());
		click(lv, 0);
		Intent open = started();
		assertEquals(SelectFilmShowActivity.class.getName(), open.getComponent().getClassName());
		// The opened screen receives both the cinema and the film list, so it does not need a
		// second cinema lookup.
		assertEquals("10002", ((Cinema) open.getSerializableExtra("cinema")).getLinkId());
		assertNotNull(open.getSerializableExtra("filmsResponse"));
	}

	@Test
	public void cinemaFilmShowAndDetails() throws Exception {
		MainActivity main = main("13800000001", "123456");
		SelectFilmShowActivity s = openCinema(main, "朝阳");
		assertTrue(texts(s).containsAll(java.util.Arrays.asList("星河影城（朝阳店）", "长河落日", "10:00", "14:30")));
		// Row 1 is the 14:30 show, and the logged-in user goes straight to the seats.
		click((ListView) s.findViewById(R.id.asfs_film_showShow_Lv), 1);
		assertSeat(started(), "10001", "1430");

		s.findViewById(R.id.asfs_film_info).performClick();
		assertEquals("长河落日", ((FilmResponse) started().getSerializableExtra("film")).getFilmUName());
		s.findViewById(R.id.headerRight).performClick();
		CinemaDetailActivity detail = next(CinemaDetailActivity.class);
		// The cinema details arrive after the screen opens, so the phone number is awaited before
		// the address is checked.
		waitUntil(() -> texts(detail).contains("010-65001234"));
		assertTrue(texts(detail).contains("北京市朝阳区建国路88号星河广场5层"));
	}

	@Test
	public void showNeedsLoginAndOtherFilm() throws Exception {
		MainActivity main = main(null, null);
		final SelectFilmShowActivity s = openCinema(main, "朝阳");
		click((ListView) s.findViewById(R.id.asfs_film_showShow_Lv), 0);
		assertEquals(UserLoginActivityEx.class.getName(), started().getComponent().getClassName());
		// the second film of the gallery brings its own shows (星际航线 in hall 02)
		android.widget.Gallery gallery = (android.widget.Gallery) s.findViewById(R.id.asfs_film_gallery);
		assertTrue(gallery.getCount() > 1);
		// Selecting the second gallery film replaces the film name and the show rows, and the wait
		// ends only when both have changed.
		gallery.setSelection(1);
		waitUntil(() -> "星际航线".equals(((TextView) s.findViewById(R.id.asfs_film_name)).getText().toString())
				&& texts(s).contains("11:00"));
	}

	@Test
	public void favouriteCinemaToSeats() throws Exception {
		MainActivity main = main("13800000001", "123456");
		main.findViewById(R.id.layout_user).performClick();
		run(300);
		final ListView ops = (ListView) main.getSupportFragmentManager().findFragmentByTag("UserFragmentEx").getView()
				.findViewById(R.id.fufex_opeartion_listview);
		// At least two operations must be present, because the tap goes to position 1.
		waitUntil(() -> ops.getAdapter() != null && ops.getAdapter().getCount() > 1);
		click(ops, 1);
		FavoriateCinemaActivity fav = next(FavoriateCinemaActivity.class);
		final ListView lv = (ListView) fav.findViewById(R.id.afc_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertTrue(texts(fav).containsAll(java.util.Arrays.asList("常去影院", "星河影城（朝阳店）")));
		click(lv, 0);
		SelectFilmShowActivityForFavourite s = next(SelectFilmShowActivityForFavourite.class);
		final ListView shows = (ListView) s.findViewById(R.id.asfs_film_showShow_Lv);
		waitUntil(() -> shows.getAdapter() != null && shows.getAdapter().getCount() > 0);
		assertTrue(texts(s).containsAll(java.util.Arrays.asList("长河落日", "10:00")));
		click(shows, 0);
		// The array lets the lambda store the intent it finds. A plain local variable cannot be
		// assigned inside a lambda.
		final Intent[] seat = new Intent[1];
		// The seat screen opens after an asynchronous step, so started() is polled until it
		// returns an intent. Each call removes the intent it returns.
		waitUntil(() -> (seat[0] = started()) != null);
		assertSeat(seat[0], "10001", "1000");
	}

	@Test
	public void noFavouritesAndBuyingFlow() throws Exception {
		// This account has no cinema it has bought tickets at, so the favourites screen only shows
		// a toast.
		main("13800000002", "654321");
		FavoriateCinemaActivity fav = Robolectric.buildActivity(FavoriateCinemaActivity.class).setup().get();
		waitUntil(() -> "你暂未在任何影院购票！".equals(ShadowToast.getTextOfLatestToast()));

		SessionManager.userLogin(fav, UserService.phoneUserLogin("13800000001", "123456"));
		// The isBuy extra marks the screen as part of a purchase. In that mode a tap shows a toast
		// and opens nothing, which the assertNull below confirms.
		Intent buying = new Intent(RuntimeEnvironment.getApplication(), FavoriateCinemaActivity.class).putExtra("isBuy", true);
		FavoriateCinemaActivity inFlow = Robolectric.buildActivity(FavoriateCinemaActivity.class, buying).setup().get();
		final ListView lv = (ListView) inFlow.findViewById(R.id.afc_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		click(lv, 0);
		assertEquals("您当前正在购票流程中...", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void mapGeocodeAndRouteFindNothing() throws Exception {
		// Only a city and an address are set, and the map screen geocodes these. In the test
		// environment neither the geocoding nor the route search finds a result.
		CinemaSimple cs = new CinemaSimple();
		cs.setCity("北京");
		cs.setAddress("北京市朝阳区建国路88号星河广场5层");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CinemaMapActivity.class).putExtra("CinemaSimple", cs);
		CinemaMapActivity map = Robolectric.buildActivity(CinemaMapActivity.class, i).setup().get();
		run(300);
		assertTrue(texts(map).containsAll(java.util.Arrays.asList("影院定位", "北京市朝阳区建国路88号星河广场5层")));
		assertEquals("无法定位", ShadowToast.getTextOfLatestToast());
		// the route button (hidden by the code) plans from the user's location
		SessionManager.setUserLocation(new LocationObject("北京", 39.9, 116.4, "北京市东城区"));
		// The location is set before the tap because the route search starts from it.
		map.findViewById(R.id.headerRight).performClick();
		run(300);
		assertEquals("无法规划路线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapWithoutAddress() throws Exception {
		// An empty CinemaSimple has no address, so setup alone raises the error toast.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CinemaMapActivity.class).putExtra("CinemaSimple", new CinemaSimple());
		Robolectric.buildActivity(CinemaMapActivity.class, i).setup();
		assertTrue(ShadowToast.showedToast("影院地址有误！"));
	}
}
