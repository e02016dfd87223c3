/*
 * Drives the more menu and neighbouring features through the running app. openMore starts the app,
 * logs in and opens MoreActivity, and tap picks a menu entry by its displayed name. Each test then
 * checks the screens, dialogs, toasts, files, services, alarms or notifications that result.
 * Robolectric only records start requests, so the AppTest helpers run the main looper and launch
 * the activities the app starts. The version tests call TicketServer.reset so that a release
 * published in one test does not reach another.
 */
package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.quanonix.ticket.activity.ActivityDetailActivity;
import com.quanonix.ticket.activity.AppGuideActivity;
import com.quanonix.ticket.activity.AppVersionInfoAcitivity;
import com.quanonix.ticket.activity.BuyHelperActivity;
import com.quanonix.ticket.activity.FilmModeActivity;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.MoreActivity;
import com.quanonix.ticket.activity.OffLineOrdersActivity;
import com.quanonix.ticket.model.Function;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.service.NoticationService;
import com.quanonix.ticket.service.UpdateService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.widget.ChangeableEditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more menu, the update, the film display mode, version info, push and ticket reminders. */
public class MoreJobsTest extends AppTest {

	/** From the app's start: the 我的 tab, log in as 13800000001, then the settings button. */
	static MoreActivity openMore() throws Exception {
		final MainActivity main = ShareCommentJobsTest.startApp();
		// The login form sits on the user tab, so the tab is opened before its fields are filled.
		main.findViewById(R.id.layout_user).performClick();
		((ChangeableEditText) main.findViewById(R.id.fu_account)).setText("13800000001");
		((ChangeableEditText) main.findViewById(R.id.fu_pass)).setText("123456");
		main.findViewById(R.id.fu_ensure).performClick();
		// Login answers in the background; the settings button shows only once it succeeds, so the
		// click waits for it.
		waitUntil(() -> main.findViewById(R.id.btn_setting).isShown());
		main.findViewById(R.id.btn_setting).performClick();
		// The click only records a start request; next launches it and fails if any activity other
		// than MoreActivity was started.
		return next(MoreActivity.class);
	}

	/** Taps the more menu's item with the given name. */
	static void tap(MoreActivity more, int name) {
		// Entries are matched by their resource string rather than by position, so reordering the
		// menu does not break the tests.
		ListView items = (ListView) more.findViewById(R.id.mcca_funtion_listview);
		String wanted = more.getString(name);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (wanted.equals(((Function) items.getAdapter().getItem(i)).getName())) {
				// A fresh view from the adapter is enough for performItemClick; the listener gets
				// the index as both position and id.
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				return;
			}
		}
		throw new AssertionError("no item " + wanted);
	}

	// The more menu clears the cache folder and opens ticket help, the user guide and version info.
	@Test
	public void moreMenu() throws Exception {
		MoreActivity more = openMore();
		// createNewFile must return true, so the file exists only because of this test and its
		// later absence shows that the clear removed it.
		File cached = new File(Environment.getExternalStorageDirectory(), "FINIXX/fileCache/film");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		tap(more, R.string.clear_cache);
		// The clear action first asks for confirmation in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		ShareCommentJobsTest.waitForToast("删除成功");
		assertFalse(cached.exists());

		// Each tap comes from the menu that is still open, and next consumes one start request per
		// tap, so the screens are checked in tap order.
		tap(more, R.string.ticket_help);
		assertTrue(texts(next(BuyHelperActivity.class)).contains("购票帮助"));
		tap(more, R.string.user_guide);
		next(AppGuideActivity.class);
		tap(more, R.string.version_info);
		next(AppVersionInfoAcitivity.class);
	}

	// A newer version on the server offers the download, which UpdateService fetches from it.
	@Test
	public void updateToNewerVersion() throws Exception {
		// Drops any version published earlier, so only the release published below is offered.
		TicketServer.reset();
		MoreActivity more = openMore();
		TicketServer.publishVersion("2", "1.1.0", "修复若干问题");
		tap(more, R.string.software_update);
		// The check answers in the background, so the wait lasts until the latest dialog is an
		// AlertDialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("更新说明：\n修复若干问题", shadowOf(dialog).getMessage().toString());
		// Confirming starts UpdateService; run(200) lets the posted work send that start.
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		run(200);

		Intent start;
		// Started services are queued in order; this skips others, such as the reminder service
		// started at launch, and ends with null if UpdateService is never found.
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (start != null && !UpdateService.class.getName().equals(start.getComponent().getClassName()));
		assertNotNull(start);
		assertTrue(UpdateService.downloadUrl.endsWith("/files/app-1.1.0.apk"));
		// Robolectric does not run started services itself, so the service is built and
		// startCommand is called with startId 1, which begins the download thread.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		final Application app = RuntimeEnvironment.getApplication();
		// The download runs on its own thread; a recorded activity start means it finished and
		// sent the install intent.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The path download writes to: external storage, then FINIXX/download, then the package
		// name plus ".apk".
		File apk = new File(android.os.Environment.getExternalStorageDirectory(), "FINIXX/download/" + app.getPackageName() + ".apk");
		assertTrue(apk.length() > 0);
		TheatreJobsTest.assertSharedFile(apk, install);
	}

	// With no newer version the first check stays silent and later ones say so, and a check
	// after a release reads the new answer. (The splash's Baidu check, stand-in: no update, lets
	// openMore's start go on to the main screen.)
	@Test
	public void noNewerVersion() throws Exception {
		TicketServer.reset();
		MoreActivity more = openMore();
		// Clears toasts left by start-up and login, so the null check below sees only what this
		// tap produced.
		ShadowToast.reset();
		tap(more, R.string.software_update);
		// 1.5 seconds of looper time gives the background check room to answer before it is
		// asserted that no toast appeared.
		run(1500);
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(more, R.string.software_update);
		ShareCommentJobsTest.waitForToast("当前是最新版本");
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);

		// A release published now shows that the next check asks the server again instead of
		// reusing the earlier answer.
		TicketServer.publishVersion("2", "1.1.0", "修复若干问题");
		tap(more, R.string.software_update);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		// Removes this release so later tests start with no newer version.
		TicketServer.reset();
	}

	// The display mode chosen on FilmModeActivity (opened from its manifest entry) is stored and
	// the film tab follows it.
	@Test
	public void filmDisplayMode() throws Exception {
		// Built directly; setup runs create, start and resume.
		FilmModeActivity mode = Robolectric.buildActivity(FilmModeActivity.class).setup().get();
		mode.findViewById(R.id.blockshow).performClick();
		// Only the chosen mode's button is enabled, so the three checks show which mode is stored.
		assertTrue(mode.findViewById(R.id.blockshow_button).isEnabled());
		assertFalse(mode.findViewById(R.id.viewPageshow_button).isEnabled());
		assertFalse(mode.findViewById(R.id.autoshow_button).isEnabled());
		assertFilmTab(false);

		// A new instance reads the stored choice, so its enabled block button shows that the first
		// click was saved.
		mode = Robolectric.buildActivity(FilmModeActivity.class).setup().get();
		assertTrue(mode.findViewById(R.id.blockshow_button).isEnabled());
		mode.findViewById(R.id.viewPageshow).performClick();
		assertTrue(mode.findViewById(R.id.viewPageshow_button).isEnabled());
		assertFilmTab(true);
		mode.findViewById(R.id.autoshow).performClick();
		assertTrue(mode.findViewById(R.id.autoshow_button).isEnabled());
	}

	/**
	 * Starts the app anew so the film tab reads the stored mode, waits until either view shows,
	 * then requires exactly the expected one; finishing main keeps it out of the next start.
	 */
	private static void assertFilmTab(boolean asList) throws Exception {
		final MainActivity main = ShareCommentJobsTest.startApp();
		final AbsListView list = (AbsListView) main.findViewById(R.id.film_listview);
		final AbsListView grid = (AbsListView) main.findViewById(R.id.film_gridview);
		waitUntil(() -> list.isShown() || grid.isShown());
		assertEquals(asList, list.isShown());
		assertEquals(!asList, grid.isShown());
		main.finish();
	}

	// Version info shows the app's name, version, Config.xml's deploy time and the app's own icon.
	@Test
	public void versionInfo() throws Exception {
		MoreActivity more = openMore();
		// Waits for the config that start-up loads, so the screen shows values from that load and
		// not from the config that was in place before it.
		settleConfig();
		tap(more, R.string.version_info);
		AppVersionInfoAcitivity info = next(AppVersionInfoAcitivity.class);
		List<String> shown = texts(info);
		assertTrue(shown.contains("版本信息"));
		assertTrue(shown.contains("示范影院02"));
		assertTrue(shown.contains("V1.0"));
		assertTrue(shown.contains("2026-08-01"));
		// The image's background must have been created from the app's own icon resource.
		assertEquals(R.drawable.app_icon_ume,
				shadowOf(info.findViewById(R.id.version_image).getBackground()).getCreatedFromResId());
	}

	// L1: JPush's notification-opened broadcast for an activity opens its detail with the pushed text;
	// the received and rich-push broadcasts open nothing.
	@Test
	public void pushOpensActivity() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The push payload: one activity with its title, dates, a picture link on the local
		// server's port, and the content checked on the detail screen.
		String extra = "<data result=\"0\" message=\"\"><notificationType>activity</notificationType>"
				+ "<activities><totalCount>1</totalCount><currentCount>1</currentCount><activityList><activity>"
				+ "<index>1</index><title>会员周二半价</title><beginDate>2026-01-01</beginDate><endDate>2026-12-31</endDate>"
				+ "<pictureLinks><link type=\"ATVT_240x320\">http://127.0.0.1:" + TicketServer.PORT + "/pic/activity-1</link></pictureLinks>"
				+ "<content>每周二持星河会员卡购票享五折优惠</content></activity></activityList></activities></data>";
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra));
		app.sendBroadcast(push(JPushInterface.ACTION_RICHPUSH_CALLBACK, extra));
		run(200);
		// null means neither the received nor the rich-push broadcast recorded an activity start.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra));
		ActivityDetailActivity detail = next(ActivityDetailActivity.class);
		List<String> shown = texts(detail);
		assertTrue(shown.contains("会员周二半价"));
		assertTrue(shown.contains("每周二持星河会员卡购票享五折优惠"));
	}

	/**
	 * Builds an intent shaped like a JPush broadcast, with the payload in EXTRA_EXTRA plus a
	 * notification title and alert.
	 */
	private static Intent push(String action, String extra) {
		Intent intent = new Intent(action);
		intent.addCategory("com.quanonix.ticket.ume");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "活动");
		intent.putExtra(JPushInterface.EXTRA_ALERT, "会员周二半价");
		return intent;
	}

	// L2: the app's start and the boot broadcast start NoticationService; its three alarms fire at once,
	// BootReceiverEx posts the reminder, and the reminder opens the offline orders.
	@Test
	public void ticketReminders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app's own start already queued NoticationService; reading it here leaves the boot
		// broadcast's start as the next one.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NoticationService.class.getName(), started.getComponent().getClassName());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		run(200);
		started = shadowOf(app).getNextStartedService();
		assertEquals(NoticationService.class.getName(), started.getComponent().getClassName());

		// startCommand is called by hand because Robolectric does not run the service; this
		// schedules the alarms checked below.
		Robolectric.buildService(NoticationService.class, started).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(3, scheduled.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			// Each alarm is already due, so sending its PendingIntent does what the alarm would do
			// when it fires.
			assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
			alarm.operation.send();
		}
		run(200);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertFalse(posted.isEmpty());
		Notification reminder = posted.get(0);
		assertEquals("示范影院02", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("test将在30分钟后上映！", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(reminder.contentIntent);
		// Sending the content intent acts like a tap on the reminder and must open the offline
		// orders screen.
		reminder.contentIntent.send();
		assertTrue(texts(next(OffLineOrdersActivity.class)).contains("离线订单"));
	}
}
