/*
 * Drives the film detail screen from start to finish under Robolectric. Each test starts the app
 * through the welcome screen with nobody logged in, opens the first film from the film tab, then
 * works the share popup, the comment box or the like button. Helpers poll through waitUntil and
 * next from AppTest instead of fixed sleeps, so each step acts only once the screen it needs is
 * up. Tests that compare counts from the server call TicketServer.reset first, so comments or
 * likes from earlier tests can't leak in. Login happens on the screen the app opens by itself when
 * a guest taps comment or like.
 */
package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanonix.ticket.activity.FilmDetailActivityEx;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.UserLoginActivityEx;
import com.quanonix.ticket.activity.WeiboPlayActivity;
import com.quanonix.ticket.activity.WelcomeActivity;
import com.quanonix.ticket.generic.wxapi.WXEntryActivity;
import com.quanonix.ticket.model.CommentContent;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.widget.ChangeableEditText;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a film, commenting on it and liking it, from the film tab's detail screen. */
public class ShareCommentJobsTest extends AppTest {

	/** The app's start with nobody logged in, on to the main screen (city 北京). */
	static MainActivity startApp() throws Exception {
		// setup() runs create, start and resume, so the welcome screen begins its own start-up;
		// logging out and saving the city before next() makes the main screen open as a guest in
		// 北京.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		SessionManager.userLogout(welcome);
		SharedPreferencesService.saveLocal(welcome, "北京");
		return next(MainActivity.class);
	}

	/** From the film tab, opens the first hot film (长河落日) once its details have loaded. */
	static FilmDetailActivityEx openFirstFilm(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.film_listview);
		final AbsListView grid = (AbsListView) main.findViewById(R.id.film_gridview);
		// The film tab may show either a list or a grid, so the wait needs the list to have rows
		// and one of the two views to be shown before anything is clicked.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0 && (list.isShown() || grid.isShown());
			}
		});
		// The list's row count serves as the loaded signal for both views, while the click goes to
		// whichever view is actually visible.
		AbsListView films = list.isShown() ? list : grid;
		films.performItemClick(films.getAdapter().getView(0, null, films), 0, 0);
		final FilmDetailActivityEx detail = next(FilmDetailActivityEx.class);
		// A non-empty director field marks the detail query as done; waiting as well for the
		// loading dialog to close keeps the next tap from landing while that dialog still covers
		// the screen.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.filmDetailDirector).length() > 0 && !com.quanonix.ticket.util.AndroidUtil.isLoadingDialog();
			}
		});
		return detail;
	}

	/** Logs in as 13800000001 on the login screen the app opened, which closes once done. */
	static void logIn(final Activity login) throws Exception {
		// Fails early if the tap that needed a login opened some other screen.
		assertEquals(UserLoginActivityEx.class, login.getClass());
		((ChangeableEditText) login.findViewById(R.id.fu_account)).setText("13800000001");
		((ChangeableEditText) login.findViewById(R.id.fu_pass)).setText("123456");
		login.findViewById(R.id.fu_ensure).performClick();
		// The login screen finishing is the sign that login worked; callers then repeat the tap
		// that login interrupted.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View popup() {
		// Asserting that the latest popup is showing makes a tap that opened no menu or box fail
		// here, not at a later findViewById.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	static void waitForToast(final String message) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls instead of asserting at once because the toast appears only after a
				// background request returns.
				return message.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	// Share a film to Sina Weibo; the ShareSDK stand-in does not share, and the app says so.
	@Test
	public void shareFilmToWeibo() throws Exception {
		FilmDetailActivityEx detail = openFirstFilm(startApp());
		detail.findViewById(R.id.headerRight).performClick();
		popup().findViewById(R.id.share_menu_sina).performClick();

		WeiboPlayActivity weibo = next(WeiboPlayActivity.class);
		assertEquals("新浪微博分享", text(weibo, R.id.headerName));
		assertEquals("#长河落日#", text(weibo, R.id.etEdit));
		// The prefilled text "#长河落日#" is 6 characters long, and 140 minus 6 gives the 134 shown.
		assertEquals("134", text(weibo, R.id.tv_text_limit));
		weibo.findViewById(R.id.shareBt).performClick();
		waitForToast("分享失败");
		assertFalse(weibo.isFinishing());
	}

	// The 140-character limit, the empty text, clearing it, and the Tencent Weibo title.
	@Test
	public void weiboEditorRules() throws Exception {
		FilmDetailActivityEx detail = openFirstFilm(startApp());
		detail.findViewById(R.id.headerRight).performClick();
		popup().findViewById(R.id.share_menu_tencent).performClick();
		WeiboPlayActivity weibo = next(WeiboPlayActivity.class);
		assertEquals("腾讯微博分享", text(weibo, R.id.headerName));

		EditText edit = (EditText) weibo.findViewById(R.id.etEdit);
		View send = weibo.findViewById(R.id.shareBt);
		// 141 characters, one over the limit, show 1 with send disabled; 140 characters show 0
		// with send enabled, and an empty box shows 140.
		edit.setText(new String(new char[141]).replace('\0', '影'));
		assertEquals("1", text(weibo, R.id.tv_text_limit));
		assertFalse(send.isEnabled());
		edit.setText(new String(new char[140]).replace('\0', '影'));
		assertEquals("0", text(weibo, R.id.tv_text_limit));
		assertTrue(send.isEnabled());

		// Tapping the counter area asks to clear the text, and confirming with dialog_ok empties
		// the editor and puts the counter back to 140.
		weibo.findViewById(R.id.ll_text_limit_unit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("", edit.getText().toString());
		assertEquals("140", text(weibo, R.id.tv_text_limit));
		send.performClick();
		assertEquals("content can't be empty", ShadowToast.getTextOfLatestToast());
	}

	// WeChat: the stand-in has no WeChat to hand the share to, so the popup just closes; WeChat's
	// answer to WXEntryActivity is shown per ErrCode, and only ERR_OK sets SHARE_SUCCESS.
	@Test
	public void wechatShareAndResponses() throws Exception {
		FilmDetailActivityEx detail = openFirstFilm(startApp());
		// Clearing earlier toasts lets the null check below see only what these two share taps
		// raised.
		ShadowToast.reset();
		detail.findViewById(R.id.headerRight).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.share_menu_weixin_friends).performClick();
		assertFalse(window.isShowing());
		detail.findViewById(R.id.headerRight).performClick();
		window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.share_menu_weixin).performClick();
		assertFalse(window.isShowing());
		// run(300) lets posted work finish, so a late toast or a started activity would show up in
		// the null checks that follow.
		run(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// codes and shown are paired by index; -1 is outside the three named codes and expects the
		// general message.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -1 };
		String[] shown = { "分享成功", "分享取消", "分享被拒绝", "分享返回" };
		try {
			for (int i = 0; i < codes.length; i++) {
				WXAPIFactory.setRespErrCodeForTest(codes[i]);
				// A fresh entry screen is built after each code is set, so its setup delivers that
				// code's response; only index 0 expects SHARE_SUCCESS as the result.
				WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
				assertEquals(shown[i], ShadowToast.getTextOfLatestToast());
				assertTrue(entry.isFinishing());
				assertEquals(i == 0 ? WXEntryActivity.SHARE_SUCCESS : Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
			}
		} finally {
			// The finally block restores the cancel code, so later tests that build the entry
			// screen don't start with the last code set, -1.
			WXAPIFactory.setRespErrCodeForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
		}
	}

	// Nobody logged in opens the login screen; once logged in, the comment is added and listed.
	@Test
	public void commentOnFilm() throws Exception {
		TicketServer.reset();
		final FilmDetailActivityEx detail = openFirstFilm(startApp());
		final ListView comments = (ListView) detail.findViewById(R.id.filmDetailCommentLv);
		// getCount includes footer views, so they are subtracted; after the reset the film starts
		// with no comments.
		assertEquals(0, comments.getCount() - comments.getFooterViewsCount());
		detail.findViewById(R.id.commently).performClick();
		logIn(next(UserLoginActivityEx.class));

		detail.findViewById(R.id.commently).performClick();
		View box = popup();
		((EditText) box.findViewById(R.id.comment)).setText("  气势恢宏  ");
		box.findViewById(R.id.comment_ok).performClick();
		waitForToast("评论成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getCount() - comments.getFooterViewsCount() == 1;
			}
		});
		// Positions passed to getItemAtPosition count header views, so the first comment sits at
		// getHeaderViewsCount().
		CommentContent comment = (CommentContent) comments.getItemAtPosition(comments.getHeaderViewsCount());
		assertEquals("气势恢宏", comment.getContent());
	}

	// An empty (or blank) comment is refused with the code's message and the box stays open.
	@Test
	public void emptyCommentRefused() throws Exception {
		FilmDetailActivityEx detail = openFirstFilm(startApp());
		detail.findViewById(R.id.commently).performClick();
		logIn(next(UserLoginActivityEx.class));
		detail.findViewById(R.id.commently).performClick();
		View box = popup();
		((EditText) box.findViewById(R.id.comment)).setText("   ");
		box.findViewById(R.id.comment_ok).performClick();
		assertEquals("评论信息不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	// The like count and the user's flag come from the server; liking adds one and sticks.
	@Test
	public void likeFilm() throws Exception {
		TicketServer.reset();
		MainActivity main = startApp();
		FilmDetailActivityEx detail = openFirstFilm(main);
		// After the reset, the first film starts with a like count of 0.
		assertEquals("0", text(detail, R.id.dznumber));
		detail.findViewById(R.id.dzly).performClick();
		logIn(next(UserLoginActivityEx.class));

		detail.findViewById(R.id.dzly).performClick();
		// The label and the disabled state change right after the tap; run(1500) gives the like
		// request time to reach the server before the screen is finished.
		assertEquals("已赞", text(detail, R.id.dz_tv));
		assertFalse(detail.findViewById(R.id.dzly).isEnabled());
		run(1500);
		detail.finish();

		// Reopening from the same main screen queries the details again, so the count of 1 and the
		// liked flag must come back from the server.
		FilmDetailActivityEx again = openFirstFilm(main);
		waitUntil(() -> "1".equals(text(again, R.id.dznumber)));
		assertEquals("已赞", text(again, R.id.dz_tv));
		assertFalse(again.findViewById(R.id.dzly).isEnabled());
	}
}
