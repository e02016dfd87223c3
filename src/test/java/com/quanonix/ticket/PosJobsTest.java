package com.quanonix.ticket;

import static com.quanonix.ticket.SeatJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.quanonix.ticket.activity.*;
import com.quanonix.ticket.helper.pos.PosListHelperFactory;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.ume.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Snacks bought on their own, and the older snack pay screens. */
// a screen tall enough for the whole snack list
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class PosJobsTest extends AppTest {

	/** The member-card token the app fetched once per run; a server re-seeded by another test no longer knows it. */
	@org.junit.Before
	public void freshToken() {
		com.quanonix.ticket.helper.pos.MemberCardPosOrderHelper.getInstance(Robolectric.buildActivity(Activity.class).get()).setTokenObject(null);
	}

	/** The screen whose Global holds the cinema config, kept for the test's length. */
	static Activity configHost;

	/** The user picks a favourite cinema: the app loads its config into Global and hands on the cinema. */
	static Cinema pickCinema(String user, String pass) throws Exception {
		FavoriateCinemaActivity fav = Robolectric.buildActivity(FavoriateCinemaActivity.class).get();
		login(fav, user, pass);
		fav = Robolectric.buildActivity(FavoriateCinemaActivity.class).setup().get();
		configHost = fav;
		final ListView lv = (ListView) fav.findViewById(R.id.afc_listview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent shows = null;
		long end = System.currentTimeMillis() + 20000;
		while (shows == null && System.currentTimeMillis() < end) {
			run(100);
			shows = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(shows);
		return (Cinema) shows.getSerializableExtra("cinema");
	}

	/** The snack list on its own, as PosListHelper's entry gives it. */
	static PosListActivityEx snacks(Cinema cinema) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PosListActivityEx.class);
		i.putExtra("cinemaObject", cinema);
		i.putExtra("aboveClassName", PosListHelperFactory.getInstance().POSLIST_CLASS_NAME);
		PosListActivityEx pos = Robolectric.buildActivity(PosListActivityEx.class, i).setup().get();
		waitUntil(() -> texts(pos).contains("爆米花（大）"));
		return pos;
	}

	/** Snacks only, paid by the user's member card at this cinema (token, card match, fixPosMemberCardHold). */
	@Test
	public void snacksByMemberCard() throws Exception {
		TicketServer.reset();
		Cinema cinema = pickCinema(S_PHONE, "123456");
		PosListActivityEx pos = snacks(cinema);
		click(pos, R.id.posBuy);
		assertEquals("请选择卖品!", toast());
		clickInRow(pos.getWindow().getDecorView(), "爆米花（大）", R.id.posListPlus);
		clickInRow(pos.getWindow().getDecorView(), "可乐（中）", R.id.posListPlus);
		click(pos, R.id.posBuy);
		PosPayMethodActivityEx pay = next(PosPayMethodActivityEx.class);
		// the user's card at this cinema, the goods at its discount price
		waitUntil(() -> texts(pay).containsAll(java.util.Arrays.asList("会员卡-尾号为0001", "￥30.00")));
		// adding a card from the card list of a snack order comes back to the list, not to seat selection
		click(pay, R.id.atpm_mbc_change1);
		SelectMemBerCardActivity cards = next(SelectMemBerCardActivity.class);
		click(cards, R.id.asbm_add_membercard);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("needToUnLock", true));
		((android.widget.EditText) pay.findViewById(R.id.atpm_phone_number1)).setText(S_PHONE);
		click(pay, R.id.atpm_ensure_pay1);
		waitUntil(() -> PayJobsTest.dialogTexts().contains("880100000001"));
		PayJobsTest.cardPassword("123456");
		waitUntil(() -> PayJobsTest.dialogTexts().contains("信息确认"));
		// balance 500 covers 30: no recharge offered
		assertTrue(PayJobsTest.dialogTexts().containsAll(java.util.Arrays.asList("￥500.00", "￥30.00")));
		assertFalse(PayJobsTest.dialogTexts().contains("充值"));
		ShadowDialog.getLatestDialog().findViewById(R.id.cicl_ensure).performClick();
		PosSuccessActivityEx done = next(PosSuccessActivityEx.class);
		java.util.List<String> t = texts(done);
		String holdId = ((android.widget.TextView) done.findViewById(R.id.pos_order_pass)).getText().toString();
		assertTrue(holdId.startsWith("H"));
		// the QR code holds the pickup number, as the code tabs do
		assertTrue(codeImage(done).sameAs(com.quanonix.ticket.util.BarcodeCreater.Create2DCode(holdId)));
		assertTrue(t.containsAll(java.util.Arrays.asList("星河影城（朝阳店）", "爆米花（大）", "￥20.00", "可乐（中）", "￥10.00")));
		run(1500);
		waitUntil(() -> TicketServer.lastSms(S_PHONE) != null && TicketServer.lastSms(S_PHONE).contains(holdId));
		click(done, R.id.posOrder_barcode);
		assertTrue(done.findViewById(R.id.posOrder_barcode).isSelected());
	}

	static android.graphics.Bitmap codeImage(Activity a) {
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.posOrder_codeImage)).getDrawable()).getBitmap();
	}

	/** Snacks only by Alipay through the pay chain: unpaid by default, paid once the stand-in and the server say so. */
	@Test
	public void snacksByAlipay() throws Exception {
		TicketServer.reset();
		com.alipay.sdk.app.PayTask.setPaidForTest(false);
		Cinema cinema = pickCinema(S_PHONE, "123456");
		PosListActivityEx pos = snacks(cinema);
		clickInRow(pos.getWindow().getDecorView(), "爆米花（大）", R.id.posListPlus);
		click(pos, R.id.posBuy);
		PosPayMethodActivityEx pay = next(PosPayMethodActivityEx.class);
		waitUntil(() -> texts(pay).contains("会员卡-尾号为0001"));
		run(500);
		ListView lv = (ListView) pay.findViewById(R.id.atpm_normal_list1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		waitUntil(() -> texts(pay).containsAll(java.util.Arrays.asList("支付宝支付", "￥25.00")));
		((android.widget.EditText) pay.findViewById(R.id.atpm_phone_number1)).setText(S_PHONE);
		click(pay, R.id.atpm_ensure_pay1);
		// order and trade created, Alipay answers unpaid: the screen stays, pay can be tried again
		waitUntil(() -> TicketServer.lastTradeNo() != null && pay.findViewById(R.id.atpm_ensure_pay1).isEnabled());
		run(500);
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		com.alipay.sdk.app.PayTask.setPaidForTest(true);
		try {
			String unpaid = TicketServer.lastTradeNo();
			click(pay, R.id.atpm_ensure_pay1);
			waitUntil(() -> pay.isFinishing());
			assertNotEquals(unpaid, TicketServer.lastTradeNo());
			assertTrue(TicketServer.markTradePaid(TicketServer.lastTradeNo()));
			PosSuccessActivityEx done = next(PosSuccessActivityEx.class);
			waitUntil(() -> texts(done).stream().anyMatch(x -> x.startsWith("取货号：H")));
			assertEquals("下单成功", toast());
			// the paid order's bar code tab
			click(done, R.id.posOrder_barcode);
			assertTrue(done.findViewById(R.id.posOrder_barcode).isSelected());
		} finally {
			com.alipay.sdk.app.PayTask.setPaidForTest(false);
		}
	}

	/** Places the older Alipay snack order (AliPosOrderHelper → CreateTrade, PayTask); returns the pay result code. */
	static int aliPosOrder(Activity host, Cinema cinema) throws Exception {
		final java.util.List<Integer> codes = new java.util.ArrayList<Integer>();
		android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				codes.add(msg.what);
			}
		};
		com.quanonix.ticket.model.Goods goods = new com.quanonix.ticket.model.Goods();
		goods.setCinemaId(cinema.getId());
		goods.setCinemaLinkId(cinema.getLinkId());
		com.quanonix.ticket.helper.pos.AliPosOrderHelper ali = new com.quanonix.ticket.helper.pos.AliPosOrderHelper(host, h);
		ali.setCinemaObject(cinema);
		ali.setBuyGoods(goods);
		ali.setGoodsIdList("101$");
		ali.setGoodsCountList("2$");
		ali.setGoodsPriceList("25$");
		ali.setTotalMoney("50");
		ali.placeOrder(null);
		waitUntil(() -> codes.contains(6001) || codes.contains(9000));
		return codes.contains(9000) ? 9000 : 6001;
	}

	static PosSuccessActivity success(Cinema cinema, int paymentId) {
		Intent s = new Intent(RuntimeEnvironment.getApplication(), PosSuccessActivity.class).putExtra("cinemaObject", cinema)
				.putExtra("phoneNumber", S_PHONE).putExtra("paymentId", paymentId);
		return Robolectric.buildActivity(PosSuccessActivity.class, s).setup().get();
	}

	/** The older method screen hands back the method picked; the Alipay trade is queried by QueryPayment: unpaid, then paid. */
	@Test
	public void olderPosScreens() throws Exception {
		TicketServer.reset();
		com.alipay.sdk.app.PayTask.setPaidForTest(false);
		Cinema cinema = pickCinema(S_PHONE, "123456");
		cinema.setPosTypes(com.quanonix.ticket.common.Global.sharedGlobal(configHost).getCinemaConfig().getPosTypeList());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PosPayMethodActivity.class).putExtra("cinemaObject", cinema);
		PosPayMethodActivity m = Robolectric.buildActivity(PosPayMethodActivity.class, i).setup().get();
		assertTrue(texts(m).containsAll(java.util.Arrays.asList("会员卡购买", "支付宝购买")));
		clickInRow(m.getWindow().getDecorView(), "支付宝购买", R.id.pos_buymehtod_lay);
		click(m, R.id.pos_ensure);
		assertTrue(m.isFinishing());
		assertEquals("ALI", ((com.quanonix.ticket.model.BookingType) shadowOf(m).getResultIntent().getSerializableExtra("selectMethod")).getPaymentMethod());

		// unpaid by default: the payment stays open and the screen offers to ask again
		assertEquals(6001, aliPosOrder(m, cinema));
		PosSuccessActivity open = success(cinema, TicketServer.lastPaymentId());
		// three polls five seconds apart, then the notice
		run(3500);
		waitUntil(() -> PayJobsTest.dialogTexts().contains("正在为你购买卖品中,请继续查询或稍后到我的订单中查询!"));
		assertFalse(texts(open).stream().anyMatch(x -> x.startsWith("H")));
		dialogClick("取消");

		com.alipay.sdk.app.PayTask.setPaidForTest(true);
		try {
			assertEquals(9000, aliPosOrder(m, cinema));
			int pid = TicketServer.lastPaymentId();
			assertTrue(TicketServer.markPaymentPaid(pid));
			PosSuccessActivity done = success(cinema, pid);
			waitUntil(() -> texts(done).stream().anyMatch(x -> x.startsWith("H")));
			assertTrue(texts(done).contains("总额：￥50.00"));
			assertTrue(org.robolectric.shadows.ShadowToast.showedToast("交易成功，查询订单取货号"));
		} finally {
			com.alipay.sdk.app.PayTask.setPaidForTest(false);
		}
	}
}
