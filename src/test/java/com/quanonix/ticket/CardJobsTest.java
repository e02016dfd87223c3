package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.activity.MemberCardApplyActivity;
import com.quanonix.ticket.activity.MemberCardApplyBindActivity;
import com.quanonix.ticket.activity.MemberCardBindActivity;
import com.quanonix.ticket.activity.MemberCardCenterActivity;
import com.quanonix.ticket.activity.MemberCardCenterActivityEx;
import com.quanonix.ticket.activity.MemberCardInfoActivity;
import com.quanonix.ticket.activity.MemberCardInfoUpdateActivity;
import com.quanonix.ticket.activity.MemberCardOrderDetailActivity;
import com.quanonix.ticket.activity.MemberCardOrdersActivity;
import com.quanonix.ticket.activity.MemberCardPassUpdateActivity;
import com.quanonix.ticket.activity.MemberCardRechargeActivity;
import com.quanonix.ticket.activity.MemberCardRecordsActivity;
import com.quanonix.ticket.activity.MemberCenterActivity;
import com.quanonix.ticket.activity.SelectSeatActivity;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.widget.ChangeableEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Member cards. */
public class CardJobsTest extends AppTest {

	private static final String CARD = "880100000001";
	private static final String CINEMA = "星河影城（朝阳店）";

	@Before
	public void fresh() {
		TicketServer.reset();
		PayTask.setPaidForTest(false);
	}

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	// ------------------------------------------------------------------ jobs

	/** My cards are listed; a tap and the card password open the card centre. */
	@Test
	public void memberCentreListsCardsAndOpensOne() throws Exception {
		MemberCenterActivity centre = memberCentre("13800000001", "123456");
		assertTrue(texts(centre).contains(CARD));
		MemberCardCenterActivityEx card = openCard(centre, CARD, "123456");
		assertTrue(texts(card).contains(CARD));
		assertTrue(texts(card).contains(CINEMA));
	}

	/** A user binds an unbound card at a chosen cinema; the member centre then lists it. */
	@Test
	public void bindCard() throws Exception {
		MemberCenterActivity centre = memberCentre("13800000002", "654321");
		centre.findViewById(R.id.memberCenterBindBt).performClick();
		MemberCardBindActivity bind = next(MemberCardBindActivity.class);
		chooseCinema(bind, R.id.amb_location_layout);
		type(bind, R.id.amb_account, "880200000002");
		type(bind, R.id.amb_pass, "888888");
		bind.findViewById(R.id.amb_ensure).performClick();
		waitToast("绑定成功!");
		assertTrue(bind.isFinishing());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);
		waitText(centre, "880200000002");
	}

	/** Apply for a card; paid through Alipay, the card is opened, the SMS sent and the card bound. */
	@Test
	public void applyForCard() throws Exception {
		MemberCenterActivity centre = memberCentre("13800000002", "654321");
		centre.findViewById(R.id.memberCenterApplyBt).performClick();
		MemberCardApplyActivity apply = next(MemberCardApplyActivity.class);
		fillApplication(apply);
		assertEquals("￥100", ((TextView) apply.findViewById(R.id.cardMinInAmt)).getText().toString());

		// the billing stand-in answers unpaid: no card is opened
		apply.findViewById(R.id.ama_ensure).performClick();
		final String unpaidTrade = waitTrade(null, false);
		run(1500);
		assertFalse(apply.isFinishing());
		assertEquals("51650", MemberService.phoneUserCardRelationList("13800000002").getResult());
		assertFalse("开卡成功".equals(ShadowToast.getTextOfLatestToast()));

		// paid: the card is opened, the SMS goes out and the card is bound to the user
		PayTask.setPaidForTest(true);
		apply.findViewById(R.id.ama_ensure).performClick();
		waitTrade(unpaidTrade, true);
		waitToast("绑定成功!");
		assertTrue(apply.isFinishing());
		UserCards cards = MemberService.phoneUserCardRelationList("13800000002");
		assertEquals(1, cards.getCardList().size());
		String no = cards.getCardList().get(0).getCardFacadeCd();
		waitUntil(() -> String.valueOf(TicketServer.lastSms("13800000002")).contains(no));
		MemberCardInfo info = cardInfo("10001", no, "135790");
		assertEquals("100.00", info.getBalance());
	}

	/** The card centre's menu follows the cinema's permissions, shows QR and bar code, and unbinds. */
	@Test
	public void cardCentreMenuCodesAndUnbind() throws Exception {
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		ListView menu = (ListView) card.findViewById(R.id.mcca_funtion_listview);
		assertEquals("[详情, 信息修改, 密码修改, 充值, 会员卡影票订单查询, 积分与充值记录]", textsOf(menu).toString());
		ImageView code = (ImageView) card.findViewById(R.id.memberCardCenterImage);
		int qrHeight = ((BitmapDrawable) code.getDrawable()).getBitmap().getHeight();
		card.findViewById(R.id.bc_bt).performClick();
		assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getHeight() < qrHeight);

		card.findViewById(R.id.headerRight).performClick();
		dialogButton("是");
		waitToast("会员卡解绑成功！");
		assertTrue(card.isFinishing());
		assertEquals("51650", MemberService.phoneUserCardRelationList("13800000001").getResult());
	}

	/** The details list the card's data. */
	@Test
	public void cardDetails() throws Exception {
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity info = function(card, "详情", MemberCardInfoActivity.class);
		String shown = texts(info).toString();
		assertTrue(shown, shown.contains("会员卡号, " + CARD));
		assertTrue(shown, shown.contains("可用余额, 500.00"));
		assertTrue(shown, shown.contains("累积积分, 120.00"));
		assertTrue(shown, shown.contains("持卡人姓名, 张三"));
		assertTrue(shown, shown.contains("剩余次数, 0"));
	}

	/** The holder's sex is set to 女, then only the address is changed: the sex stays, the details show the address. */
	@Test
	public void editHolderInfo() throws Exception {
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity edit = function(card, "信息修改", MemberCardInfoUpdateActivity.class);
		edit.findViewById(R.id.amiu_sex).requestFocus();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		saveHolderInfo(card, edit);
		edit = function(card, "信息修改", MemberCardInfoUpdateActivity.class);
		type(edit, R.id.amiu_address, "北京市东城区1号");
		saveHolderInfo(card, edit);
		assertEquals("F", cardInfo("10001", CARD, "123456").getSex());
		assertTrue(texts(function(card, "详情", MemberCardInfoActivity.class)).contains("北京市东城区1号"));
	}

	private static void saveHolderInfo(MemberCardCenterActivityEx card, Activity edit) throws Exception {
		ShadowToast.reset();
		edit.findViewById(R.id.headerRight).performClick();
		waitToast("更新成功!");
		returnResult(card, edit);
		waitUntil(() -> !AndroidUtil.isLoadingDialog());
	}

	/** The card password is changed; the new one then pays, the old one no longer does. */
	@Test
	public void changeCardPassword() throws Exception {
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity pass = function(card, "密码修改", MemberCardPassUpdateActivity.class);
		type(pass, R.id.ampu_old_password, "123456");
		type(pass, R.id.ampu_new_password, "135790");
		type(pass, R.id.ampu_confirm_password, "135790");
		pass.findViewById(R.id.ampu_submit).performClick();
		waitToast("更新成功!");
		assertTrue(pass.isFinishing());
		assertEquals("51699", payByCard("123456", "A:1").getResult());
		OrderResult paid = payByCard("135790", "A:2");
		assertEquals("0", paid.getResult());
		assertEquals("455.00", new java.math.BigDecimal(paid.getBalance()).setScale(2).toString());
	}

	/** Recharge through Alipay: unpaid nothing changes; paid the balance grows and the SMS goes out. */
	@Test
	public void recharge() throws Exception {
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity recharge = function(card, "充值", MemberCardRechargeActivity.class);
		type(recharge, R.id.amr_money, "100");
		recharge.findViewById(R.id.amr_submit).performClick();
		String unpaidTrade = waitTrade(null, false);
		run(1500);
		assertFalse(recharge.isFinishing());
		assertEquals("500.00", cardInfo("10001", CARD, "123456").getBalance());

		PayTask.setPaidForTest(true);
		recharge.findViewById(R.id.amr_submit).performClick();
		waitTrade(unpaidTrade, true);
		waitToast("充值会员卡成功");
		assertTrue(recharge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
		waitUntil(() -> String.valueOf(TicketServer.lastSms("13800000001")).contains("已成功充值100元，余额600.00元"));
		returnResult(card, recharge);
		waitUntil(() -> !AndroidUtil.isLoadingDialog());
		String details = texts(function(card, "详情", MemberCardInfoActivity.class)).toString();
		assertTrue(details, details.contains("可用余额, 600.00"));
	}

	/** The recharge just made shows among the recharge records, a card purchase among the points records. */
	@Test
	public void cardRecords() throws Exception {
		assertEquals("0", payByCard("123456", "B:3").getResult());
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity recharge = function(card, "充值", MemberCardRechargeActivity.class);
		type(recharge, R.id.amr_money, "150");
		PayTask.setPaidForTest(true);
		recharge.findViewById(R.id.amr_submit).performClick();
		waitTrade(null, true);
		waitToast("充值会员卡成功");

		Activity records = function(card, "积分与充值记录", MemberCardRecordsActivity.class);
		waitText((ListView) records.findViewById(R.id.memberRecharge_listview), "150");
		records.findViewById(R.id.memberRecords_bt).performClick();
		waitText((ListView) records.findViewById(R.id.memberRecords_listview), "购票积分");
	}

	/** A ticket bought with the card is listed among the card's orders and opens its details. */
	@Test
	public void cardOrders() throws Exception {
		assertEquals("0", payByCard("123456", "B:4").getResult());
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity orders = function(card, "会员卡影票订单查询", MemberCardOrdersActivity.class);
		final ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.memberCardOrderList);
		waitText(list, "长河落日");
		int row = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textsOf(list.getChildAt(i)).contains("长河落日")) {
				row = i;
			}
		}
		long packed = list.getExpandableListPosition(row);
		assertEquals(0, ExpandableListView.getPackedPositionGroup(packed)); // 未放映
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Activity detail = next(MemberCardOrderDetailActivity.class);
		String shown = texts(detail).toString();
		assertTrue(shown, shown.contains("长河落日"));
		assertTrue(shown, shown.contains(CARD));
		assertTrue(shown, shown.contains("￥500.00"));
		assertTrue(shown, shown.contains("未退票"));
	}

	/** The older card centre, from its manifest entry, builds its grid by permissions, opens details and unbinds. */
	@Test
	public void olderCardCentre() throws Exception {
		CardRelation relation = MemberService.phoneUserCardRelationList("13800000001").getCardList().get(0);
		relation.setCardPass("123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCardCenterActivity.class);
		intent.putExtra("CardRelation", relation);
		intent.putExtra("MemberCardInfo", cardInfo("10001", CARD, "123456"));
		MemberCardCenterActivity card = Robolectric.buildActivity(MemberCardCenterActivity.class, intent).setup().get();
		waitText(card, "积分与充值记录");
		assertTrue(texts(card).containsAll(java.util.Arrays.asList(CARD, "详情", "信息修改", "密码修改", "充值", "订单查询")));
		clickText(card.findViewById(R.id.memberCardCenterFuctionLay), "详情");
		assertTrue(texts(next(MemberCardInfoActivity.class)).contains(CARD));

		card.findViewById(R.id.headerRight).performClick();
		dialogButton("是");
		waitToast("会员卡解绑成功！");
		assertTrue(card.isFinishing());
	}

	// ------------------------------------------------------------------ rules and branches

	/** A user without cards gets the guide; the password dialog checks empty and wrong input. */
	@Test
	public void memberCentreGuideAndPasswordChecks() throws Exception {
		MemberCenterActivity none = memberCentre("13800000002", "654321");
		assertTrue(texts(none).toString(), none.findViewById(R.id.memberCenterApplyBt).isShown());
		assertEquals("51650", SessionManager.getUsercards().getResult());

		MemberCenterActivity centre = memberCentre("13800000001", "123456");
		clickText(centre.findViewById(R.id.membercard_listview), CARD);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.impl_ensure).performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.impl_password)).setText("000000");
		dialog.findViewById(R.id.impl_ensure).performClick();
		waitToast("会员卡号或者密码不正确!");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Empty fields, the server's message for a wrong password; opened from paying it returns there. */
	@Test
	public void bindChecksAndReturnToPaying() throws Exception {
		memberCentre("13800000002", "654321");
		Cinema cinema = CinemaService.qrySearchSimpleCinema("北京").get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCardBindActivity.class);
		intent.putExtra("needToUnLock", true);
		intent.putExtra("cinemaObject", cinema);
		MemberCardBindActivity bind = Robolectric.buildActivity(MemberCardBindActivity.class, intent).setup().get();
		bind.findViewById(R.id.amb_ensure).performClick();
		assertEquals("会员卡号不能为空!", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.amb_account, "880200000002");
		bind.findViewById(R.id.amb_ensure).performClick();
		assertEquals("会员卡号密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.amb_pass, "111111");
		bind.findViewById(R.id.amb_ensure).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("会员卡卡号或密码错误"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定失败,请重试!"));
		assertFalse(bind.isFinishing());

		type(bind, R.id.amb_pass, "888888");
		bind.findViewById(R.id.amb_ensure).performClick();
		waitToast("绑定成功!");
		Intent back = shadowOf(bind).getNextStartedActivity();
		assertEquals(SelectSeatActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(bind.isFinishing());

		MemberCardBindActivity noCinema = Robolectric.buildActivity(MemberCardBindActivity.class).setup().get();
		noCinema.findViewById(R.id.amb_ensure).performClick();
		assertEquals("请选择影院!", ShadowToast.getTextOfLatestToast());
	}

	/** The holder form's checks in order, ID number by IdcardUtils. */
	@Test
	public void applyFormChecks() throws Exception {
		memberCentre("13800000002", "654321");
		MemberCardApplyActivity apply = Robolectric.buildActivity(MemberCardApplyActivity.class).setup().get();
		String[][] steps = {
				{ "", "", "", "", "请输入会员卡密码！" },
				{ "12345", "", "", "", "会员卡密码必须为6位！" },
				{ "12a456", "", "", "", "会员卡密码只能全为数字" },
				{ "888888", "", "", "", "会员卡密码不能全为相同字符" },
				{ "123456", "", "", "", "会员卡密码不能升序或降序" },
				{ "135790", "", "", "", "请输入持卡人姓名！" },
				{ "135790", "李四", "", "", "请输入您的手机号！" },
				{ "135790", "李四", "12345", "", "无效的手机号码！" },
				{ "135790", "李四", "13800000002", "", "请输入您的身份证号！" },
				{ "135790", "李四", "13800000002", "110105194912310021", "身份证格式不正确！" },
				{ "135790", "李四", "13800000002", "11010519491231002X", "请选择影院！" } };
		for (String[] s : steps) {
			type(apply, R.id.ama_pass, s[0]);
			type(apply, R.id.ama_name, s[1]);
			type(apply, R.id.ama_phone, s[2]);
			type(apply, R.id.ama_id, s[3]);
			apply.findViewById(R.id.ama_ensure).performClick();
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
		}
		apply.findViewById(R.id.ama_type_layout).performClick();
		assertEquals("请先选择相关影院", ShadowToast.getTextOfLatestToast());
	}

	/** When binding the paid card fails, MemberCardApplyBindActivity retries it. */
	@Test
	public void applyBindRetry() throws Exception {
		memberCentre("13800000002", "654321");
		MemberCardApplyActivity apply = Robolectric.buildActivity(MemberCardApplyActivity.class).setup().get();
		fillApplication(apply);
		PayTask.setPaidForTest(true);
		apply.findViewById(R.id.ama_ensure).performClick();
		final String[] no = new String[1];
		waitUntil(() -> {
			String t = TicketServer.lastTradeNo();
			if (t != null && TicketServer.markTradePaid(t)) {
				// someone else binds the new card before the app does
				no[0] = ((MemberCardInfo) ReflectionHelpers.getField(apply, "memberCardinfo")).getCardFacadeCd();
				return "0".equals(MemberService.phoneUserCardRelation("13800000001", "10001", no[0], "135790", "", "").getResult());
			}
			return false;
		});
		MemberCardApplyBindActivity retry = next(MemberCardApplyBindActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定失败,请重试!"));
		assertTrue(texts(retry).contains(no[0]));
		assertEquals("0", MemberService.phoneUserCardUnrelation("10001", no[0]).getResult());
		retry.findViewById(R.id.amab_ensure).performClick();
		waitToast("绑定成功!");
		assertEquals(Activity.RESULT_OK, shadowOf(retry).getResultCode());
		assertEquals(no[0], MemberService.phoneUserCardRelationList("13800000002").getCardList().get(0).getCardFacadeCd());
	}

	/** The password form's checks and a wrong old password; a recharge below the minimum or not a number. */
	@Test
	public void passwordAndRechargeChecks() throws Exception {
		MemberCardCenterActivityEx card = openCard(memberCentre("13800000001", "123456"), CARD, "123456");
		Activity pass = function(card, "密码修改", MemberCardPassUpdateActivity.class);
		String[][] steps = { { "", "", "", "旧密码不能为空！" }, { "1", "", "", "新密码不能为空！" }, { "1", "2", "", "确认密码不能为空！" },
				{ "1", "2", "3", "确认密码和新密码不相同！" } };
		for (String[] s : steps) {
			type(pass, R.id.ampu_old_password, s[0]);
			type(pass, R.id.ampu_new_password, s[1]);
			type(pass, R.id.ampu_confirm_password, s[2]);
			pass.findViewById(R.id.ampu_submit).performClick();
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		type(pass, R.id.ampu_old_password, "654321");
		type(pass, R.id.ampu_new_password, "135790");
		type(pass, R.id.ampu_confirm_password, "135790");
		pass.findViewById(R.id.ampu_submit).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败，请重试！"));
		assertFalse(pass.isFinishing());

		Activity recharge = function(card, "充值", MemberCardRechargeActivity.class);
		run(500);
		for (String money : new String[] { "", "." }) {
			type(recharge, R.id.amr_money, money);
			recharge.findViewById(R.id.amr_submit).performClick();
			assertEquals("充值金额不能少于 100", ShadowToast.getTextOfLatestToast());
		}
		assertNull(TicketServer.lastTradeNo());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in from the app's start (user tab) and opens 我的会员卡. */
	private static MemberCenterActivity memberCentre(String user, String pass) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_user).performClick();
		waitUntil(() -> main.findViewById(R.id.fu_account) != null && main.findViewById(R.id.fu_account).isShown());
		((ChangeableEditText) main.findViewById(R.id.fu_account)).setText(user);
		((ChangeableEditText) main.findViewById(R.id.fu_pass)).setText(pass);
		main.findViewById(R.id.fu_ensure).performClick();
		final ListView menu = (ListView) main.findViewById(R.id.fufex_opeartion_listview);
		waitUntil(() -> SessionManager.getLoginUser() != null && user.equals(SessionManager.getLoginUser().getUserName())
				&& menu.isShown() && textsOf(menu).contains("我的会员卡"));
		clickText(menu, "我的会员卡");
		final MemberCenterActivity centre = next(MemberCenterActivity.class);
		waitUntil(() -> centre.getSupportFragmentManager().findFragmentById(R.id.member_center_fragment) != null
				&& !AndroidUtil.isLoadingDialog());
		return centre;
	}

	private static MemberCardCenterActivityEx openCard(MemberCenterActivity centre, String no, String pass) throws Exception {
		clickText(centre.findViewById(R.id.membercard_listview), no);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.impl_password)).setText(pass);
		dialog.findViewById(R.id.impl_ensure).performClick();
		final MemberCardCenterActivityEx card = next(MemberCardCenterActivityEx.class);
		waitText(card.findViewById(R.id.mcca_funtion_listview), "详情");
		return card;
	}

	private static <T extends Activity> T function(MemberCardCenterActivityEx card, String name, Class<T> screen) throws Exception {
		clickText(card.findViewById(R.id.mcca_funtion_listview), name);
		T shown = next(screen);
		waitUntil(() -> !AndroidUtil.isLoadingDialog());
		return shown;
	}

	/** Hands a finished screen's result back to the screen that started it, as the host does. */
	private static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** City 北京 and cinema 星河影城（朝阳店） through the screen's pickers. */
	private static void chooseCinema(Activity screen, int locationLayout) throws Exception {
		screen.findViewById(locationLayout).performClick();
		pick("北京");
		pick(CINEMA);
	}

	/** The apply form filled for user 13800000002 at 星河影城（朝阳店）, grade 银卡. */
	private static void fillApplication(MemberCardApplyActivity apply) throws Exception {
		chooseCinema(apply, R.id.ama_location_layout);
		waitUntil(() -> !AndroidUtil.isLoadingDialog());
		apply.findViewById(R.id.ama_type_layout).performClick();
		pick("银卡");
		// the card on sale (qryCardWebSellInfo) loads without a dialog beside the grade's details
		waitUntil(() -> ((TextView) apply.findViewById(R.id.cardMinInAmt)).length() > 0 && !AndroidUtil.isLoadingDialog()
				&& ReflectionHelpers.getField(apply, "memberCardinfo") != null);
		type(apply, R.id.ama_pass, "135790");
		type(apply, R.id.ama_name, "李四");
		type(apply, R.id.ama_phone, "13800000002");
		type(apply, R.id.ama_id, "11010519491231002X");
	}

	/** Waits for a trade other than the given one; when paid, marks it paid on the server as the payer would. */
	private static String waitTrade(final String other, final boolean paid) throws Exception {
		final String[] trade = new String[1];
		waitUntil(() -> {
			trade[0] = TicketServer.lastTradeNo();
			return trade[0] != null && !trade[0].equals(other) && (!paid || TicketServer.markTradePaid(trade[0]));
		});
		return trade[0];
	}

	/** A ticket of show 100001 paid with card 880100000001, through the app's own order calls. */
	private static OrderResult payByCard(String pass, String seat) throws Exception {
		String date = com.quanonix.ticket.util.TimeUtil.getDateFormat(1);
		String orderNo = "T" + System.nanoTime();
		Object lock = WebService.phoneLockSeat("13800000001", orderNo, 1, "1001", "10001", "01", "01", "001101", "100001", date,
				"1000", seat);
		assertTrue(String.valueOf(lock), String.valueOf(lock).contains("0"));
		return OrderService.fixMemberCardOrder("13800000001", orderNo, 1, "1001", "10001", "01", "001101", "100001", date, "1000",
				"成人票", "45", "0", CARD, pass, "0");
	}

	private static MemberCardInfo cardInfo(String linkId, String no, String pass) throws Exception {
		return MemberService.getMemberCardInfo(linkId, no, pass, AndroidUtil.introspectBean(MemberCardInfo.class));
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void waitToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void waitText(final Activity screen, final String text) throws Exception {
		waitUntil(() -> texts(screen).contains(text));
	}

	private static void waitText(final View view, final String text) throws Exception {
		waitUntil(() -> {
			view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 1080, 1800);
			return textsOf(view).toString().contains(text);
		});
	}

	/** Taps the list row or view that shows the text. */
	private static void clickText(View parent, String text) throws Exception {
		waitText(parent, text);
		if (parent instanceof ListView) {
			ListView list = (ListView) parent;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (textsOf(list.getChildAt(i)).contains(text)) {
					int position = list.getFirstVisiblePosition() + i;
					list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
					return;
				}
			}
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.hasOnClickListeners() && textsOf(child).contains(text)) {
					child.performClick();
					return;
				}
				if (textsOf(child).contains(text)) {
					clickText(child, text);
					return;
				}
			}
		}
		fail("no " + text + " in " + textsOf(parent));
	}

	/** Picks an entry of the screen's popup list (CustomPopupWindow). */
	private static void pick(final String text) throws Exception {
		final int[] position = { -1 };
		final ListView[] list = new ListView[1];
		waitUntil(() -> {
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (w == null || !w.isShowing() || AndroidUtil.isLoadingDialog()) {
				return false;
			}
			list[0] = (ListView) w.getContentView().findViewById(android.R.id.list);
			ListAdapter adapter = list[0].getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (text.equals(String.valueOf(adapter.getItem(i)))) {
					position[0] = i;
					return true;
				}
			}
			return false;
		});
		list[0].performItemClick(list[0].getAdapter().getView(position[0], null, list[0]), position[0], position[0]);
	}

	private static void dialogButton(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		clickText(dialog.getWindow().getDecorView(), text);
	}

	static List<String> textsOf(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(textsOf(group.getChildAt(i)));
			}
		}
		return out;
	}
}
