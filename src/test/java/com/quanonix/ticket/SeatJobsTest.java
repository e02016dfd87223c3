package com.quanonix.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanonix.ticket.activity.CinemaSeatViewEx;
import com.quanonix.ticket.activity.PosListActivityEx;
import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.activity.TicketPayMethodActivity;
import com.quanonix.ticket.activity.UserLoginActivityEx;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.ume.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Seats, their lock and countdown, snacks with the tickets. */
public class SeatJobsTest extends AppTest {

	/** Logs the user in as the login screen does (UserAuthHelper), or logs out with null. */
	static void login(Activity a, String name, String pass) {
		if (name == null) {
			SessionManager.userLogout(a);
			return;
		}
		User u = new User();
		u.setUserName(name);
		u.setUserPass(pass);
		SessionManager.userLogin(a, u);
	}

	/** Opens the seat screen with the extras the show screens put (cinema, showObject). */
	static SelectSeatActivity openSeats(String linkId, String id, String name, String film, int show) throws Exception {
		// Keys and values are paired by position in the two ';'-separated lists.
		List<Show> shows = CinemaService.qrySearchShow("L;C;FU", "北京;" + linkId + ";" + film, null);
		Cinema cinema = new Cinema();
		cinema.setName(name);
		cinema.setId(id);
		cinema.setLinkId(linkId);
		cinema.setLimitBeforeShowTime("30");
		cinema.setListShow(shows);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSeatActivity.class);
		intent.putExtra("cinema", cinema);
		// Throws if the film has fewer shows than the index asks for.
		intent.putExtra("showObject", shows.get(show));
		final SelectSeatActivity a = Robolectric.buildActivity(SelectSeatActivity.class, intent).setup().get();
		waitUntil(() -> texts(a).contains("情侣座"));
		return a;
	}

	/**
	 * The field may be declared on a superclass, so the search climbs the hierarchy. When no class
	 * declares it, the last NoSuchFieldException is thrown.
	 */
	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}

	/** Taps the seat at the given row and column numbers as a finger would. */
	static void tap(Activity a, int row, int col) throws Exception {
		CinemaSeatViewEx csv = (CinemaSeatViewEx) a.findViewById(R.id.cinema_seat_view);
		// A seat cell is the seat picture plus its gap. If picWithSrc is 40 and gapW is 8, then w
		// is 48, and column 4 is centred at start.x + 24 + 192 + 24 = start.x + 240. Row 1, column
		// 4 shows as A排4座.
		int w = (Integer) field(csv, "picWithSrc") + (Integer) field(csv, "gapW");
		int h = (Integer) field(csv, "picHeightSrc") + (Integer) field(csv, "gapH");
		com.quanonix.ticket.model.Point start = (com.quanonix.ticket.model.Point) field(csv, "startPoint");
		float x = (float) (start.x + 24 + col * w + w / 2f);
		float y = (float) (start.y + row * h + h / 2f);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a drag. Idling
		// afterwards lets the selection handlers run before the test reads the screen.
		csv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		csv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the button with the given text in the latest dialog. */
	static void dialogClick(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View b = find(d.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		// Only a visible TextView with exactly this text matches, and the first match in
		// depth-first order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return null;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The order screen's shared MixPayManager is released in its onDestroy; activities a test left
	 * open are never destroyed here, so each test releases it as that onDestroy would.
	 */
	@org.junit.Before
	public void releaseOrder() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).get();
		com.quanonix.ticket.helper.order.MixPayManager.getInstance(host, new android.os.Handler(Looper.getMainLooper())).resetNull(host);
		// the one loading dialog is static: one an earlier test's app left would stop this test's from showing
		java.lang.reflect.Field dialog = com.quanonix.ticket.util.AndroidUtil.class.getDeclaredField("loadDialog");
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	/**
	 * Waits until the screen is ready for the user's next tap: no background task running, nothing due
	 * on the main looper and no loading dialog, twice in a row (a finished query may start the next).
	 */
	static void settle() throws Exception {
		// This cast holds only while AsyncTask's pool is a ThreadPoolExecutor; both its running
		// and its queued tasks are counted.
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = {0};
		waitUntil(() -> {
			boolean q = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
					&& !com.quanonix.ticket.util.AndroidUtil.isLoadingDialog();
			// Any busy check resets the count, so three quiet checks in a row are needed to pass.
			quiet[0] = q ? quiet[0] + 1 : 0;
			return quiet[0] >= 3;
		});
	}

	static final String S_PHONE = "13800000001";

	/** Seats picked on the plan, login asked first, the notice, then the pay screen (no snacks at 10002). */
	@Test
	public void selectSeats() throws Exception {
		TicketServer.reset();
		SelectSeatActivity a = openSeats("10002", "1002", "星河影城（海淀店）", "001101", 0);
		// Logged out first, so that Next opens the login screen and the seat picks stay on the
		// plan.
		login(a, null, null);
		tap(a, 1, 4);
		tap(a, 1, 5);
		assertTrue(texts(a).containsAll(java.util.Arrays.asList("A排4座", "A排5座")));
		click(a, R.id.selectSeatNext);
		next(UserLoginActivityEx.class);
		login(a, S_PHONE, "123456");
		click(a, R.id.selectSeatNext);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1.选择座位不能留有单个空位.\n2.座位图支持双点触控."));
		dialogClick("确定");
		TicketPayMethodActivity pay = next(TicketPayMethodActivity.class);
		waitUntil(() -> texts(pay).contains("A排4座  A排5座 "));
		assertTrue(texts(pay).contains("星河影城（海淀店） 1号厅"));
	}

	/** Empty choice, no lone seat in a gap, love pairs together, at most six, the sliding show list. */
	@Test
	public void seatRules() throws Exception {
		SelectSeatActivity a = openSeats("10002", "1002", "星河影城（海淀店）", "001101", 0);
		login(a, S_PHONE, "123456");
		a.findViewById(R.id.selectSeatNext).performClick();
		assertEquals("请选择座位！", toast());
		tap(a, 2, 1);
		// B1 and B3 leave B2 alone in the row, which Next refuses. Tapping B3 again deselects it.
		tap(a, 2, 3);
		click(a, R.id.selectSeatNext);
		assertEquals("不能留有单个空位,请重新选择！", toast());
		tap(a, 2, 3);
		// F1 and F2 form a love pair, so one tap selects both and a tap on either removes both.
		tap(a, 6, 2);
		assertTrue(texts(a).containsAll(java.util.Arrays.asList("B排1座", "F排1座", "F排2座")));
		tap(a, 6, 1);
		assertFalse(texts(a).contains("F排2座"));
		// Only B1 is still picked at this point, so columns 4 to 8 of row C bring the count to 1 +
		// 5 = 6. The tap on column 9 is refused with the toast.
		for (int c = 4; c <= 9; c++) {
			tap(a, 3, c);
		}
		assertEquals("选择的座位数不能超过6张!", toast());
		assertEquals(6, ((CinemaSeatViewEx) a.findViewById(R.id.cinema_seat_view)).getSelectSeatList().size());
		// the sliding menu lists the cinema's shows and switches to another
		click(a, R.id.headerRight);
		android.widget.ListView shows = (android.widget.ListView) a.findViewById(R.id.sliding_menu_lv);
		// Switching show clears the picked seats.
		shows.performItemClick(shows.getAdapter().getView(1, null, shows), 1, 1);
		waitUntil(() -> ((CinemaSeatViewEx) a.findViewById(R.id.cinema_seat_view)).getSelectSeatList().isEmpty()
				&& texts(a).stream().anyMatch(t -> t.contains("18:30")));
	}

	/** Waits for the list row that shows the given text, and clicks the view with the given id in it. */
	static void clickInRow(View root, String text, int id) throws Exception {
		waitUntil(() -> find(root, text) != null);
		View v = find(root, text);
		// Climbs from the text to the row that holds the id; the loop fails with a null parent if
		// no ancestor has it.
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		v.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks two seats at 10001 and goes on past the notice to the snack list. */
	static PosListActivityEx toSnacks(SelectSeatActivity a, int row) throws Exception {
		tap(a, row, 1);
		tap(a, row, 2);
		click(a, R.id.selectSeatNext);
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may be one already closed, so the notice is confirmed only while it
		// shows.
		if (d != null && d.isShowing()) {
			dialogClick("确定");
		}
		PosListActivityEx pos = next(PosListActivityEx.class);
		waitUntil(() -> texts(pos).contains("爆米花（大）") && texts(pos).contains("剩余支付时间："));
		return pos;
	}

	/** Snacks listed by class, counts picked, buy goes on to the order with the goods. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1000dp")
	public void addSnacks() throws Exception {
		TicketServer.reset();
		SelectSeatActivity a = openSeats("10001", "1001", "星河影城（朝阳店）", "001101", 0);
		login(a, S_PHONE, "123456");
		PosListActivityEx pos = toSnacks(a, 5);
		waitUntil(() -> texts(pos).containsAll(java.util.Arrays.asList("小食", "饮品", "可乐（中）", "不需卖品")));
		View root = pos.getWindow().getDecorView();
		clickInRow(root, "爆米花（大）", R.id.posListPlus);
		// Two popcorns at 25 make 50.0, and the cola is added then removed, so the order holds two
		// goods.
		clickInRow(root, "爆米花（大）", R.id.posListPlus);
		clickInRow(root, "可乐（中）", R.id.posListPlus);
		clickInRow(root, "可乐（中）", R.id.posListReduce);
		assertEquals("确认", ((Button) pos.findViewById(R.id.posBuy)).getText().toString());
		click(pos, R.id.posBuy);
		TicketPayMethodActivity pay = next(TicketPayMethodActivity.class);
		waitUntil(() -> texts(pay).contains("2个卖品共"));
		assertTrue(texts(pay).contains("￥50.0"));
	}

	/** Another user's lock of the given seats ("A:4|A:5") on the show, as the app sends it. */
	static String lockAs(String user, Cinema c, Show show, String seats) throws Exception {
		// The nanoTime order id differs on every call, so one lock never reuses another's order.
		return CinemaService.phoneLockSeat(user, "T" + System.nanoTime(), 2, c.getId(), c.getLinkId(), show.getHallId(),
				show.getPrice().getListSection().get(0).getSectionId(), show.getFilm().getId(), show.getShowSeqNo(),
				show.getDate(), show.getTime(), seats).getResult();
	}

	static TicketPayMethodActivity toPay(SelectSeatActivity a, int row, int col) throws Exception {
		tap(a, row, col);
		tap(a, row, col + 1);
		click(a, R.id.selectSeatNext);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			dialogClick("确定");
		}
		return next(TicketPayMethodActivity.class);
	}

	/** The pay screen locks the seats, going back unlocks them; a seat held elsewhere answers 3. */
	@Test
	public void lockAndUnlock() throws Exception {
		TicketServer.reset();
		SelectSeatActivity a = openSeats("10002", "1002", "星河影城（海淀店）", "001101", 1);
		login(a, S_PHONE, "123456");
		Cinema c = (Cinema) field(a, "cinemaObject");
		Show show = (Show) field(a, "showObject");
		TicketPayMethodActivity pay = toPay(a, 2, 4);
		// Wait for the pay screen's own lock answer before probing the same seats as another user.
		waitUntil(() -> "1003".equals(String.valueOf(field(pay, "lockSeatState"))));
		assertEquals("3", lockAs("13800000002", c, show, "B:4|B:5"));
		click(pay, R.id.headerBack);
		assertTrue(pay.isFinishing());
		// The pay screen's result is delivered by hand because finishing alone does not return it
		// here; its handling unlocks the seats.
		shadowOf(a).receiveResult(new Intent(a, TicketPayMethodActivity.class), Activity.RESULT_OK, null);
		// The seats count as unlocked once another user can lock them again (answer "0"), while
		// this user is still logged in.
		waitUntil(() -> !SessionManager.getLoginUser().getUserName().isEmpty() && "0".equals(lockAs("13800000002", c, show, "B:4|B:5")));

		// seats locked by another order meanwhile: the lock answers 3 and the dialog sends back to the seats
		tap(a, 3, 4);
		tap(a, 3, 5);
		// Another user takes C4 and C5 first, so this user's lock is refused.
		assertEquals("0", lockAs("13800000002", c, show, "C:4|C:5"));
		click(a, R.id.selectSeatNext);
		TicketPayMethodActivity again = next(TicketPayMethodActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("座位锁定失败,座位已被锁定，请返回重新选座"));
		dialogClick("确定");
		assertTrue(again.isFinishing());
	}

	/** The 13-minute countdown; at its end the dialog returns to the seat screen. */
	@Test
	public void countdown() throws Exception {
		TicketServer.reset();
		SelectSeatActivity a = openSeats("10002", "1002", "星河影城（海淀店）", "001101", 0);
		login(a, S_PHONE, "123456");
		TicketPayMethodActivity pay = toPay(a, 1, 1);
		waitUntil(() -> texts(pay).contains("12分59秒"));
		// the user has no card here: the retry offer declined, the screen's queries done before the clock moves
		waitUntil(() -> PayJobsTest.dialogTexts().contains("该用户暂无任何会员卡,是否重试?"));
		dialogClick("取消");
		settle();
		// From 12:59, six minutes on leaves 6:59, and seven more reach the full thirteen. The
		// queries were settled first so only the clock moves.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(6));
		assertTrue(texts(pay).contains("6分59秒"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(7));
		// The end dialog is picked from all the shown dialogs because the latest one may be a
		// different dialog.
		Dialog end = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
				&& texts(d.getWindow().getDecorView()).contains("购票时间超时，请重新选座！")).findFirst().orElse(null);
		assertNotNull(end);
		find(end.getWindow().getDecorView(), "确定").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(SelectSeatActivity.class.getName(), back.getComponent().getClassName());
		// Without CLEAR_TOP a second seat screen would be stacked on the old one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	static List<String> texts(View v) {
		List<String> out = new java.util.ArrayList<String>();
		collectTexts(v, out);
		return out;
	}

	static void collectTexts(View view, List<String> out) {
		// Hidden subtrees are skipped whole, so texts the user cannot see never count, and empty
		// texts are left out.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
