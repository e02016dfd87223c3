/*
 * Robolectric tests for the film tabs, film details and cinema activities. Each test stores a
 * city, builds the main screen, and taps lists, buttons or the banner. The tests then check the
 * opened screen's intent extras or views, and the contents that the server sends for that city.
 * Asynchronous content is awaited with polling, and the 广州 test covers a city with no data.
 */
package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonix.ticket.activity.ActivityDetailActivity;
import com.quanonix.ticket.activity.FilmDetailActivityEx;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.SelectCinemaShowActivtiyEx;
import com.quanonix.ticket.fragment.FilmFragment;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.ume.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Films and activities. */
public class FilmJobsTest extends AppTest {

	private static MainActivity home(String city) throws Exception {
		// The city is stored before MainActivity is built, so the first load already uses that
		// city.
		StartJobsTest.storeCity(city);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void click(ListView list, int pos) {
		// The row is built from the adapter and not attached to the list, and its position is also
		// passed as the item id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** The hot and coming tabs list the city's films; a tap opens the film, a row's buy button the show choice. */
	@Test
	public void browseFilms() throws Exception {
		MainActivity main = home("北京");
		assertEquals(Arrays.asList("长河落日", "星际航线", "小城故事"), StartJobsTest.filmList(main));
		ListView list = (ListView) main.findViewById(R.id.film_listview);
		// Row 1 is 星际航线, so the show choice receives film id 001102.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_buyTicket).performClick();
		SelectCinemaShowActivtiyEx shows = next(SelectCinemaShowActivtiyEx.class);
		assertEquals("001102", ((FilmResponse) shows.getIntent().getSerializableExtra("film")).getFilmUId());
		// The coming tab reuses the same ListView and swaps its contents, and in 北京 it shows one
		// film.
		main.findViewById(R.id.filmComingBt).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("未来之城", ((FilmResponse) list.getAdapter().getItem(0)).getFilmUName());
		click(list, 0);
		FilmDetailActivityEx detail = next(FilmDetailActivityEx.class);
		assertEquals("未来之城", ((TextView) detail.findViewById(R.id.headerName)).getText().toString());
		// A coming film's details hide the buy layout.
		assertEquals(View.GONE, detail.findViewById(R.id.filmDetailBuyLay).getVisibility());
	}

	/** The details show the server's fields for the film; its buy button goes on to choosing a show. */
	@Test
	public void filmDetails() throws Exception {
		MainActivity main = home("北京");
		StartJobsTest.filmList(main);
		click((ListView) main.findViewById(R.id.film_listview), 0);
		final FilmDetailActivityEx detail = next(FilmDetailActivityEx.class);
		final TextView director = (TextView) detail.findViewById(R.id.filmDetailDirector);
		// The details come from a request made after the screen opens, so the test waits for the
		// director's text.
		waitUntil(() -> director.getText().length() > 0);
		assertEquals("李明", director.getText().toString());
		assertEquals("118分钟", ((TextView) detail.findViewById(R.id.filmDetailLength)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.filmDetailIntrodTvLong)).getText().toString().contains("一段跨越黄河两岸的家族往事。"));
		detail.findViewById(R.id.filmDetailBuy).performClick();
		SelectCinemaShowActivtiyEx shows = next(SelectCinemaShowActivtiyEx.class);
		assertEquals("001101", ((FilmResponse) shows.getIntent().getSerializableExtra("film")).getFilmUId());
	}

	/** The activities tab lists the city's activities; a tap shows the activity's details. */
	@Test
	public void activitiesTabAndDetail() throws Exception {
		MainActivity main = home("上海");
		main.findViewById(R.id.layout_activity).performClick();
		final ListView list = (ListView) main.findViewById(R.id.aal_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("浦东店开业一周年", ((CinemaActivity) list.getAdapter().getItem(0)).getTitle());
		android.widget.ImageView status = (android.widget.ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ali_status);
		// Robolectric records the resource id an image was created from, and this shows that the
		// row uses the in-progress icon.
		assertEquals(R.drawable.ic_doing, shadowOf(status.getDrawable()).getCreatedFromResId());
		click(list, 0);
		final ActivityDetailActivity detail = next(ActivityDetailActivity.class);
		assertEquals("浦东店开业一周年", ((TextView) detail.findViewById(R.id.aad_title)).getText().toString());
		final TextView content = (TextView) detail.findViewById(R.id.aad_content);
		waitUntil(() -> content.getText().toString().contains("开业一周年期间购票即送小食一份。"));
	}

	/** The film tab's banner shows the city's current activities, opens one on tap and closes on its button. */
	@Test
	public void activitiesBanner() throws Exception {
		MainActivity main = home("北京");
		final FilmFragment films = (FilmFragment) main.getSupportFragmentManager().findFragmentByTag("FilmFragment");
		// The banner pager appears only once the activities have loaded, so the test waits for it.
		waitUntil(() -> films.getView().findViewById(R.id.fa_viewpage) != null);
		ViewPager pager = (ViewPager) films.getView().findViewById(R.id.fa_viewpage);
		assertEquals(1, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		ActivityDetailActivity detail = next(ActivityDetailActivity.class);
		assertEquals("会员周二半价", ((TextView) detail.findViewById(R.id.aad_title)).getText().toString());
		// The close button takes the pager out of the view tree, after which findViewById returns
		// null.
		films.getView().findViewById(R.id.fa_close).performClick();
		waitUntil(() -> films.getView().findViewById(R.id.fa_viewpage) == null);
	}

	/** The empty answer: a city the server has no films or activities for shows the code's message and the refresh panel. */
	@Test
	public void cityWithoutData() throws Exception {
		// Earlier toasts are cleared so that a leftover "无影片数据" cannot end the wait early.
		ShadowToast.reset();
		MainActivity other = home("广州");
		waitUntil(() -> "无影片数据".equals(ShadowToast.getTextOfLatestToast()));
		FilmFragment films = (FilmFragment) other.getSupportFragmentManager().findFragmentByTag("FilmFragment");
		assertEquals(View.VISIBLE, films.getView().findViewById(R.id.refresh).getVisibility());
		other.findViewById(R.id.layout_activity).performClick();
		View tab = other.getSupportFragmentManager().findFragmentByTag("ActivitysListFragment").getView();
		final View list = tab.findViewById(R.id.aal_listview);
		final View refresh = tab.findViewById(R.id.refresh);
		// When the activities tab has nothing to show, it shows its refresh panel and hides the
		// list.
		waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}
}
