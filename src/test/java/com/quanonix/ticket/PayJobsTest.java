package com.quanonix.ticket;

import static com.quanonix.ticket.SeatJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quanonix.ticket.activity.*;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.ume.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The ticket order, its payment and the confirmation. */
public class PayJobsTest extends AppTest {

	@org.junit.Before
	public void releaseOrder() throws Exception {
		new SeatJobsTest().releaseOrder();
	}

	/** After a scan screen paused the frames: its windows closed while their frame is still due, frames run again. */
	@org.junit.After
	@SuppressWarnings("unchecked")
	public void resumeFrames() throws Exception {
		if (org.robolectric.shadows.ShadowChoreographer.isPaused()) {
			android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
			for (View v : new java.util.ArrayList<View>((java.util.List<View>) field(g, "mViews"))) {
				g.removeView(v, true);
			}
			org.robolectric.shadows.ShadowChoreographer.setPaused(false);
		}
	}

	/** Seats at 10001 (member card and voucher cinema), with the given snacks, on to the order screen. */
	static TicketPayMethodActivity order(int row, String... snacks) throws Exception {
		SelectSeatActivity a = openSeats("10001", "1001", "星河影城（朝阳店）", "001101", 1);
		login(a, S_PHONE, "123456");
		PosListActivityEx pos = toSnacks(a, row);
		for (String snack : snacks) {
			clickInRow(pos.getWindow().getDecorView(), snack, R.id.posListPlus);
		}
		click(pos, R.id.posBuy);
		TicketPayMethodActivity pay = next(TicketPayMethodActivity.class);
		run(1500);
		settle();
		return pay;
	}

	/** Picks the ticket counts per type on SelectBuyMethodActivityEx ("成人票" twice etc.) and confirms. */
	static void chooseTypes(TicketPayMethodActivity pay, String... types) throws Exception {
		// the type list shares the order's helper: the user picks once the screen's queries are done
		settle();
		click(pay, R.id.atpm_select_ticket_type);
		SelectBuyMethodActivityEx sel = next(SelectBuyMethodActivityEx.class);
		for (String t : types) {
			clickInRow(sel.getWindow().getDecorView(), t, R.id.ttli_plus_bt);
		}
		// the sheet left and resumed (the screen turned off) keeps the picks
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(sel);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(sel);
		click(sel, R.id.hwcd_ensure);
		assertTrue(sel.isFinishing());
		shadowOf(pay).receiveResult(new Intent(pay, SelectBuyMethodActivityEx.class), Activity.RESULT_OK,
				shadowOf(sel).getResultIntent());
		run(500);
		settle();
	}

	static void phone(TicketPayMethodActivity pay, String no) {
		click(pay, R.id.atpm_phone_layout);
		((EditText) pay.findViewById(R.id.atpm_phone_number)).setText(no);
	}

	static java.util.List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? new java.util.ArrayList<String>() : SeatJobsTest.texts(d.getWindow().getDecorView());
	}

	static void cardPassword(String pass) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.impl_password)).setText(pass);
		d.findViewById(R.id.impl_ensure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types and counts with a snack, the user's card at this cinema, the phone; card password pays and the order completes. */
	@Test
	public void payByMemberCard() throws Exception {
		TicketServer.reset();
		TicketPayMethodActivity pay = order(1, "爆米花（大）");
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("尾号为0001", "余额 : ￥500.00", "含总服务费￥6.0")));
		chooseTypes(pay, "成人票", "成人票");
		phone(pay, "13800000001");
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("2张影票共", "1个卖品共", "￥116.00")));
		click(pay, R.id.atpm_ensure_pay);
		waitUntil(() -> dialogTexts().containsAll(java.util.Arrays.asList("880100000001", "星河影城（朝阳店）")));
		cardPassword("");
		assertEquals("请输入密码再试", toast());
		cardPassword("123456");
		AccomplishPayActivityEx done = next(AccomplishPayActivityEx.class);
		// The confirmation code as QR and bar code, the local ticket, the SMS, back home
		waitUntil(() -> texts(done).stream().anyMatch(t -> t.startsWith("取票号：")));
		String code = texts(done).stream().filter(t -> t.startsWith("取票号：")).findFirst().get().substring(4);
		assertTrue(texts(done).containsAll(java.util.Arrays.asList("成人票2张", "爆米花（大）", "￥116.00", "A排1号;A排2号;")));
		android.widget.ImageView qr = (android.widget.ImageView) done.findViewById(R.id.filmOrder_codeImage1);
		assertNotNull(((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap());
		click(done, R.id.filmOrder_barcode1);
		assertTrue(done.findViewById(R.id.filmOrder_barcode1).isSelected());
		// searchTicketById answers false when the code is already stored
		assertFalse(com.quanonix.ticket.persistence.DatabaseService.getInstance(done).searchTicketById(code));
		waitUntil(() -> TicketServer.lastSms("13800000001") != null && TicketServer.lastSms("13800000001").contains(code));
		assertTrue(TicketServer.lastSms("13800000001").startsWith("您已成功购买："));
		click(done, R.id.headerBack);
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	/** A wrong password shows the server's message; a short balance offers the recharge. */
	@Test
	public void wrongPasswordAndShortBalance() throws Exception {
		TicketServer.reset();
		TicketPayMethodActivity pay = order(2);
		chooseTypes(pay, "成人票", "成人票");
		phone(pay, "13800000001");
		click(pay, R.id.atpm_ensure_pay);
		waitUntil(() -> dialogTexts().contains("880100000001"));
		cardPassword("000000");
		waitUntil(() -> dialogTexts().stream().anyMatch(t -> t.endsWith(",是否重试?")));
		String msg = toast();
		assertTrue(dialogTexts().contains(msg + ",是否重试?"));
		dialogClick("取消");

		// a card with 20 left at 10001, bound to the second user
		assertEquals("0", com.quanonix.ticket.service.MemberService.phoneUserCardRelation("13800000002", "10001", "880200000002", "888888", "", "").getResult());
		TicketServer.reset();
		SelectSeatActivity a = openSeats("10001", "1001", "星河影城（朝阳店）", "001101", 1);
		login(a, "13800000002", "654321");
		assertEquals("0", com.quanonix.ticket.service.MemberService.phoneUserCardRelation("13800000002", "10001", "880200000002", "888888", "", "").getResult());
		PosListActivityEx pos = toSnacks(a, 3);
		click(pos, R.id.posBuy);
		TicketPayMethodActivity pay2 = next(TicketPayMethodActivity.class);
		waitUntil(() -> texts(pay2).contains("尾号为0002"));
		chooseTypes(pay2, "成人票", "成人票");
		phone(pay2, "13800000002");
		click(pay2, R.id.atpm_ensure_pay);
		waitUntil(() -> dialogTexts().stream().anyMatch(t -> t.startsWith("会员卡仅余")));
		ShadowDialog.getLatestDialog().findViewById(R.id.cmne_recharge).performClick();
		assertEquals(MemberCardRechargeActivity.class.getName(), shadowOf(pay2).getNextStartedActivity().getComponent().getClassName());
	}
	/** Seats at 10002 (Alipay, WeChat, cash), adult tickets, the member card switched off. */
	static TicketPayMethodActivity plainOrder(int row) throws Exception {
		SelectSeatActivity a = openSeats("10002", "1002", "星河影城（海淀店）", "001103", 0);
		login(a, S_PHONE, "123456");
		TicketPayMethodActivity pay = toPay(a, row, 1);
		waitUntil(() -> "1003".equals(String.valueOf(field(pay, "lockSeatState"))));
		// the user has no card here: the app offers a retry, the user declines and switches the card off
		waitUntil(() -> dialogTexts().contains("该用户暂无任何会员卡,是否重试?"));
		dialogClick("取消");
		click(pay, R.id.atpm_mbc_layout);
		run(1000);
		chooseTypes(pay, "成人票", "成人票");
		phone(pay, "13800000001");
		assertTrue(texts(pay).contains("￥80.00"));
		return pay;
	}

	static PayInNormalListActivity normalList(TicketPayMethodActivity pay, String method) throws Exception {
		click(pay, R.id.atpm_ensure_pay);
		PayInNormalListActivity list = next(PayInNormalListActivity.class);
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("支付宝支付", "微信支付")));
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.apnl_normal_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (method.equals(((com.quanonix.ticket.model.BookingType) lv.getAdapter().getItem(i)).getPaymentMethod())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
		click(list, R.id.apnl_ensure_pay);
		return list;
	}

	/** Alipay through the pay chain ends unpaid by default; paid only when the stand-in and the server say so. */
	@Test
	public void payByAlipay() throws Exception {
		TicketServer.reset();
		com.alipay.sdk.app.PayTask.setPaidForTest(false);
		TicketPayMethodActivity pay = plainOrder(1);
		PayInNormalListActivity list = normalList(pay, "ALI");
		waitUntil(() -> list.isFinishing());
		shadowOf(pay).receiveResult(new Intent(pay, PayInNormalListActivity.class), Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("取消支付", toast());

		com.alipay.sdk.app.PayTask.setPaidForTest(true);
		try {
			PayInNormalListActivity list2 = normalList(pay, "ALI");
			waitUntil(() -> list2.isFinishing());
			assertTrue(TicketServer.markTradePaid(TicketServer.lastTradeNo()));
			AccomplishPayActivityEx done = next(AccomplishPayActivityEx.class);
			waitUntil(() -> texts(done).stream().anyMatch(t -> t.startsWith("取票号：")));
			assertEquals("下单成功", toast());
		} finally {
			com.alipay.sdk.app.PayTask.setPaidForTest(false);
		}
	}

	/** Snacks with tickets; the user's cards at this cinema, another one picked; the card's terms and goods discount follow. */
	@Test
	public void pickCardAndDiscounts() throws Exception {
		TicketServer.reset();
		assertEquals("0", com.quanonix.ticket.service.MemberService.phoneUserCardRelation(S_PHONE, "10001", "880200000002", "888888", "", "").getResult());
		TicketPayMethodActivity pay = order(4, "爆米花（大）");
		waitUntil(() -> texts(pay).contains("尾号为0001"));
		// the goods at the card's discount price, the member ticket at the gold card's price
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("1个卖品共", "￥20.0")));
		chooseTypes(pay, "会员票", "会员票");
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("2张影票共", "￥72.00", "￥98.00")));
		// the user's cards at this cinema; the silver card picked
		click(pay, R.id.atpm_select_mbc_layout);
		SelectMemBerCardActivity cards = next(SelectMemBerCardActivity.class);
		assertTrue(texts(cards).containsAll(java.util.Arrays.asList("880100000001", "880200000002", "添加会员卡")));
		android.widget.ListView lv = (android.widget.ListView) cards.findViewById(R.id.asbm_buy_listview);
		int silver = texts(lv.getAdapter().getView(0, null, lv)).contains("880200000002") ? 0 : 1;
		lv.performItemClick(lv.getAdapter().getView(silver, null, lv), silver, silver);
		assertTrue(cards.isFinishing());
		shadowOf(pay).receiveResult(new Intent(pay, SelectMemBerCardActivity.class), Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		waitUntil(() -> texts(pay).containsAll(java.util.Arrays.asList("尾号为0002", "余额 : ￥20.00")));
		run(1000);
		chooseTypes(pay, "会员票", "会员票");
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("￥82.00", "￥108.00")));
		// the card switched off: goods back at their selling price
		click(pay, R.id.atpm_mbc_layout);
		waitUntil(() -> texts(pay).contains("￥25.0"));
		// adding a card from the card list goes on to apply for one
		click(pay, R.id.atpm_mbc_layout);
		run(1000);
		click(pay, R.id.atpm_select_mbc_layout);
		SelectMemBerCardActivity cards2 = next(SelectMemBerCardActivity.class);
		click(cards2, R.id.asbm_add_membercard);
		org.robolectric.shadows.ShadowActivity.IntentForResult apply = shadowOf(cards2).getNextStartedActivityForResult();
		assertEquals(MemberCardApplyActivity.class.getName(), apply.intent.getComponent().getClassName());
		assertTrue(apply.intent.getBooleanExtra("needToUnLock", false));
		// a card applied for: the list is read again
		Object listed = field(cards2, "userCards");
		shadowOf(cards2).receiveResult(apply.intent, Activity.RESULT_OK, null);
		waitUntil(() -> field(cards2, "userCards") != listed);
	}

	static java.util.List<String> texts(View v) {
		return SeatJobsTest.texts(v);
	}

	/** A surface the system hands to the scan screen's SurfaceView once it is shown. */
	static android.view.SurfaceHolder surface() {
		final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
		return new android.view.SurfaceHolder() {
			public void addCallback(Callback c) {}
			public void removeCallback(Callback c) {}
			public boolean isCreating() { return false; }
			public void setType(int t) {}
			public void setFixedSize(int w, int h) {}
			public void setSizeFromLayout() {}
			public void setFormat(int f) {}
			public void setKeepScreenOn(boolean b) {}
			public android.graphics.Canvas lockCanvas() { return null; }
			public android.graphics.Canvas lockCanvas(android.graphics.Rect r) { return null; }
			public void unlockCanvasAndPost(android.graphics.Canvas c) {}
			public android.graphics.Rect getSurfaceFrame() { return null; }
			public android.view.Surface getSurface() { return surface; }
		};
	}

	/** The camera sees a QR code holding the given text in its next preview frame. */
	static void showToCamera(String text) throws Exception {
		android.hardware.Camera cam = (android.hardware.Camera) field(com.quanonix.ticket.barcode.CameraManager.get(), "camera");
		android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE,
				Math.min(w, h) - 20, Math.min(w, h) - 20);
		byte[] data = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(data, (byte) 255);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) data[(y + 10) * w + x + 10] = 0;
			}
		}
		shadowOf(cam).invokePreviewCallback(data);
	}

	/** Opens the voucher screen the order screen started, keeping its lifecycle to end it. */
	static org.robolectric.android.controller.ActivityController<SelectVoucherActivity> voucherScreen() throws Exception {
		// the device plays the beep; its scan line sweeps frame by frame only as the clock moves
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectVoucherActivity.class.getName(), started.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<SelectVoucherActivity> c = org.robolectric.Robolectric.buildActivity(SelectVoucherActivity.class, started).setup();
		c.get().surfaceCreated(surface());
		run(300);
		return c;
	}

	/** The card switched off, two adult tickets and the phone; on to the voucher screen. */
	static org.robolectric.android.controller.ActivityController<SelectVoucherActivity> toVouchers(TicketPayMethodActivity pay) throws Exception {
		click(pay, R.id.atpm_mbc_layout);
		run(1000);
		chooseTypes(pay, "成人票", "成人票");
		phone(pay, S_PHONE);
		click(pay, R.id.atpm_vou_layout);
		return voucherScreen();
	}

	static void forceLayout(View v) {
		v.forceLayout();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) forceLayout(((android.view.ViewGroup) v).getChildAt(i));
		}
	}

	static java.util.List<EditText> voucherFields(SelectVoucherActivity vou) {
		// the frame the paused choreographer leaves undrawn: measured and laid out as the screen would
		View d = vou.getWindow().getDecorView();
		forceLayout(d);
		d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
		d.layout(0, 0, d.getWidth(), d.getHeight());
		java.util.List<EditText> out = new java.util.ArrayList<EditText>();
		android.view.ViewGroup lv = (android.view.ViewGroup) vou.findViewById(R.id.expandableListView);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View e = lv.getChildAt(i).findViewById(R.id.voucherNumber);
			if (e instanceof EditText) out.add((EditText) e);
		}
		return out;
	}

	/** One voucher scanned by the camera (with its beep), one typed; fixVoucherOrder completes the order. */
	@Test
	public void payByVoucher() throws Exception {
		TicketServer.reset();
		TicketPayMethodActivity pay = order(5);
		click(pay, R.id.atpm_vou_layout);
		assertEquals("不支持会员卡和券同时购买，请先取消会员卡", toast());
		org.robolectric.android.controller.ActivityController<SelectVoucherActivity> c = toVouchers(pay);
		SelectVoucherActivity vou = c.get();
		assertEquals(2, voucherFields(vou).size());
		showToCamera("V10001001");
		waitUntil(() -> voucherFields(vou).size() > 0 && "V10001001".equals(voucherFields(vou).get(0).getText().toString()));
		// the beep and the vibration
		android.os.Vibrator vib = (android.os.Vibrator) vou.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(vib).getMilliseconds());
		assertTrue(((android.media.MediaPlayer) field(vou, "mediaPlayer")).isPlaying());
		voucherFields(vou).get(1).setText("V10001002");
		click(vou, R.id.ensure);
		assertTrue(vou.isFinishing());
		shadowOf(pay).receiveResult(new Intent(pay, SelectVoucherActivity.class), Activity.RESULT_OK, shadowOf(vou).getResultIntent());
		c.pause().stop().destroy();
		run(500);
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("优惠券不找零", "-￥90.0", "￥0.00")));
		click(pay, R.id.atpm_ensure_pay);
		AccomplishPayActivityEx done = next(AccomplishPayActivityEx.class);
		waitUntil(() -> texts(done).stream().anyMatch(t -> t.startsWith("取票号：")));
		assertTrue(texts(done).containsAll(java.util.Arrays.asList("成人票2张", "购票成功，请凭取票号到影院取票。")));
	}

	/** A code scanned twice is refused. */
	@Test
	public void voucherChecks() throws Exception {
		TicketServer.reset();
		TicketPayMethodActivity pay = order(3);
		org.robolectric.android.controller.ActivityController<SelectVoucherActivity> c = toVouchers(pay);
		SelectVoucherActivity vou = c.get();
		showToCamera("V10001001");
		waitUntil(() -> "V10001001".equals(voucherFields(vou).get(0).getText().toString()));
		// scanning resumes two seconds later: the camera is asked for its next frame again
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return field(com.quanonix.ticket.barcode.CameraManager.get(), "previewHandler") != null;
		});
		showToCamera("V10001001");
		waitUntil(() -> "该劵号已输入过！".equals(toast()));
		c.pause().stop().destroy();
	}

	/** WeChat through the pay chain; back from WeChat the trade is queried: unpaid by default, paid once the server says so. */
	@Test
	public void payByWeixin() throws Exception {
		TicketServer.reset();
		TicketPayMethodActivity pay = plainOrder(3);
		click(pay, R.id.atpm_ensure_pay);
		Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<PayInNormalListActivity> c =
				org.robolectric.Robolectric.buildActivity(PayInNormalListActivity.class, started).setup();
		PayInNormalListActivity list = c.get();
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.apnl_normal_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if ("WEIXINPAY".equals(((com.quanonix.ticket.model.BookingType) lv.getAdapter().getItem(i)).getPaymentMethod())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
		click(list, R.id.apnl_ensure_pay);
		waitUntil(() -> TicketServer.lastTradeNo() != null && Boolean.TRUE.equals(field(list, "weixinPaying")));
		// the user leaves WeChat without paying and comes back: the trade is unpaid
		c.pause().resume();
		waitUntil(() -> dialogTexts().contains("否"));
		assertTrue(dialogTexts().contains("获取交易信息中，请重新查询"));
		// paid meanwhile on the server: asking again completes the order
		assertTrue(TicketServer.markTradePaid(TicketServer.lastTradeNo()));
		dialogClick("是");
		AccomplishPayActivityEx done = next(AccomplishPayActivityEx.class);
		waitUntil(() -> texts(done).stream().anyMatch(t -> t.startsWith("取票号：")));
		assertTrue(texts(done).contains("成人票2张"));
		assertEquals("下单成功", toast());
	}
}
