/*
 * Drives the app's account and order screens under Robolectric. Each test starts from a reset
 * TicketServer, an empty static login in SessionManager, a stored city and an empty ticket table,
 * then opens MainActivity. From there it taps through the user tab, or builds a login, register,
 * bind or password screen directly, and checks toasts, visible views and
 * SessionManager.getLoginUser(). Helpers find input fields, tap list rows by their label, confirm
 * the app's own dialog and pass a finished screen's result back to its caller. Third-party sign-in
 * hooks set by a test are cleared after every test.
 */
package com.quanonix.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alipay.sdk.app.AuthTask;
import com.quanonix.ticket.activity.BindingPhoneActivity;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.ModifyPasswordActivity;
import com.quanonix.ticket.activity.MoreActivity;
import com.quanonix.ticket.activity.MyOrdersActivity;
import com.quanonix.ticket.activity.MyPointsActivity;
import com.quanonix.ticket.activity.PerSonalSettingActivity;
import com.quanonix.ticket.activity.ResetPasswordActivity;
import com.quanonix.ticket.activity.TheThirdManagerActivity;
import com.quanonix.ticket.activity.UserBindActivity;
import com.quanonix.ticket.activity.UserCenterActivityEx;
import com.quanonix.ticket.activity.UserLoginActivityEx;
import com.quanonix.ticket.activity.UserRegisterActivity;
import com.quanonix.ticket.fragment.UserFragmentEx;
import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.ume.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.quanonix.ticket.activity.FilmOrderActivity;
import com.quanonix.ticket.activity.OffLineOrdersActivity;
import com.quanonix.ticket.activity.PosOrderActivity;
import com.quanonix.ticket.activity.WelcomeActivity;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.service.PosService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering and the user centre. */
public class UserJobsTest extends AppTest {

	/**
	 * The screen built by openMain; a test that calls openMain again gets a new MainActivity here,
	 * and later lookups use that one.
	 */
	MainActivity main;
	/**
	 * Kept so a test can drive MainActivity's lifecycle later, as bindAPhoneWhenNoneIsBound does
	 * with pause().resume() to make the user tab reread the user.
	 */
	ActivityController<MainActivity> ctl;

	@Before
	public void start() throws Exception {
		// Server state is reset before anything else, so the logins and codes each test uses start
		// from the same accounts.
		TicketServer.reset();
		// loginUser is static, so without this a user signed in by one test would still be signed
		// in when the next test starts.
		clearLogin();
		// the city and the stored tickets earlier tests leave behind
		StartJobsTest.storeCity("北京");
		// Empties the ticket table so the latest-order panel and the offline list only see tickets
		// the current test saves.
		DatabaseService.getInstance(RuntimeEnvironment.getApplication()).deleteTableAllData("ticket");
		// MainActivity is built last, so whatever it reads on setup already reflects the cleared
		// login, city and tickets.
		openMain();
	}

	void openMain() {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// fragments are attached when the test begins.
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		main = ctl.get();
	}

	@After
	public void stopSignIn() {
		// Both hooks go back to null, so a later test that taps a third-party button without
		// setting them sees no signed-in identity and no auth code.
		Platform.signInForTest(null, null);
		AuthTask.setAuthCodeForTest(null);
	}

	static void clearLogin() throws Exception {
		// The field is private, so it is reached by reflection; set(null, null) passes a null
		// target because the field is static.
		Field f = SessionManager.class.getDeclaredField("loginUser");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The user tab of the main screen, after a tap on its tab button. */
	View userTab() throws Exception {
		// After the tab tap the test runs for 300 ms so the fragment is added, then looks it up by
		// the tag "UserFragmentEx"; a missing fragment makes getView() throw.
		main.findViewById(R.id.layout_user).performClick();
		run(300);
		return main.getSupportFragmentManager().findFragmentByTag("UserFragmentEx").getView();
	}

	/**
	 * Returns the view itself when the id names an EditText, otherwise treats it as a container
	 * and returns its first nested EditText; an id that is missing or names a plain view makes
	 * this throw.
	 */
	static EditText edit(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof EditText ? (EditText) v : firstEdit((ViewGroup) v);
	}

	/**
	 * Searches from the decor view, so fields anywhere in the activity's window are found.
	 */
	static EditText edit(Activity a, int id) {
		return edit(a.getWindow().getDecorView(), id);
	}

	/**
	 * Depth-first search in child order: the first EditText at any depth wins, and null comes back
	 * when the group holds none.
	 */
	static EditText firstEdit(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof EditText) {
				return (EditText) c;
			}
			// A hit is searched twice, once to test for null and once to return it; both calls
			// give the same field.
			if (c instanceof ViewGroup && firstEdit((ViewGroup) c) != null) {
				return firstEdit((ViewGroup) c);
			}
		}
		return null;
	}

	static void toast(final String text) throws Exception {
		// Compares only the latest toast, so a matching toast that was followed by another one
		// does not end the wait.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the positive button of the app's own dialog (AndroidUtil.showNormalDialog). */
	static void confirmDialog() throws Exception {
		// All three parts must hold: a dialog exists, it is showing, and it has the app's
		// dialog_ok button, so a plain AlertDialog never matches.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_ok).performClick();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void deliver(Activity caller, Activity child) throws Exception {
		// The child must finish first so its result code and data are final; receiveResult then
		// finds the request by the child's starting intent and calls the caller's
		// onActivityResult.
		waitUntil(child::isFinishing);
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Fills both fields and taps the confirm button; the signed-in state is taken to be
	 * user_manager_layout becoming visible.
	 */
	View login(String account, String pass) throws Exception {
		final View tab = userTab();
		edit(tab, R.id.fu_account).setText(account);
		edit(tab, R.id.fu_pass).setText(pass);
		tab.findViewById(R.id.fu_ensure).performClick();
		waitUntil(() -> tab.findViewById(R.id.user_manager_layout).getVisibility() == View.VISIBLE);
		return tab;
	}

	static void menu(View tab, String label) {
		// The operations list has one of two ids; the first is used when present, otherwise the
		// second.
		View list = tab.findViewById(R.id.fufex_opeartion_listview);
		clickRow((ListView) (list != null ? list : tab.findViewById(R.id.fufex_opeartion_listview1)), label);
	}

	static void clickRow(AdapterView<?> list, String label) {
		// Measuring and laying the list out at 1000 by 4000 makes it create row views; without a
		// layout getChildCount() is 0 and no row could match.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.fufex_listitem_text);
			// contentEquals compares the label with the row's CharSequence directly, and rows
			// without fufex_listitem_text are skipped.
			if (t != null && label.contentEquals(t.getText())) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// Only rows that fit in the laid-out height exist as children, so a label further down
		// also ends here.
		fail("no row " + label);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void logInWithPhoneInTheUserTab() throws Exception {
		// A phone number and password typed into the user tab sign in; both the shown account and
		// the session user must be that number.
		View tab = login("13800000001", "123456");
		assertEquals("13800000001", ((TextView) tab.findViewById(R.id.fu_user_account)).getText().toString());
		assertEquals("13800000001", SessionManager.getLoginUser().getUserName());
	}

	@Test
	public void logInWithEmailInTheLoginScreen() throws Exception {
		// The login screen built on its own; on success it finishes with RESULT_OK, and the email
		// address resolves to the user 13800000002.
		final UserLoginActivityEx login = Robolectric.buildActivity(UserLoginActivityEx.class).setup().get();
		edit(login, R.id.fu_account).setText("lisi@example.com");
		edit(login, R.id.fu_pass).setText("654321");
		login.findViewById(R.id.fu_ensure).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13800000002", SessionManager.getLoginUser().getUserName());
	}

	@Test
	public void loginChecks() throws Exception {
		View tab = userTab();
		// With both fields empty the toast ("please enter user name and password") is checked at
		// once, without waiting, so that check must run synchronously on the tap.
		tab.findViewById(R.id.fu_ensure).performClick();
		assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());
		edit(tab, R.id.fu_account).setText("13800000001");
		edit(tab, R.id.fu_pass).setText("000000");
		tab.findViewById(R.id.fu_ensure).performClick();
		// the phone login's failure (200) is retried as a gateway account, whose refusal (51499) is shown
		toast("用户名或密码错误");
		// A refused login leaves no session user.
		assertNull(SessionManager.getLoginUser());
	}

	@Test
	public void autoLoginWithTheStoredUser() throws Exception {
		login("13800000002", "654321");
		// the stored user keeps no password
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getAll().containsValue("654321"));
		// Clearing the static login and rebuilding MainActivity leaves the stored user as the only
		// source for the automatic login checked below.
		clearLogin();
		openMain();
		final View tab = userTab();
		waitUntil(() -> tab.findViewById(R.id.user_manager_layout).getVisibility() == View.VISIBLE);
		assertEquals("13800000002", SessionManager.getLoginUser().getUserName());
	}

	@Test
	public void memberCardLogin() throws Exception {
		final View tab = userTab();
		// Switches the tab to member card login; the test waits for a cinema name to load, and the
		// location must be the city stored in start.
		tab.findViewById(R.id.btn_membercard_login).performClick();
		waitUntil(() -> ((TextView) tab.findViewById(R.id.amcl_cinema)).getText().length() > 0);
		assertEquals("北京", ((TextView) tab.findViewById(R.id.amcl_location)).getText().toString());
		// A card number and card password sign in as the phone user the card belongs to,
		// 13800000001.
		edit(tab, R.id.fu_account).setText("880100000001");
		edit(tab, R.id.fu_pass).setText("123456");
		tab.findViewById(R.id.fu_ensure).performClick();
		waitUntil(() -> tab.findViewById(R.id.user_manager_layout).getVisibility() == View.VISIBLE);
		assertEquals("13800000001", SessionManager.getLoginUser().getUserName());
	}

	@Test
	public void thirdPartyLogin() throws Exception {
		View tab = userTab();
		// With no auth code set the Ali tap ends in the cancel toast, and a QQ tap with no sign-in
		// starts no screen and signs nobody in.
		tab.findViewById(R.id.fu_user_login_ali).performClick();
		toast("用户取消操作");
		tab.findViewById(R.id.fu_user_login_qq).performClick();
		run(500);
		assertNull(SessionManager.getLoginUser());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Once the QQ hook returns an identity, the tap opens UserBindActivity with the credential
		// and nickname as extras.
		Platform.signInForTest("qq-1001", "小明");
		tab.findViewById(R.id.fu_user_login_qq).performClick();
		UserBindActivity bind = next(UserBindActivity.class);
		assertEquals("qq-1001", bind.getIntent().getStringExtra("UserCredential"));
		assertEquals("小明", bind.getIntent().getStringExtra("nickname"));
		run(300);
		// After 300 ms no second screen has been started from the same sign-in.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The same single bind screen must follow an Ali sign-in once an auth code is set.
		AuthTask.setAuthCodeForTest("ali-code-1");
		tab.findViewById(R.id.fu_user_login_ali).performClick();
		next(UserBindActivity.class);
		run(500);
		assertNull("one bind screen per sign-in", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bindAThirdPartyIdentity() throws Exception {
		final View tab = userTab();
		Platform.signInForTest("sina-2002", "微博用户");
		tab.findViewById(R.id.fu_user_login_sina).performClick();
		// The bind screen takes an existing account's phone, password and email; success toasts
		// and finishes the screen.
		UserBindActivity bind = next(UserBindActivity.class);
		((EditText) bind.findViewById(R.id.aub_account)).setText("13800000002");
		((EditText) bind.findViewById(R.id.aub_pass)).setText("654321");
		((EditText) bind.findViewById(R.id.aub_email)).setText("lisi@example.com");
		bind.findViewById(R.id.aub_ensure).performClick();
		toast("绑定成功！");
		assertTrue(bind.isFinishing());

		// After the login is cleared, signing in with the same Sina identity ends as the bound
		// phone user with user type OAUTH_SINA.
		clearLogin();
		tab.findViewById(R.id.fu_user_login_sina).performClick();
		waitUntil(() -> SessionManager.getLoginUser() != null);
		assertEquals("13800000002", SessionManager.getLoginUser().getUserName());
		assertEquals("OAUTH_SINA", SessionManager.getLoginUser().getUserType().toString());
	}

	@Test
	public void bindWithANewPhoneRegistersIt() throws Exception {
		View tab = userTab();
		Platform.signInForTest("qq-3003", "新用户");
		tab.findViewById(R.id.fu_user_login_qq).performClick();
		UserBindActivity bind = next(UserBindActivity.class);
		// Each tap stops at the first failed check, in this order: phone, then password, then
		// email format; "bad" fails the email check.
		bind.findViewById(R.id.aub_ensure).performClick();
		assertEquals("请输入手机号注册！", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.aub_account)).setText("13900000003");
		bind.findViewById(R.id.aub_ensure).performClick();
		assertEquals("请输入手机号密码！", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.aub_pass)).setText("abc123");
		((EditText) bind.findViewById(R.id.aub_email)).setText("bad");
		bind.findViewById(R.id.aub_ensure).performClick();
		assertEquals("请输入正确格式的邮箱！", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.aub_email)).setText("new@example.com");
		bind.findViewById(R.id.aub_ensure).performClick();
		// A phone number no account has yet is registered by the bind, and the new user ends up
		// signed in.
		toast("绑定成功！");
		assertEquals("13900000003", SessionManager.getLoginUser().getUserName());
	}

	@Test
	public void register() throws Exception {
		final View tab = userTab();
		tab.findViewById(R.id.fu_register).performClick();
		// Registration: request a code, read it back from TicketServer.captchaCode, fill the form,
		// confirm the app's dialog, then pass the screen's result to MainActivity.
		UserRegisterActivity reg = next(UserRegisterActivity.class);
		edit(reg, R.id.aur_account).setText("13900000006");
		reg.findViewById(R.id.aur_send_verification_code).performClick();
		toast("请求成功,请查收你的短信，获取验证码！");
		edit(reg, R.id.aur_verification_code).setText(TicketServer.captchaCode("13900000006"));
		edit(reg, R.id.aur_password).setText("pass66");
		edit(reg, R.id.aur_confirm_password).setText("pass66");
		edit(reg, R.id.aur_email).setText("six@example.com");
		reg.findViewById(R.id.aur_register).performClick();
		confirmDialog();
		// Without this the tab never hears that registration ended and would not switch to the
		// signed-in layout.
		deliver(main, reg);
		waitUntil(() -> tab.findViewById(R.id.user_manager_layout).getVisibility() == View.VISIBLE);
		assertEquals("13900000006", SessionManager.getLoginUser().getUserName());
		waitUntil(() -> "13900000006".equals(((TextView) tab.findViewById(R.id.fu_phone)).getText().toString()));
	}

	@Test
	public void registerChecks() throws Exception {
		// Built on its own to walk through the checks in order: phone for sending a code, phone
		// for registering, code, confirm password, matching passwords, email format.
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		reg.findViewById(R.id.aur_send_verification_code).performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.aur_register).performClick();
		assertEquals("请输入手机号注册！", ShadowToast.getTextOfLatestToast());
		edit(reg, R.id.aur_account).setText("13900000007");
		reg.findViewById(R.id.aur_register).performClick();
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		edit(reg, R.id.aur_verification_code).setText("000000");
		edit(reg, R.id.aur_password).setText("aaa111");
		reg.findViewById(R.id.aur_register).performClick();
		assertEquals("请输入确认密码！", ShadowToast.getTextOfLatestToast());
		edit(reg, R.id.aur_confirm_password).setText("bbb222");
		edit(reg, R.id.aur_email).setText("x@example.com");
		reg.findViewById(R.id.aur_register).performClick();
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		edit(reg, R.id.aur_confirm_password).setText("aaa111");
		edit(reg, R.id.aur_email).setText("x-at-example");
		reg.findViewById(R.id.aur_register).performClick();
		assertEquals("请输入正确格式的邮箱！", ShadowToast.getTextOfLatestToast());
		edit(reg, R.id.aur_email).setText("x@example.com");
		// A code is requested first, so the wrong code "000000" is refused by the code check
		// ("code incorrect") instead of a form check.
		reg.findViewById(R.id.aur_send_verification_code).performClick();
		toast("请求成功,请查收你的短信，获取验证码！");
		reg.findViewById(R.id.aur_register).performClick();
		toast("验证码不正确！");
	}

	@Test
	public void resetPassword() throws Exception {
		View tab = userTab();
		tab.findViewById(R.id.fu_reset).performClick();
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		EditText phone = (EditText) reset.findViewById(R.id.arp_phone);
		// A seven-digit number is refused as an invalid phone; the full eleven-digit number is
		// accepted and the screen finishes.
		phone.setText("1380000");
		reset.findViewById(R.id.arp_ensure).performClick();
		assertEquals("请输入有效的手机号码！", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000002");
		reset.findViewById(R.id.arp_ensure).performClick();
		toast("新密码已发送至手机！");
		waitUntil(reset::isFinishing);
		// Takes the first run of six digits in the last SMS sent to the number; in a longer digit
		// run the first six are taken. That value is then used as the password.
		Matcher m = Pattern.compile("(\\d{6})").matcher(TicketServer.lastSms("13800000002"));
		assertTrue(m.find());
		login("13800000002", m.group(1));
		assertEquals("13800000002", SessionManager.getLoginUser().getUserName());
	}

	@Test
	public void userCentre() throws Exception {
		// A ticket for tomorrow is saved before login, so the latest-order panel has something to
		// show.
		TicketObject t = new TicketObject();
		t.setConfirmationId("88001234");
		t.setFilmName("长河落日");
		// 86400000 ms is 24 hours, so the date part is the day after the test runs.
		t.setShowTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 10:00");
		t.setCinemaId("1001");
		t.setCinemaLinkid("10001");
		t.setCinemaName("星河影城");
		t.setBuySeats("B排3座");
		t.setTotalMoney("45.00");
		DatabaseService.getInstance(main).saveTicket(t);

		final View tab = login("13800000001", "123456");
		waitUntil(() -> "13800000001".equals(((TextView) tab.findViewById(R.id.fu_phone)).getText().toString()));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_latestOrder).getVisibility());
		assertEquals("长河落日", ((TextView) tab.findViewById(R.id.latestOrderFilmName)).getText().toString());
		assertEquals("88001234", ((TextView) tab.findViewById(R.id.latestOrderGetTicketNumber)).getText().toString());

		// The avatar, the setting button and two menu rows must each start their own screen.
		tab.findViewById(R.id.fu_favicon).performClick();
		PerSonalSettingActivity setting = next(PerSonalSettingActivity.class);
		assertTrue(texts(setting).contains("13800000001"));
		tab.findViewById(R.id.btn_setting).performClick();
		next(MoreActivity.class);
		menu(tab, "我的订单");
		next(MyOrdersActivity.class);
		menu(tab, "第三方管理");
		next(TheThirdManagerActivity.class);
	}

	@Test
	public void bindAPhoneWhenNoneIsBound() throws Exception {
		final View tab = userTab();
		// The member card 880200000002 has no bound phone, so fu_phone reads "未绑定" ("not bound")
		// and tapping it opens the phone binding screen.
		tab.findViewById(R.id.btn_membercard_login).performClick();
		waitUntil(() -> ((TextView) tab.findViewById(R.id.amcl_cinema)).getText().length() > 0);
		edit(tab, R.id.fu_account).setText("880200000002");
		edit(tab, R.id.fu_pass).setText("888888");
		tab.findViewById(R.id.fu_ensure).performClick();
		final TextView phone = (TextView) tab.findViewById(R.id.fu_phone);
		waitUntil(() -> "未绑定".equals(phone.getText().toString()));
		phone.performClick();
		BindingPhoneActivity bind = next(BindingPhoneActivity.class);
		((EditText) bind.findViewById(R.id.abp_phone)).setText("13900000008");
		bind.findViewById(R.id.abp_send_verification_code).performClick();
		toast("请求成功,请查收你的短信，获取验证码！");
		((EditText) bind.findViewById(R.id.abp_verification_code)).setText(TicketServer.captchaCode("13900000008"));
		bind.findViewById(R.id.abp_bind).performClick();
		toast("绑定成功");
		deliver(main, bind);
		// After the result is delivered, pausing and resuming MainActivity makes the tab show the
		// newly bound phone.
		ctl.pause().resume();
		run(300);
		waitUntil(() -> "13900000008".equals(phone.getText().toString()));
	}

	@Test
	public void thirdPartyManagement() throws Exception {
		View tab = login("13800000001", "123456");
		menu(tab, "第三方管理");
		final TheThirdManagerActivity third = next(TheThirdManagerActivity.class);
		final TextView sina = (TextView) third.findViewById(R.id.sina_bind_text);
		waitUntil(() -> third.findViewById(R.id.phone_content).getVisibility() == View.VISIBLE);
		assertEquals("13800000001", ((TextView) third.findViewById(R.id.phone_content)).getText().toString());
		// Without a Sina sign-in the tap changes nothing and the row still offers "绑定" ("bind").
		third.findViewById(R.id.sina_lay).performClick();
		run(300);
		assertEquals("绑定", sina.getText().toString());

		Platform.signInForTest("sina-9009", "微博九");
		// With a sign-in the row binds, offers "解除绑定" ("unbind") and shows the nickname.
		third.findViewById(R.id.sina_lay).performClick();
		toast("绑定成功");
		assertEquals("解除绑定", sina.getText().toString());
		assertEquals("微博九", ((TextView) third.findViewById(R.id.sina_content)).getText().toString());

		// A third tap asks for confirmation in the app's dialog before unbinding.
		third.findViewById(R.id.sina_lay).performClick();
		confirmDialog();
		toast("解绑成功");
		assertEquals("绑定", sina.getText().toString());
	}

	@Test
	public void changePassword() throws Exception {
		// The password is changed from the personal settings screen; a fresh MainActivity must
		// then accept only the new one for the login below.
		View tab = login("13800000002", "654321");
		tab.findViewById(R.id.fu_favicon).performClick();
		PerSonalSettingActivity setting = next(PerSonalSettingActivity.class);
		setting.findViewById(R.id.aps_modify_password).performClick();
		ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
		edit(modify, R.id.amp_old_password).setText("654321");
		edit(modify, R.id.amp_new_password).setText("new999");
		edit(modify, R.id.amp_confirm_password).setText("new999");
		modify.findViewById(R.id.amp_ensure).performClick();
		toast("修改成功");
		assertTrue(modify.isFinishing());
		clearLogin();
		openMain();
		login("13800000002", "new999");
	}

	@Test
	public void changePasswordChecks() throws Exception {
		login("13800000001", "123456");
		// Checks run in this order: old, new and confirm fields filled, then matching new
		// passwords; a wrong old password is refused last.
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		modify.findViewById(R.id.amp_ensure).performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		edit(modify, R.id.amp_old_password).setText("111111");
		modify.findViewById(R.id.amp_ensure).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		edit(modify, R.id.amp_new_password).setText("222222");
		modify.findViewById(R.id.amp_ensure).performClick();
		assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
		edit(modify, R.id.amp_confirm_password).setText("333333");
		modify.findViewById(R.id.amp_ensure).performClick();
		assertEquals("输入的两个新密码不一致", ShadowToast.getTextOfLatestToast());
		edit(modify, R.id.amp_confirm_password).setText("222222");
		modify.findViewById(R.id.amp_ensure).performClick();
		toast("用户名或密码错误");
	}

	@Test
	public void myPoints() throws Exception {
		login("13800000001", "123456");
		// The user centre screen's fragment is found by the tag "UserCenterFragment"; this user's
		// point total must read 120.
		UserCenterActivityEx centre = Robolectric.buildActivity(UserCenterActivityEx.class).setup().get();
		run(300);
		View root = centre.getSupportFragmentManager().findFragmentByTag("UserCenterFragment").getView();
		menu(root, "我的积分");
		final MyPointsActivity points = next(MyPointsActivity.class);
		waitUntil(() -> "120".equals(((TextView) points.findViewById(R.id.amp_total_point)).getText().toString()));
	}

	// ------------------------------------------------------------------ order history

	static String tomorrow() {
		// Tomorrow's date in the default time zone, by adding 24 hours to the current time.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	}

	/** A ticket order of user 13800000001, placed through the app's own services as the seat screens do. */
	static String placeTicketOrder() throws Exception {
		// nanoTime makes each order number distinct; the seat is locked first, then paid by member
		// card, and both calls must return "0".
		String orderNo = "T" + System.nanoTime();
		assertEquals("0", CinemaService.phoneLockSeat("13800000001", orderNo, 1, "1001", "10001", "01", "01", "001101", "100001",
				tomorrow(), "1000", "B:3").getResult());
		OrderResult r = OrderService.fixMemberCardOrder("13800000001", orderNo, 1, "1001", "10001", "01", "001101", "100001",
				tomorrow(), "1000", "成人票", "45", "0", "880100000001", "123456", "0");
		assertEquals("0", r.getResult());
		return r.getConfirmationId();
	}

	/**
	 * The same ticket userCentre saves, used here for the offline list.
	 */
	static TicketObject storedTicket(String confirmationId) {
		TicketObject t = new TicketObject();
		t.setConfirmationId(confirmationId);
		t.setFilmName("长河落日");
		t.setShowTime(tomorrow() + " 10:00");
		t.setCinemaId("1001");
		t.setCinemaLinkid("10001");
		t.setCinemaName("星河影城");
		t.setBuySeats("B排3座");
		t.setTotalMoney("45.00");
		return t;
	}

	@Test
	public void myFilmOrders() throws Exception {
		// The order is placed through the services before login, so the film order list loads it.
		String confirmationId = placeTicketOrder();
		View tab = login("13800000001", "123456");
		menu(tab, "我的订单");
		final MyOrdersActivity orders = next(MyOrdersActivity.class);
		final ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.amo_film_exlistview);
		waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		// Flat position 1 is the row right after the first group header, which the test expects to
		// be the one order.
		list.performItemClick(null, 1, 0);
		FilmOrderActivity order = next(FilmOrderActivity.class);
		assertTrue(texts(order).contains("取票号：" + confirmationId));
		assertTrue(texts(order).contains("长河落日"));
		ImageView code = (ImageView) order.findViewById(R.id.filmOrder_codeImage);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
		order.findViewById(R.id.filmOrder_barcode).performClick();
		// Tapping the barcode tab leaves it selected.
		assertTrue(order.findViewById(R.id.filmOrder_barcode).isSelected());
	}

	@Test
	public void mySnackOrders() throws Exception {
		// A snack hold paid by member card with a fresh POS token; its id is the pickup number the
		// order screen must show.
		GoodsHoldDetail hold = PosService.fixPosMemberCardHold("1001", "10001", "13800000001", "101", "1", "20", "0", "20",
				"880100000001", "123456", PosService.getToken().getToken());
		assertEquals("0", hold.getResult());
		View tab = login("13800000001", "123456");
		menu(tab, "我的订单");
		final MyOrdersActivity orders = next(MyOrdersActivity.class);
		orders.findViewById(R.id.amo_pos_bt).performClick();
		final ListView list = (ListView) orders.findViewById(R.id.amo_pos_exlistview);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		PosOrderActivity order = next(PosOrderActivity.class);
		assertTrue(texts(order).contains("取货号：" + hold.getId()));
		// The new hold still shows as "未取" ("not collected").
		assertTrue(texts(order).contains("未取"));
	}

	@Test
	public void offlineOrdersWithoutNetwork() throws Exception {
		DatabaseService.getInstance(main).saveTicket(storedTicket("88005678"));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes WelcomeActivity offer its "network unavailable" dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不可用", shadowOf(dialog).getTitle().toString());
		// The neutral button opens the offline order list.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		OffLineOrdersActivity offline = next(OffLineOrdersActivity.class);
		ExpandableListView list = (ExpandableListView) offline.findViewById(R.id.aoo_orders);
		// Layout makes the list create rows, so texts() can find the stored confirmation id and
		// film name.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertTrue(texts(offline).contains("88005678"));
		assertTrue(texts(offline).contains("长河落日"));
	}
}
