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

/** Jobs D4-D8: the ticket order, its payment and the confirmation. */
public class PayJobsTest extends AppTest {

	@org.junit.Before
	public void releaseOrder() {
		new SeatJobsTest().releaseOrder();
	}

	/** Seats at 10001 (member card and voucher cinema), no snacks, on to the order screen. */
	static TicketPayMethodActivity order(int row) throws Exception {
		SelectSeatActivity a = openSeats("10001", "1001", "星河影城（朝阳店）", "001101", 1);
		login(a, S_PHONE, "123456");
		PosListActivityEx pos = toSnacks(a, row);
		click(pos, R.id.posBuy);
		TicketPayMethodActivity pay = next(TicketPayMethodActivity.class);
		run(1500);
		return pay;
	}

	/** Picks the ticket counts per type on SelectBuyMethodActivityEx ("成人票" twice etc.) and confirms. */
	static void chooseTypes(TicketPayMethodActivity pay, String... types) throws Exception {
		click(pay, R.id.atpm_select_ticket_type);
		SelectBuyMethodActivityEx sel = next(SelectBuyMethodActivityEx.class);
		for (String t : types) {
			clickInRow(sel.getWindow().getDecorView(), t, R.id.ttli_plus_bt);
		}
		click(sel, R.id.hwcd_ensure);
		assertTrue(sel.isFinishing());
		shadowOf(pay).receiveResult(new Intent(pay, SelectBuyMethodActivityEx.class), Activity.RESULT_OK,
				shadowOf(sel).getResultIntent());
		run(500);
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

	/** D4 + D5: types and counts, the user's card at this cinema, the phone; card password pays and the order completes. */
	@Test
	public void d5_payByMemberCard() throws Exception {
		TicketServer.reset();
		TicketPayMethodActivity pay = order(1);
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("尾号为0001", "余额 : ￥500.00", "含总服务费￥6.0")));
		chooseTypes(pay, "成人票", "成人票");
		phone(pay, "13800000001");
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("2张影票共", "￥96.00")));
		click(pay, R.id.atpm_ensure_pay);
		waitUntil(() -> dialogTexts().contains("880100000001"));
		cardPassword("");
		assertEquals("请输入密码再试", toast());
		cardPassword("123456");
		AccomplishPayActivityEx done = next(AccomplishPayActivityEx.class);
		// D8: the confirmation code as QR and bar code, the local ticket, the SMS, back home
		waitUntil(() -> texts(done).stream().anyMatch(t -> t.startsWith("取票号：")));
		String code = texts(done).stream().filter(t -> t.startsWith("取票号：")).findFirst().get().substring(4);
		assertTrue(texts(done).containsAll(java.util.Arrays.asList("成人票2张", "￥96.00", "A排1号;A排2号;")));
		android.widget.ImageView qr = (android.widget.ImageView) done.findViewById(R.id.filmOrder_codeImage1);
		assertNotNull(((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap());
		click(done, R.id.filmOrder_barcode1);
		assertTrue(done.findViewById(R.id.filmOrder_barcode1).isSelected());
		// searchTicketById answers false when the code is already stored
		assertFalse(com.quanonix.ticket.persistence.DatabaseService.getInstance(done).searchTicketById(code));
		waitUntil(() -> TicketServer.lastSms("13800000001") != null && TicketServer.lastSms("13800000001").contains(code));
		click(done, R.id.headerBack);
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	/** D5 branches: a wrong password shows the server's message; a short balance offers the recharge. */
	@Test
	public void d5_wrongPasswordAndShortBalance() throws Exception {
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

	/** D7: Alipay through the pay chain ends unpaid by default; paid only when the stand-in and the server say so. */
	@Test
	public void d7_payByAlipay() throws Exception {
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

	/** D4: snacks with tickets; the user's cards at this cinema, another one picked; the card's terms and goods discount follow. */
	@Test
	public void d4_pickCardAndDiscounts() throws Exception {
		TicketServer.reset();
		assertEquals("0", com.quanonix.ticket.service.MemberService.phoneUserCardRelation(S_PHONE, "10001", "880200000002", "888888", "", "").getResult());
		SelectSeatActivity a = openSeats("10001", "1001", "星河影城（朝阳店）", "001101", 1);
		login(a, S_PHONE, "123456");
		PosListActivityEx pos = toSnacks(a, 4);
		clickInRow(pos.getWindow().getDecorView(), "爆米花（大）", R.id.posListPlus);
		click(pos, R.id.posBuy);
		TicketPayMethodActivity pay = next(TicketPayMethodActivity.class);
		waitUntil(() -> texts(pay).contains("尾号为0001"));
		run(1000);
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
		assertTrue(texts(pay).containsAll(java.util.Arrays.asList("￥81.00", "￥107.00")));
		// the card switched off: goods back at their selling price
		click(pay, R.id.atpm_mbc_layout);
		waitUntil(() -> texts(pay).contains("￥25.0"));
		// adding a card from the card list goes on to apply for one
		click(pay, R.id.atpm_mbc_layout);
		run(1000);
		click(pay, R.id.atpm_select_mbc_layout);
		SelectMemBerCardActivity cards2 = next(SelectMemBerCardActivity.class);
		click(cards2, R.id.asbm_add_membercard);
		assertEquals(MemberCardApplyActivity.class.getName(), shadowOf(cards2).getNextStartedActivity().getComponent().getClassName());
	}

	static java.util.List<String> texts(View v) {
		return SeatJobsTest.texts(v);
	}
}
