package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quanonix.ticket.helper.userauth.UserAuthHelper;
import com.quanonix.ticket.helper.userauth.UserRegisterHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaEx;
import com.quanonix.ticket.model.CommentContent;
import com.quanonix.ticket.model.FilmResponse;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.Payment;
import com.quanonix.ticket.model.Payments;
import com.quanonix.ticket.model.QrySearchShowByPhoneRequest;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatPlanData;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.model.complex.PasswordCredential;
import com.quanonix.ticket.server.TicketServer;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.service.CommentService;
import com.quanonix.ticket.service.FilmService;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.service.UserService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebServiceUtil;
import com.quanonix.ticket.webservice.wcf.AuthenticationServiceWebservice.UserCredentialType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The app's own service classes, called as its screens call them, against the server stand-in. */
public class ServerCallsTest extends AppTest {

	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/** Records what a helper hands its ServiceCallback. */
	private static class Got implements ServiceCallback {
		Object result;
		boolean done;

		public void onPrevious() {
		}

		public void onCancelled(Exception e) {
			done = true;
		}

		public void onComplete(Object r) {
			result = r;
			done = true;
		}

		Object await() throws Exception {
			waitUntil(() -> done);
			return result;
		}
	}

	private static Cinema cinema(String city, String linkId) throws Exception {
		for (Cinema c : CinemaService.qrySearchSimpleCinema(city)) {
			if (c.getLinkId().equals(linkId)) {
				return c;
			}
		}
		throw new AssertionError("no cinema " + linkId);
	}

	/** The 10:00 show of 长河落日 at 10001 tomorrow, as SelectFilmShowActivityForFavourite asks for it. */
	private static Show show100001() throws Exception {
		for (Show s : CinemaService.qrySearchShow("L;FU;C;D", "北京;001101;10001;" + TOMORROW, null)) {
			if (s.getTime().equals("1000")) {
				return s;
			}
		}
		throw new AssertionError("no 10:00 show");
	}

	private static Seat seat(Map<String, Object> plan, String row, String column) {
		for (Seat s : ((SeatPlanData) plan.get("SeatPlanData")).getData().getSections().get(0).getSeats()) {
			if (s.getRowId().equals(row) && s.getColumnId().equals(column)) {
				return s;
			}
		}
		throw new AssertionError("no seat " + row + ":" + column);
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void filmsAndCinemasOfACity() throws Exception {
		QrySearchShowByPhoneRequest req = new QrySearchShowByPhoneRequest();
		req.setS("F");
		req.setL("北京");
		FilmsResponse res = FilmService.qrySearchShowByPhone(req);
		assertTrue(res.isStatus());
		List<String> linkIds = new ArrayList<String>();
		for (CinemaEx c : res.data.getCinemas()) {
			linkIds.add(c.getCinemaLinkId());
		}
		assertEquals(List.of("10001", "10002"), linkIds);
		FilmResponse film = null;
		List<String> coming = new ArrayList<String>();
		for (FilmResponse f : res.data.getFilms()) {
			if (f.getFilmUId().equals("001101")) {
				film = f;
			}
			if (f.isComing()) {
				coming.add(f.getFilmUName());
			}
		}
		assertEquals("长河落日", film.getFilmUName());
		assertEquals(List.of("未来之城"), coming);
		assertEquals(TOMORROW, film.getTimes().get(0).getDate());
		assertEquals("星河影城（朝阳店）", film.getTimes().get(0).getCinemas().get(0).getCinemaName());
	}

	@Test
	public void seatPlanOfAShow() throws Exception {
		TicketServer.reset();
		Show show = show100001();
		String sectionId = show.getPrice().getListSection().get(0).getSectionId();
		Map<String, Object> plan = CinemaService.qryCinemaSeatEx(show, cinema("北京", "10001"), sectionId);
		assertEquals(60, ((SeatPlanData) plan.get("SeatPlanData")).getData().getSections().get(0).getSeats().size());
		assertEquals("W", seat(plan, "C", "1").getTypeInd());
		assertEquals("B", seat(plan, "D", "5").getStatusInd());
		assertEquals("T", seat(plan, "A", "1").getStatusInd());
		assertEquals("1", seat(plan, "F", "1").getLoveInd());
		assertEquals("2", seat(plan, "F", "2").getLoveInd());
	}

	@Test
	public void lockingATakenSeatAnswers3() throws Exception {
		TicketServer.reset();
		Show s = show100001();
		Cinema c = cinema("北京", "10001");
		String section = s.getPrice().getListSection().get(0).getSectionId();
		assertEquals("0", CinemaService.phoneLockSeat("13800000001", WebServiceUtil.generateOrderNo(), 2, c.getId(), c.getLinkId(),
				s.getHallId(), section, s.getFilm().getId(), s.getShowSeqNo(), s.getDate(), s.getTime(), "B:3|B:4").getResult());
		assertEquals("3", CinemaService.phoneLockSeat("13800000002", WebServiceUtil.generateOrderNo(), 1, c.getId(), c.getLinkId(),
				s.getHallId(), section, s.getFilm().getId(), s.getShowSeqNo(), s.getDate(), s.getTime(), "B:4").getResult());
		assertEquals("B", seat(CinemaService.qryCinemaSeatEx(s, c, section), "B", "3").getStatusInd());

		assertEquals("0", CinemaService.phoneUnlockSeat("13800000001", c.getId(), c.getLinkId()).getResult());
		assertEquals("0", CinemaService.phoneLockSeat("13800000002", WebServiceUtil.generateOrderNo(), 1, c.getId(), c.getLinkId(),
				s.getHallId(), section, s.getFilm().getId(), s.getShowSeqNo(), s.getDate(), s.getTime(), "B:4").getResult());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		TicketServer.reset();
		String phone = "13900000009";
		Activity a = activity();
		UserRegisterHelper reg = new UserRegisterHelper(a);
		Got got = new Got();
		reg.callRequestVerifyEx(phone, null, got);
		String token = (String) got.await();
		String code = TicketServer.captchaCode(phone);
		got = new Got();
		reg.callVerifyEx(token, code, got);
		got.await();
		got = new Got();
		reg.callRegister(phone, "pw2468", "wang@example.com", got);
		assertEquals("0", ((Message) got.await()).getResult());
		got = new Got();
		reg.associate(new PasswordCredential(phone, "pw2468"), UserCredentialType.GWACCOUNT, new PasswordCredential(token, code),
				UserCredentialType.PHONE, AndroidUtil.createAdditionInfo("PHONE", phone), got);
		assertEquals("0", ((SoapObject) ((SoapObject) got.await()).getProperty("Data")).getProperty("Result").toString());

		final List<Integer> what = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message m) {
				what.add(m.what);
			}
		};
		new UserAuthHelper(a, h, false).userAuth(UserCredentialType.PHONE, phone, "pw2468");
		waitUntil(() -> what.contains(UserAuthHelper.LOGIN_SUCCESS));
		assertEquals(phone, SessionManager.getLoginUser().getUserName());

		// the same name again is refused with the code's own message
		reg.callRegister(phone, "pw2468", "other@example.com", null);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("用户已存在"));
	}

	@Test
	public void payingATicketOrderByMemberCard() throws Exception {
		TicketServer.reset();
		Show s = show100001();
		Cinema c = cinema("北京", "10001");
		String section = s.getPrice().getListSection().get(0).getSectionId();
		String orderNo = WebServiceUtil.generateOrderNo();
		assertEquals("0", CinemaService.phoneLockSeat("13800000001", orderNo, 2, c.getId(), c.getLinkId(), s.getHallId(), section,
				s.getFilm().getId(), s.getShowSeqNo(), s.getDate(), s.getTime(), "E:5|E:6").getResult());

		// as TicketPayMethodActivity and MixPayManager.setOrderObject fill it for a member card ("MBC", 购票)
		OrderObject o = new OrderObject();
		o.setFilmId(s.getFilm().getId());
		o.setHallId(s.getHallId());
		o.setOrderNo(orderNo);
		o.setPhoneUserName("13800000001");
		o.setShowDate(s.getDate());
		o.setShowSeqNo(s.getShowSeqNo());
		o.setShowTime(s.getTime());
		o.setCinemaId(c.getId());
		o.setCinemaLinkId(c.getLinkId());
		o.setTicketCount(2);
		o.setTicketTypeList("成人票|成人票");
		o.setPriceList("45.0|45.0");
		o.setFeeList("3.0|3.0");
		o.setDisTicketCount("0");
		o.setSectionId(section);
		Payment p = new Payment();
		p.setType("MBC");
		p.setAmount("96.0");
		p.setIdentify("880100000001");
		p.setAuthorization("123456");
		Payments pays = new Payments();
		pays.setListPayment(new ArrayList<Payment>(Collections.singletonList(p)));
		o.setTicketPayment(pays);
		OrderResult r = OrderService.fixMixOrderNew(o);
		assertEquals("0", r.getResult());
		assertEquals(2, r.getOrderSeats().size());

		MemberCardInfo card = MemberService.getMemberCardInfo("10001", "880100000001", "123456",
				AndroidUtil.introspectBean(MemberCardInfo.class));
		assertEquals(404.0, Double.parseDouble(card.getBalance()), 0.001);
		Map<String, Object> plan = CinemaService.qryCinemaSeatEx(s, c, section);
		assertEquals("B", seat(plan, "E", "5").getStatusInd());
		assertEquals("B", seat(plan, "E", "6").getStatusInd());
		List<String> listed = new ArrayList<String>();
		for (UserOrder u : UserService.getUserFilmOrders("13800000001", LocalDate.now().toString(),
				LocalDate.now().plusDays(2).toString()).getUserOrderList()) {
			listed.add(u.getConfirmationId());
		}
		assertTrue(listed.contains(r.getConfirmationId()));
	}

	@Test
	public void bindingACardToAUser() throws Exception {
		TicketServer.reset();
		assertEquals("51650", MemberService.phoneUserCardRelationList("13800000002").getResult());
		assertNotEquals("0", MemberService.phoneUserCardRelation("13800000002", "10001", "880200000002", "000000", "", "").getResult());
		assertEquals("0", MemberService.phoneUserCardRelation("13800000002", "10001", "880200000002", "888888", "", "").getResult());
		CardRelation bound = MemberService.phoneUserCardRelationList("13800000002").getCardList().get(0);
		assertEquals("880200000002", bound.getCardFacadeCd());
		assertEquals("10001", bound.getCinemaLinkId());
	}

	@Test
	public void addingACommentAndReadingItBack() throws Exception {
		TicketServer.reset();
		String text = "画面壮阔，值得一看" + System.nanoTime();
		assertEquals("0", CommentService.addComment("C;FU", "10001;001101", "13800000001", text).getResult());
		CommentContent first = CommentService.getComment("C;FU;PC", "10001;001101;10", "13800000001").get(0);
		assertEquals(text, first.getContent());
		assertEquals("138******01", first.getUserName());
		assertTrue(CommentService.getComment("C;FU;PC", "10002;001101;10", null).isEmpty());
	}

	@Test
	public void inputTheSeedDoesNotHoldAnswersAsAFailure() throws Exception {
		QrySearchShowByPhoneRequest req = new QrySearchShowByPhoneRequest();
		req.setS("F");
		req.setL("广州");
		FilmsResponse res = FilmService.qrySearchShowByPhone(req);
		assertFalse(res.isStatus());
		assertTrue(res.data.getFilms().isEmpty());

		assertTrue(CinemaService.qrySearchShow("L;FU;C;D", "北京;009999;10001;" + TOMORROW, null).isEmpty());
		Show s = show100001();
		assertEquals("100", CinemaService.phoneLockSeat("13800000001", WebServiceUtil.generateOrderNo(), 1, "1001", "10001",
				s.getHallId(), "01", s.getFilm().getId(), s.getShowSeqNo(), s.getDate(), s.getTime(), "Z:99").getResult());
		assertEquals("51699", MemberService.phoneUserCardRelation("13800000001", "10001", "889999999999", "123456", "", "").getResult());
		assertTrue(CommentService.getComment("FU;PC", "009999;10", null).isEmpty());
		assertNull(MemberService.getMemberCardInfo("10001", "889999999999", "123456",
				AndroidUtil.introspectBean(MemberCardInfo.class)).getBalance());
		// a show asked for at a cinema that doesn't hold it: no seat plan, which the seat screen reports as 返回数据异常
		assertNull(CinemaService.qryCinemaSeatEx(s, cinema("北京", "10002"), "01"));

		// a PHONE login that fails (200) is retried as GWACCOUNT, whose failure reaches the handler
		final List<android.os.Message> got = new ArrayList<android.os.Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message m) {
				got.add(android.os.Message.obtain(m));
			}
		};
		new UserAuthHelper(activity(), h, false).userAuth(UserCredentialType.PHONE, "13800000001", "wrong1");
		waitUntil(() -> !got.isEmpty() && got.get(got.size() - 1).what == UserAuthHelper.LOGIN_FAILED_FOR_GW);
		android.os.Bundle b = (android.os.Bundle) got.get(got.size() - 1).obj;
		assertEquals(UserCredentialType.GWACCOUNT, b.getSerializable("usetType"));
		assertEquals("51499", b.getString("result"));
	}
}
