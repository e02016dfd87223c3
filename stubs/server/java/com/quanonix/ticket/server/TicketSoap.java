// Stands in for the app's ticket server: the 81 methods of the ticket SOAP service (Ticket.asmx) and the comment
// service (Comment.asmx). Every reply is computed from the Store and filtered by the
// request's keys; unknown input gets the failure shape data@result@message.
package com.quanonix.ticket.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import com.quanonix.ticket.server.Soap.X;
import com.quanonix.ticket.server.Store.Card;
import com.quanonix.ticket.server.Store.Cinema;
import com.quanonix.ticket.server.Store.Hold;
import com.quanonix.ticket.server.Store.Order;
import com.quanonix.ticket.server.Store.Outcome;
import com.quanonix.ticket.server.Store.Show;
import com.quanonix.ticket.server.Store.User;

final class TicketSoap {

	static final Set<String> COMMENT_METHODS = new HashSet<>(
			Arrays.asList("GetCommnet", "AddCommentEx", "AddFavEx", "GetFavAndUserFavFlag", "GetUserFavFlagEx"));

	/** Methods whose parameters end with checkValue (after randKey) or verifyCode. */
	static final Set<String> CHECKED = new HashSet<>(Arrays.asList("qryMemberCardInfo", "fixMixOrderNew", "fixMemberCardOrder",
			"resMemberCardOrder", "fixCashOrder", "resCashOrder", "qryPrice", "qryFavourableTerms", "phoneUserOrders", "phoneLockSeat",
			"phoneUnlockSeatV1", "fixPosMemberCardHold", "returnPosMemberCardHold", "getToken", "createMemberCard",
			"qryMemberCardOrders", "modifyMemberCardInfo", "qryMemberCardRechargeRecords", "qryMemberCardMarkingRecords",
			"qryUserRewardPointInfo", "fixVoucherOrder", "modifyMemberCardOldPassword"));

	private final Store st;

	TicketSoap(Store st) {
		this.st = st;
	}

	/** Inner XML (the text of XxxResult) for one call on the ticket or the comment endpoint. */
	String handle(boolean commentEndpoint, Soap.Req r) {
		String m = r.method;
		if (commentEndpoint != COMMENT_METHODS.contains(m)) {
			return fail(m, "105", "无接口调用权限").toString();
		}
		if (!st.channelUser.equals(r.p("userId")) || !st.channelPass.equals(r.p("userPass"))) {
			return fail(m, "105", "无接口调用权限").toString();
		}
		if (!Soap.checkValueOk(r, CHECKED.contains(m))) {
			return fail(m, "100", "参数异常：校验值不符").toString();
		}
		synchronized (st) {
			X x = dispatch(m, r);
			return (x == null ? fail(m, "99", "未知错误") : x).toString();
		}
	}

	private static X fail(String method, String code, String message) {
		if ("phoneLockSeat".equals(method)) {
			return Soap.x("data").e("result", code).e("message", message);
		}
		return Soap.data(code, message);
	}

	private X dispatch(String m, Soap.Req r) {
		switch (m) {
		// 3.1 films
		case "qrySearchFilm":
		case "qrySearchUniqueFilm": return searchFilms(r.p("searchKey"), r.p("searchValue"));
		case "qryFilmDetail": return filmDetail(r.p("filmCode"));
		case "qryUniqueFilmDetail": return filmDetail(r.p("filmUId"));
		case "qryUniqueFilmConfig": return filmConfig(r.p("filmUId"));
		case "qryUniqueFilmSimpleDetail": return filmSimple(r.p("filmUId"));
		// 3.2 cinemas / shows
		case "qrySearchCinema":
		case "qrySearchSimpleCinema": return searchCinemas(r.p("searchKey"), r.p("searchValue"));
		case "qryLocation": return locations();
		case "qryCinemaDetail": return cinemaDetail(r.p("cinemaLinkId"), r.p("cinemaId"));
		case "qryCinemaConfig": return cinemaConfig(r.p("cinemaLinkId"), r.p("cinemaId"));
		case "qryCinemaSimpleDetail": return cinemaSimple(r.p("cinemaLinkId"), r.p("cinemaId"));
		case "qrySearchShow": return searchShows(r.p("searchKey"), r.p("searchValue"));
		case "qrySearchShowCinemas": return showCinemas(r.p("searchKey"), r.p("searchValue"));
		case "qrySpecialCard": return specialCards(r.p("cinemaLinkId"));
		// 3.3 seats
		case "qrySeatWithDate": return seatPlan(r);
		case "qryTicket": return takenSeats(r);
		case "phoneLockSeat": return lockSeats(r);
		case "phoneUnlockSeatV1": return unlockSeats(r);
		// 3.4 orders
		case "qryPrice": return prices(r);
		case "qryFavourableTerms": return terms(r);
		case "fixCashOrder":
		case "resCashOrder":
		case "fixMemberCardOrder":
		case "resMemberCardOrder":
		case "fixVoucherOrder":
		case "fixMixOrderNew": return order(m, r);
		// 3.5 goods / POS
		case "qryPosGoodsClass": return goodsClasses(r);
		case "qryPosGoods": return goods(r);
		case "qryPosGoodsDiscountWithCardFacadeCd": return goodsDiscount(r);
		case "qryPosHoldPrice": return holdPrice(r);
		case "fixPosMemberCardHold": return fixHold(r);
		case "returnPosMemberCardHold": return returnHold(r);
		case "qryPosHoldOrder": return holdOrder(r);
		case "qryUserPosHoldOrder": return userHolds(r.p("phoneUserName"));
		// 3.6 member cards
		case "getToken": return Soap.ok().e("token", st.issueToken()).e("startDate", Store.now()).e("endDate",
				java.time.LocalDateTime.now().plusMinutes(30).format(Store.DATETIME));
		case "qryMemberCardInfo": return cardInfo(r);
		case "qrySearchMemberCardInfo": return searchCardInfo(r);
		case "qryCardWebSellInfo": return cardForSale(r);
		case "qryCardRelationType": return relationTypes(r);
		case "phoneUserCardRelationConditional": return bindCard(r);
		case "phoneUserCardUnrelation":
		case "phoneUserCardUnrelation_beta": return unbindCard(r, m.endsWith("_beta"));
		case "phoneUserCardRelationList": return cardRelations(r.p("phoneUserName"), null);
		case "phoneUserCardRelationMatchList": {
			Map<String, String> k = Store.keys(r.p("searchKey"), r.p("searchValue"));
			return cardRelations(k.get("N"), k.get("C"));
		}
		case "createMemberCard": return createCard(r);
		case "qryCreateMemberGradeList": return gradeList(r);
		case "qryUsePolicyDetail": return policyDetail(r);
		case "qryMemberCardOrders": return cardOrders(r);
		case "modifyMemberCardInfo": return modifyCardInfo(r);
		case "qryMemberCardRechargeRecords": return cardRecords(r, true);
		case "qryMemberCardMarkingRecords": return cardRecords(r, false);
		case "qryUserNameForMemberCardLogin": return cardUser(r);
		case "modifyMemberCardOldPassword": return modifyCardPassword(r);
		// 3.7 users
		case "phoneUserLogin": return login(r);
		case "phoneUserRegister": return register(r);
		case "phoneUserRegistInfoModify": return modifyRegistInfo(r);
		case "qryUserRegistInfo": return registInfo(r.p("phoneUserName"));
		case "phoneUserPasswordModify": return modifyPassword(r);
		case "phoneUserOrders": return userOrders(r);
		case "qryUserRewardPointInfo": return rewardPoints(r);
		case "phoneUserFavoriteCinema": return favoriteCinemas(r.p("webUserName"), r.p("num"));
		// 3.8 comments / favourites
		case "GetCommnet": return comments(r);
		case "AddCommentEx": return addComment(r);
		case "AddFavEx": return addFav(r);
		case "GetFavAndUserFavFlag":
		case "GetUserFavFlagEx": return favFlag(r, m.equals("GetFavAndUserFavFlag"));
		// 3.9 theatre / news / activities
		case "qryTheaterDetail": return theatre();
		case "qryTheaterNews": return newsList(r, st.news, "news");
		case "qryTheaterNewsByID": return newsById(r.p("newsId"));
		case "qryTheaterMagazine": return newsList(r, st.magazines, "magazines");
		case "qryTheaterFilmsRank": return ranks(r);
		case "qryTheaterFilmsRankType": return rankTypes();
		case "qryCinemaAtivity": return activities(r);
		case "qryCinemaActivityDetail": return activityDetail(r.p("activityId"));
		// 3.10 messages / push
		case "messageSender": return sendMessage(r);
		case "phoneUserPushSetting": return pushSetting(r);
		case "phoneUserGetMessagesPushed": return pushed();
		case "phoneUserGetMessageDetails": return pushDetail(r.p("index"));
		// 3.11
		case "qryStartPic": return startPic();
		case "qryPhoneVersion": return phoneVersion(r.p("featureCode"), r.p("phoneSystem"));
		default: return Soap.data("99", "未知接口：" + m);
		}
	}

	// ------------------------------------------------------------------ films

	private X pictures(Map<String, String> f) {
		X links = Soap.x("pictureLinks");
		for (String size : new String[] { "320x480", "640x920", "480x800" }) {
			links.c(Soap.x("link").a("type", "mobile_FP_" + size).t(st.pic("film-" + f.get("id") + "-" + size)));
		}
		links.c(Soap.x("link").a("type", "mobile_ST_480x800").t(st.pic("still-" + f.get("id"))));
		return links;
	}

	private List<Show> showsOf(Map<String, String> film, String cinemaLinkId, String city) {
		List<Show> l = new ArrayList<>();
		for (Show s : st.shows.values()) {
			if ((film == null || s.film == film) && (Store.blank(cinemaLinkId) || s.cinema.linkId().equals(cinemaLinkId))
					&& (Store.blank(city) || s.cinema.a.get("city").equals(city))) {
				l.add(s);
			}
		}
		return l;
	}

	private X searchFilms(String key, String value) {
		Map<String, String> k = Store.keys(key, value);
		String cinema = k.get("C");
		String city = k.get("L");
		if (!Store.blank(cinema) && !st.cinemas.containsKey(cinema)) {
			return Soap.data("51160", "未找到相关影院");
		}
		if (!Store.blank(city) && !st.cities.contains(city)) {
			return Soap.data("51160", "未找到相关影院");
		}
		boolean coming = "C".equals(k.get("S"));
		X list = Soap.x("filmUs");
		for (Map<String, String> f : st.films.values()) {
			boolean isComing = "Y".equals(f.get("coming"));
			if (k.containsKey("S") && !Store.blank(k.get("S")) && coming != isComing) {
				continue;
			}
			if (!isComing && showsOf(f, cinema, city).isEmpty()) {
				continue;
			}
			if (!Store.blank(k.get("FU")) && !f.get("id").equals(k.get("FU"))) {
				continue;
			}
			list.c(Soap.x("filmU").a("id", f.get("id")).a("name", f.get("name")).a("type", f.get("type"))
					.a("director", f.get("director")).a("player", f.get("player")).a("dateIn", f.get("dateIn")).c(pictures(f)));
		}
		return Soap.ok().c(list);
	}

	private Set<String> dims(Map<String, String> f) {
		return new LinkedHashSet<>(Arrays.asList(f.get("dimensional").split(",")));
	}

	private Set<String> showDates(Map<String, String> f) {
		Set<String> d = new LinkedHashSet<>();
		for (Show s : showsOf(f, null, null)) {
			d.add(s.date);
		}
		return d;
	}

	private X valueList(String name, Iterable<String> values) {
		X x = Soap.x(name);
		for (String v : values) {
			x.e("v", v);
		}
		return x;
	}

	private X filmDetail(String id) {
		Map<String, String> f = id == null ? null : st.films.get(id);
		if (f == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		X x = Soap.x("filmU").e("filmUId", f.get("id")).e("filmUName", f.get("name")).e("title", f.get("title")).e("type", f.get("type"))
				.e("duration", f.get("duration")).e("dateIn", f.get("dateIn")).e("dateOut", f.get("dateOut"))
				.e("distribuor", f.get("distributor")).e("director", f.get("director")).e("player", f.get("player"))
				.e("language", f.get("language")).e("introduction", f.get("introduction")).e("comment", f.get("comment"))
				.c(pictures(f));
		if (f.get("imax") != null) {
			x.c(valueList("imaxContained", Arrays.asList(f.get("imax"))));
		}
		x.c(valueList("dimensionalContained", dims(f)));
		if (!showDates(f).isEmpty()) {
			x.c(valueList("showDateContained", showDates(f)));
		}
		return Soap.ok().c(x);
	}

	private X filmConfig(String id) {
		Map<String, String> f = id == null ? null : st.films.get(id);
		if (f == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		Set<String> imax = new LinkedHashSet<>();
		for (Show s : showsOf(f, null, null)) {
			if (s.hall.imax) {
				imax.add("IMAX");
			}
		}
		X configs = Soap.x("configs");
		configs.c(valueList("c", dims(f)).a("type", "dimensional"));
		configs.c(valueList("c", imax).a("type", "imax"));
		configs.c(valueList("c", showDates(f)).a("type", "showDate"));
		return Soap.ok().c(configs);
	}

	private X filmSimple(String id) {
		Map<String, String> f = id == null ? null : st.films.get(id);
		if (f == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		return Soap.ok().c(Soap.x("film").e("title", f.get("title")).e("type", f.get("type")).e("duration", f.get("duration"))
				.e("director", f.get("director")).e("player", f.get("player")).e("introduction", f.get("introduction"))
				.e("comment", f.get("comment")).e("dateIn", f.get("dateIn")).e("language", f.get("language")));
	}

	// ------------------------------------------------------------------ cinemas / shows

	private Cinema cinema(String linkId, String id) {
		Cinema c = linkId == null ? null : st.cinemas.get(linkId);
		if (c == null && Store.blank(linkId) && id != null) {
			for (Cinema x : st.cinemas.values()) {
				if (x.id().equals(id)) {
					c = x;
				}
			}
		}
		return c != null && (Store.blank(id) || c.id().equals(id)) ? c : null;
	}

	private X searchCinemas(String key, String value) {
		Map<String, String> k = Store.keys(key, value);
		String city = k.get("L");
		if (!Store.blank(city) && !st.cities.contains(city)) {
			return Soap.data("51160", "未找到相关影院");
		}
		X d = Soap.ok();
		for (Cinema c : st.cinemas.values()) {
			if ((Store.blank(city) || c.a.get("city").equals(city)) && (Store.blank(k.get("C")) || c.linkId().equals(k.get("C")))) {
				d.c(Soap.x("cinema").a("id", c.id()).a("name", c.name()).a("linkId", c.linkId()).a("local", c.a.get("city"))
						.a("hallCount", c.halls.size()).a("status", "Y").a("latitude", c.a.get("latitude"))
						.a("longitude", c.a.get("longitude")).a("addr", c.a.get("address")));
			}
		}
		return d;
	}

	private X locations() {
		X d = Soap.ok();
		for (String c : st.cities) {
			d.c(Soap.x("location").a("name", c));
		}
		return d;
	}

	private static final String[] SMS_KEYS = { "resTicket", "fixTicket", "fixPos", "createMemberCard", "modifyMemberCardBalance",
			"modifyMemberCardPassword", "modifyUserPassword" };
	private static final String[] PERMS = { "create", "info", "password", "state", "credits", "balance", "grade" };
	private static final String[] PERM_FLAGS = { "createMemberCardFLg", "modifyMemberCardInfoFLg", "modifyMemberCardPasswordFLg",
			"modifyMemberCardStateFLg", "modifyMemberCardCreditsFLg", "modifyMemberCardBalanceFLg", "modifyMemberCardGradeFLg" };

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	private X cinemaDetail(String linkId, String id) {
		Cinema c = cinema(linkId, id);
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		X x = Soap.x("cinema").e("cinemaId", c.id()).e("cinemaLinkId", c.linkId()).e("name", c.name()).e("city", c.a.get("city"))
				.e("tel", c.a.get("tel")).e("address", c.a.get("address")).e("traffic", c.a.get("traffic"))
				.e("introduction", c.a.get("introduction")).e("maxTicketsPerBooking", c.a.get("max"))
				.e("resBeforeShowTime", c.a.get("rst")).c(Soap.x("ticketFee").a("type", c.a.get("feeType")).t(c.a.get("fee")))
				.c(Soap.x("Coods").a("latitude", c.a.get("latitude")).a("longitude", c.a.get("longitude"))
						.t(c.a.get("latitude") + "," + c.a.get("longitude")));
		X bt = Soap.x("bookingTypes");
		for (String b : c.list("booking")) {
			bt.c(Soap.x("bookingType").a("paymentMethod", b.split(":")[0]).a("bookingMethod", b.split(":")[1]));
		}
		X pt = Soap.x("posTypes");
		for (String p : c.list("pos")) {
			pt.c(Soap.x("posType").a("paymentMethod", p));
		}
		X si = Soap.x("smsIdentities");
		for (String k : SMS_KEYS) {
			si.c(Soap.x("smsIdentity").a("typeKey", k).a("isAvailable", yn(c.has("sms", k))));
		}
		x.c(bt).c(pt).c(si);
		for (int i = 0; i < PERMS.length; i++) {
			x.e(PERM_FLAGS[i], yn(c.has("perms", PERMS[i])));
		}
		return Soap.ok().c(x);
	}

	private X cinemaConfig(String linkId, String id) {
		Cinema c = cinema(linkId, id);
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		X d = Soap.ok().e("maxTicketsPerBooking", c.a.get("max")).e("limitBeforeShowTime", c.a.get("lst"))
				.e("resBeforeShowTime", c.a.get("rst"));
		X bt = Soap.x("bookingTypes");
		for (String b : c.list("booking")) {
			bt.c(Soap.x("bookingType").a("paymentMethod", b.split(":")[0]).a("bookingMethod", b.split(":")[1]));
		}
		X pt = Soap.x("posTypes");
		for (String p : c.list("pos")) {
			pt.c(Soap.x("posType").a("paymentMethod", p));
		}
		X bp = Soap.x("boPosTypes");
		for (String p : c.list("boPos")) {
			bp.c(Soap.x("boPosType").a("paymentMethod", p));
		}
		X vt = Soap.x("voucherTypes");
		for (String v : c.list("vou")) {
			vt.c(Soap.x("voucherType").a("paymentMethod", v.split(":")[0]).a("postType", v.split(":")[1]));
		}
		d.c(bt).c(pt).c(bp).c(vt);
		for (String k : SMS_KEYS) {
			d.c(Soap.x("smsIdentity").a("typeKey", k).a("isAvailable", yn(c.has("sms", k))));
		}
		d.c(Soap.x("ticketFee").a("type", c.a.get("feeType")).t(c.a.get("fee")));
		for (String p : PERMS) {
			d.e(p, yn(c.has("perms", p)));
		}
		X mt = Soap.x("membercardTypes");
		for (String p : c.list("cardPay")) {
			mt.c(Soap.x("membercardType").a("paymentMethod", p));
		}
		return d.c(mt);
	}

	private X cinemaSimple(String linkId, String id) {
		Cinema c = cinema(linkId, id);
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		return Soap.ok().e("cinemaId", c.id()).e("cinemaLinkId", c.linkId()).e("name", c.name()).e("city", c.a.get("city"))
				.e("tel", c.a.get("tel")).e("address", c.a.get("address")).e("traffic", c.a.get("traffic"))
				.e("introduction", c.a.get("introduction")).e("longitude", c.a.get("longitude")).e("latitude", c.a.get("latitude"));
	}

	/** Shows matching the keys L (city), FU (film), C (cinema link id), D (date); null when a key names nothing known. */
	private List<Show> matchShows(Map<String, String> k) {
		String city = k.get("L");
		String film = k.get("FU");
		String cinema = k.get("C");
		String date = k.get("D");
		if ((!Store.blank(city) && !st.cities.contains(city)) || (!Store.blank(cinema) && !st.cinemas.containsKey(cinema))
				|| (!Store.blank(film) && !st.films.containsKey(film))) {
			return null;
		}
		List<Show> l = new ArrayList<>();
		for (Show s : showsOf(Store.blank(film) ? null : st.films.get(film), cinema, city)) {
			if (Store.blank(date) || s.date.equals(date)) {
				l.add(s);
			}
		}
		l.sort(Comparator.comparing((Show s) -> s.date).thenComparing(s -> Integer.parseInt(s.time)));
		return l;
	}

	private X searchShows(String key, String value) {
		List<Show> shows = matchShows(Store.keys(key, value));
		if (shows == null) {
			return Soap.data("6", "场次信息无效!");
		}
		X d = Soap.ok();
		for (Show s : shows) {
			Map<String, String> f = s.film;
			X price = Soap.x("price").a("lowest", Store.money(st.lowest(s)));
			price.c(Soap.x("section").a("id", s.hall.sectionId).a("name", s.hall.sectionName)
					.a("standard", Store.money(st.price(s, s.cinema.tickets.get(0).get("name"), null))));
			d.c(Soap.x("show").a("hallId", s.hall.id).a("hallName", s.hall.name).a("seqNo", s.seqNo).a("showSeqNo", s.seqNo)
					.a("date", s.date).a("time", s.time).a("updateLevel", "0").a("updateType", "N")
					.c(Soap.x("film").a("id", f.get("id")).a("name", f.get("name")).a("language", f.get("language"))
							.a("title", f.get("title")).a("duration", f.get("duration")).a("imax", s.hall.imax ? "1" : "0")
							.a("dimensional", s.dimensional))
					.c(price).c(Soap.x("through").a("flag", "N")));
		}
		return d;
	}

	private X showCinemas(String key, String value) {
		List<Show> shows = matchShows(Store.keys(key, value));
		if (shows == null) {
			return Soap.data("6", "场次信息无效!");
		}
		Set<Cinema> cs = new LinkedHashSet<>();
		for (Show s : shows) {
			cs.add(s.cinema);
		}
		X list = Soap.x("cinemas");
		for (Cinema c : cs) {
			list.c(Soap.x("cinema").a("cinemaId", c.id()).a("cinemaName", c.name()).a("cinemaLinkId", c.linkId()));
		}
		return Soap.ok().c(list);
	}

	private X specialCards(String linkId) {
		Cinema c = cinema(linkId, null);
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		X list = Soap.x("specialcards");
		for (String g : c.list("grades")) {
			list.c(Soap.x("specialcard").a("cinemaCode", c.id()).a("cinemaLinkId", c.linkId()).a("cardType", st.grades.get(g).get("desc"))
					.a("prefixCode", st.grades.get(g).get("prefix")).a("cinemaName", c.name()));
		}
		return Soap.ok().c(list);
	}

	// ------------------------------------------------------------------ seats

	private X seatPlan(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		Store.Hall h = c == null ? null : c.halls.get(r.p("hallId"));
		if (h == null) {
			return Soap.data("6", "场次信息无效!");
		}
		X sec = Soap.x("section").a("id", h.sectionId).a("name", h.sectionName);
		for (String[] s : h.seats) {
			sec.c(Soap.x("seat").a("rowId", s[0]).a("rowNum", s[2]).a("columnId", s[1]).a("columnNum", s[3]).a("damagedFlg", s[5])
					.a("loveInd", s[6]).a("typeInd", s[4]));
		}
		return Soap.ok().c(Soap.x("seatPlan").a("cinemaId", c.id()).a("hallId", h.id).a("seatUpdateTime", st.todayStr())
				.c(Soap.x("effective").a("date", Store.blank(r.p("date")) ? st.todayStr() : r.p("date")).c(sec)));
	}

	private X takenSeats(Soap.Req r) {
		Show s = st.show(r.p("cinemaLinkId"), r.p("showSeqNo"));
		if (s == null || !s.hall.id.equals(r.p("hallId"))) {
			return Soap.data("6", "场次信息无效!");
		}
		X sec = Soap.x("section").a("id", s.hall.sectionId).a("name", s.hall.sectionName);
		Set<String> t = st.taken(s);
		t.addAll(s.hall.damaged);
		for (String k : t) {
			sec.c(Soap.x("seat").a("rowId", k.split(":")[0]).a("columnId", k.split(":")[1]));
		}
		return Soap.ok().c(Soap.x("showSeats").a("cinemaId", s.cinema.id()).a("hallId", s.hall.id).a("seatUpdateTime", st.todayStr())
				.a("message", "").c(sec));
	}

	private X lockSeats(Soap.Req r) {
		Outcome o = st.lock(r.p("phoneUserName"), r.p("orderNo"), r.p("cinemaLinkId"), r.p("hallId"), r.p("sectionId"), r.p("showSeqNo"),
				r.p("seatId"), r.p("ticketCount"));
		X d = Soap.x("data").e("result", o.result).e("message", o.ok() ? "锁座成功" : o.message);
		if (o.ok()) {
			X seats = Soap.x("seats");
			for (String k : st.locks.get(r.p("orderNo")).seats) {
				seats.c(Soap.x("seat").a("rowId", k.split(":")[0]).a("columnId", k.split(":")[1]));
			}
			d.c(seats);
		}
		return d;
	}

	private X unlockSeats(Soap.Req r) {
		if (cinema(r.p("cinemaLinkId"), r.p("cinemaId")) == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		if (Store.blank(r.p("phoneUserName"))) {
			return Soap.data("101", "参数为空");
		}
		st.unlock(r.p("phoneUserName"), r.p("cinemaLinkId"));
		return Soap.data("0", "解锁成功");
	}

	// ------------------------------------------------------------------ prices and orders

	private Show priceShow(Soap.Req r) {
		for (Show s : st.shows.values()) {
			if (s.cinema.linkId().equals(r.p("cinemaLinkId")) && s.hall.id.equals(r.p("hallId")) && s.film.get("id").equals(r.p("filmId"))
					&& s.date.equals(r.p("showDate")) && s.time.equals(r.p("showTime"))
					&& (Store.blank(r.p("sectionId")) || s.hall.sectionId.equals(r.p("sectionId")))) {
				return s;
			}
		}
		return null;
	}

	private X prices(Soap.Req r) {
		Show s = priceShow(r);
		if (s == null) {
			return Soap.data("6", "场次信息无效!");
		}
		Card card = null;
		if (!Store.blank(r.p("cardNum"))) {
			card = st.cards.get(r.p("cardNum"));
			if (card == null) {
				return Soap.data("51501", "会员卡不存在或会员卡用户资料错误");
			}
			if (!card.cinema.equals(s.cinema.linkId())) {
				card = null;
			}
		}
		X sec = Soap.x("section").a("id", s.hall.sectionId).a("name", s.hall.sectionName)
				.a("maxDisTkts", card == null ? "0" : st.policy(card).get("maxDiscountTicketsPerShow"));
		if (card != null) {
			sec.c(Soap.x("ticket").a("name", "会员票").a("price", Store.money(st.price(s, "会员票", card))).a("favorableFlg", "Y")
					.a("maxTkts", st.policy(card).get("maxDiscountTicketsPerShow")).a("marketPriceFlg", "N").a("isAllowPayCountCard", "N")
					.a("consumeTimes", "0"));
		}
		for (Map<String, String> t : s.cinema.tickets) {
			sec.c(Soap.x("ticket").a("name", t.get("name")).a("price", Store.money(st.price(s, t.get("name"), null))).a("favorableFlg", "N")
					.a("maxTkts", t.get("maxTkts")).a("marketPriceFlg", "Y").a("isAllowPayCountCard", "N").a("consumeTimes", "0"));
		}
		return Soap.ok().c(sec);
	}

	private X terms(Soap.Req r) {
		Show s = priceShow(r);
		if (s == null) {
			return Soap.data("6", "场次信息无效!");
		}
		X list = Soap.x("favourableTerms");
		for (Map<String, String> t : s.cinema.terms) {
			X pays = Soap.x("payments");
			for (String p : t.get("payments").split(",")) {
				pays.e("payment", p);
			}
			list.c(Soap.x("favourableTerm").a("name", t.get("name")).a("id", t.get("id")).a("type", t.get("type"))
					.a("discount", t.get("discount")).a("maxTickets", t.get("maxTickets")).c(pays));
		}
		return Soap.ok().c(list);
	}

	/** Payments in the XML the app builds (WebServiceUtil.generateToPaymentXml): payment@type@amount@identify@authorization. */
	static List<String[]> payments(String xml) {
		List<String[]> l = new ArrayList<>();
		if (Store.blank(xml)) {
			return l;
		}
		try {
			Soap.Req dummy = Soap.parse(("<Envelope><Body><x>" + xml + "</x></Body></Envelope>").getBytes("UTF-8"));
			collect(dummy.op, l);
		} catch (Exception e) {
			l.add(new String[] { "?", null, null, null });
		}
		return l;
	}

	private static void collect(Element e, List<String[]> l) {
		for (Element k : Soap.kids(e)) {
			if ("payment".equals(Soap.local(k))) {
				l.add(new String[] { k.getAttribute("type"), k.getAttribute("amount"), k.getAttribute("identify"),
						k.getAttribute("authorization") });
			} else {
				collect(k, l);
			}
		}
	}

	static Store.OrderReq orderReq(String method, Map<String, String> p) {
		Store.OrderReq o = new Store.OrderReq();
		o.user = p.get("phoneUserName");
		o.orderNo = p.get("orderNo");
		o.ticketCount = p.get("ticketCount");
		o.cinemaLinkId = p.get("cinemaLinkId");
		o.hallId = p.get("hallId");
		o.filmId = p.get("filmId");
		o.seqNo = p.get("showSeqNo");
		o.types = p.get("ticketTypeList");
		o.prices = p.get("priceList");
		o.fees = p.get("feeList");
		o.phone = p.get("phoneNo");
		o.kind = method.startsWith("res") ? "res" : "fix";
		if (method.endsWith("MemberCardOrder")) {
			o.ticketPays.add(new String[] { "MBC", null, p.get("cardFacadeCd"), p.get("cardPass") });
		} else if (method.equals("fixVoucherOrder")) {
			o.vouchers = Store.split(p.get("voucherMarkIdList"));
		} else if (method.equals("fixMixOrderNew")) {
			o.ticketPays.addAll(payments(p.get("ticketPayment")));
			o.posPays.addAll(payments(p.get("posPayment")));
			for (String[] t : o.ticketPays) {
				if ("VOU".equals(t[0])) {
					o.vouchers = Store.split(t[2]);
				}
			}
			o.goodsIds = p.get("goodsIdList");
			o.goodsCounts = p.get("goodsCountList");
		}
		return o;
	}

	private X order(String m, Soap.Req r) {
		Store.OrderReq o = orderReq(m, r.params);
		if (!Store.blank(o.filmId) || !Store.blank(o.hallId)) {
			Show s = st.show(o.cinemaLinkId, o.seqNo);
			if (s == null || (o.filmId != null && !s.film.get("id").equals(o.filmId)) || (o.hallId != null && !s.hall.id.equals(o.hallId))) {
				return Soap.data("6", "场次信息无效!");
			}
		}
		return orderResult(st.placeOrder(o));
	}

	/** Reply of the order calls (orderResultParser / orderResultParserEx). */
	X orderResult(Outcome o) {
		X d = Soap.data(o.result, o.message);
		if (!o.ok()) {
			return d;
		}
		Order ord = o.order;
		if (ord != null) {
			d.e("bookingId", ord.bookingId).e("confirmationId", ord.confirmationId);
			X seats = Soap.x("seats");
			int i = 1;
			for (String k : ord.seats) {
				seats.c(Soap.x("seat").a("ticketNo", ord.confirmationId + "0" + i++).a("sectionId", ord.show.hall.sectionId)
						.a("rowId", k.split(":")[0]).a("columnId", k.split(":")[1]).a("printedFlg", "N").a("lastModifyTime", ord.created)
						.a("statusInd", "B"));
			}
			d.c(seats);
		}
		if (o.card != null) {
			d.e("balance", Store.money(o.cardBalance)).e("cumulationMarking", o.card.points)
					.e("tradeMarking", ord != null ? ord.marking : o.hold != null ? o.hold.totalMarking : 0);
		}
		if (o.hold != null) {
			d.c(holdDetail(o.hold, true));
		}
		return d;
	}

	// ------------------------------------------------------------------ goods

	X holdDetail(Hold h, boolean withGoods) {
		X x = Soap.x("holdDetail").a("id", h.id).a("pass", h.pass).a("datetime", h.datetime).a("user", h.user).a("workstation", "MOBILE")
				.a("total", Store.money(h.total)).a("totalDiscount", Store.money(h.totalDiscount)).a("totalMarking", h.totalMarking)
				.a("status", h.status);
		if (withGoods) {
			X goods = Soap.x("goods");
			for (Object[] line : h.lines) {
				@SuppressWarnings("unchecked")
				Map<String, String> g = (Map<String, String>) line[0];
				BigDecimal unit = (BigDecimal) line[2];
				goods.c(Soap.x("good").a("id", g.get("id")).a("name", g.get("name")).a("price", Store.money(unit)).a("count", line[1])
						.a("total", Store.money(unit.multiply(BigDecimal.valueOf((Integer) line[1])))).a("discountPrice", Store.money(unit)));
			}
			x.c(goods);
		}
		return x;
	}

	private X goodsClasses(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		X d = Soap.ok();
		for (String g : c.goodsClasses) {
			d.e("goodsClass", g);
		}
		return d;
	}

	private boolean cardAt(String cardNo, Cinema c) {
		Card card = cardNo == null ? null : st.cards.get(cardNo);
		return card != null && card.cinema.equals(c.linkId());
	}

	private X goods(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		String cls = r.p("goodsClass");
		if (!Store.blank(cls) && !c.goodsClasses.contains(cls)) {
			return Soap.data("53006", "卖品订单无卖品");
		}
		boolean byCard = cardAt(r.p("cardFacadeCd"), c);
		X list = Soap.x("goods");
		for (Map<String, String> g : c.goods.values()) {
			if (Store.blank(cls) || g.get("class").equals(cls)) {
				list.c(Soap.x("good").a("id", g.get("id")).a("name", g.get("name")).a("sellPrice", Store.money(new BigDecimal(g.get("price"))))
						.a("discountPrice", Store.money(new BigDecimal(g.get(byCard ? "discountPrice" : "price"))))
						.a("compound", "C".equals(g.get("type")) ? g.get("name") : "").a("stock", g.get("stock")).a("type", g.get("type"))
						.c(Soap.x("pictureLinks").c(Soap.x("link").a("type", "mobile_FP_320x480").t(g.get("picture")))));
			}
		}
		return Soap.ok().c(list);
	}

	private X goodsDiscount(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		boolean byCard = cardAt(r.p("cardFacadeCd"), c);
		X list = Soap.x("goods");
		for (String id : Store.split(r.p("goodsIdList"))) {
			Map<String, String> g = c.goods.get(id);
			if (id.isEmpty()) {
				continue;
			}
			if (g == null) {
				return Soap.data("53006", "卖品订单无卖品");
			}
			list.c(Soap.x("good").a("id", g.get("id")).a("name", g.get("name")).a("sellPrice", Store.money(new BigDecimal(g.get("price"))))
					.a("discountPrice", Store.money(new BigDecimal(g.get(byCard ? "discountPrice" : "price"))))
					.a("compound", "C".equals(g.get("type")) ? g.get("name") : "").a("stock", g.get("stock")).a("isDiscount", yn(byCard)));
		}
		return Soap.ok().c(list);
	}

	private X holdPrice(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		boolean byCard = cardAt(r.p("cardFacadeCd"), c);
		Hold h = st.goodsHold(c, r.p("phoneUserName"), r.p("goodsIdList"), r.p("goodsCountList"), byCard);
		if (h == null) {
			return Soap.data("53002", "卖品订单列表数目不匹配");
		}
		return Soap.ok().c(Soap.x("holdDetail").a("total", Store.money(h.total)).a("totalDiscount", Store.money(h.totalDiscount))
				.a("totalMarking", byCard ? h.totalDiscount.intValue() : 0));
	}

	private X fixHold(Soap.Req r) {
		if (!st.tokenOk(r.p("token"))) {
			return Soap.data("53100", "令牌不存在");
		}
		if (cinema(r.p("cinemaLinkId"), r.p("cinemaId")) == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		Outcome o = st.placeHold(r.p("cinemaLinkId"), r.p("phoneUserName"), r.p("goodsIdList"), r.p("goodsCountList"), r.p("cardFacadeCd"),
				r.p("cardPass"), false);
		return o.ok() ? Soap.ok().c(holdDetail(o.hold, true)) : Soap.data(o.result, o.message);
	}

	private Hold hold(String linkId, String id) {
		for (Hold h : st.holds) {
			if (h.id.equals(id) && (Store.blank(linkId) || h.cinema.linkId().equals(linkId))) {
				return h;
			}
		}
		return null;
	}

	private X returnHold(Soap.Req r) {
		Hold h = hold(r.p("cinemaLinkId"), r.p("holdId"));
		if (h == null || !h.user.equals(r.p("phoneUserName"))) {
			return Soap.data("53001", "卖品订单不存在");
		}
		if ("C".equals(h.status)) {
			return Soap.data("53004", "卖品订单已经退货");
		}
		if ("Y".equals(h.status)) {
			return Soap.data("53005", "卖品订单已经取货");
		}
		Card card = st.card(r.p("cardFacadeCd"), r.p("cardPass"));
		if (h.cardNo != null && (card == null || !card.no.equals(h.cardNo))) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		h.status = "C";
		if (card != null) {
			card.balance = card.balance.add(h.totalDiscount);
			card.points -= h.totalMarking;
		}
		for (Object[] line : h.lines) {
			@SuppressWarnings("unchecked")
			Map<String, String> g = (Map<String, String>) line[0];
			g.put("stock", String.valueOf(Integer.parseInt(g.get("stock")) + (Integer) line[1]));
		}
		return Soap.ok().c(holdDetail(h, true));
	}

	private X holdOrder(Soap.Req r) {
		Hold h = hold(r.p("cinemaLinkId"), r.p("holdId"));
		if (h == null) {
			return Soap.data("53001", "卖品订单不存在");
		}
		return Soap.ok().c(holdDetail(h, true));
	}

	private X userHolds(String user) {
		if (user == null || !st.users.containsKey(user)) {
			return Soap.data("51503", "用户不存在");
		}
		Map<Cinema, X> byCinema = new LinkedHashMap<>();
		for (Hold h : st.holds) {
			if (h.user.equals(user)) {
				byCinema.computeIfAbsent(h.cinema, c -> Soap.x("cinema").a("cinemaId", c.id()).a("cinemaLinkId", c.linkId())
						.a("cinemaName", c.name())).c(holdDetail(h, false));
			}
		}
		if (byCinema.isEmpty()) {
			return Soap.data("53007", "用户无卖品订单");
		}
		X d = Soap.ok();
		byCinema.values().forEach(d::c);
		return d;
	}

	// ------------------------------------------------------------------ member cards

	X cardInfo(Card c) {
		Map<String, String> g = st.grade(c);
		Map<String, String> p = st.policy(c);
		X card = Soap.x("card").e("cardFacadeCd", c.no).e("gradeDesc", g.get("desc")).e("type", g.get("gradeType")).e("state", "N")
				.e("balance", Store.money(c.balance)).e("cumulationMarking", c.points).e("tradeMarking", c.points).e("registerDt", c.register)
				.e("invalidationDate", c.valid).e("userId", c.holder).e("cardName", c.holder).e("idCard", c.idCard)
				.e("address", c.address).e("mobilePhone", c.mobile).e("birthdate", c.birthdate).e("mailAddress", c.mail)
				.e("phone", c.phone).e("sex", c.sex).e("avaiFlg", "Y").e("upgradePolicyCd", p.get("id"))
				.e("gradeDiscount", p.get("discount")).e("balanceTime", 0).e("isCountPayCard", "N").e("availyableTime", 0)
				.e("valid", c.valid).e("usePolicyId", p.get("id")).e("consumeTm", g.get("consumeTm"));
		return Soap.ok().c(card);
	}

	private X cardInfo(Soap.Req r) {
		Card c = st.card(r.p("cardFacadeCd"), r.p("cardPass"));
		if (c == null || (!Store.blank(r.p("cinemaLinkId")) && !c.cinema.equals(r.p("cinemaLinkId")))) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		return cardInfo(c);
	}

	private List<Card> userCards(String user, String linkId) {
		List<Card> l = new ArrayList<>();
		User u = user == null ? null : st.users.get(user);
		if (u != null) {
			for (String[] rel : u.relations) {
				Card c = st.cards.get(rel[0]);
				if (Store.blank(linkId) || c.cinema.equals(linkId)) {
					l.add(c);
				}
			}
		}
		return l;
	}

	private X searchCardInfo(Soap.Req r) {
		Map<String, String> k = Store.keys(r.p("searchKey"), r.p("searchValue"));
		if (!st.users.containsKey(k.get("N"))) {
			return Soap.data("51503", "用户不存在");
		}
		for (Card c : userCards(k.get("N"), r.p("cinemaLinkId"))) {
			if (Store.blank(r.p("cardFacadeCd")) || c.no.equals(r.p("cardFacadeCd"))) {
				return cardInfo(c);
			}
		}
		return Soap.data("51650", "该用户暂无任何会员卡");
	}

	private X cardForSale(Soap.Req r) {
		String no = st.cardForSale(r.p("cinemaLinkId"), r.p("gradeId"));
		if (no == null) {
			return Soap.data("51500", "无法获取对应影院的会员卡相关信息");
		}
		Map<String, String> g = st.grades.get(r.p("gradeId"));
		return Soap.ok().c(Soap.x("card").a("cardFacadeCd", no)).e("valid", st.today.plusYears(2).format(Store.DATE))
				.e("type", g.get("desc")).e("usePolicyId", g.get("policy"));
	}

	private X relationTypes(Soap.Req r) {
		if (cinema(r.p("cinemaLinkId"), r.p("cinemaId")) == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		X list = Soap.x("relationTypes");
		for (String k : new String[] { "", "I;N", "I;M", "N;M" }) {
			list.c(Soap.x("relationType").a("bindKey", k));
		}
		return Soap.ok().c(list);
	}

	private User boundUser(Card c) {
		for (User u : st.users.values()) {
			for (String[] rel : u.relations) {
				if (rel[0].equals(c.no)) {
					return u;
				}
			}
		}
		return null;
	}

	private X bindCard(Soap.Req r) {
		User u = st.users.get(r.p("phoneUserName") == null ? "" : r.p("phoneUserName"));
		if (u == null) {
			return Soap.data("51503", "用户不存在");
		}
		Card c = st.card(r.p("cardFacadeCd"), r.p("cardPass"));
		if (c == null) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		if (!c.cinema.equals(r.p("cinemaLinkId"))) {
			return Soap.data("51698", "会员卡未在该影院绑定");
		}
		if (boundUser(c) != null) {
			return Soap.data("51505", "会员卡已被绑定");
		}
		Map<String, String> k = Store.keys(r.p("bindKey"), r.p("bindValue"));
		for (Map.Entry<String, String> e : k.entrySet()) {
			String want = "I".equals(e.getKey()) ? c.idCard : "N".equals(e.getKey()) ? c.holder : "M".equals(e.getKey()) ? c.mobile : null;
			if (!e.getKey().isEmpty() && (want == null || !want.equalsIgnoreCase(e.getValue()))) {
				return Soap.data("51709", "会员卡用户资料不符");
			}
		}
		u.relations.add(new String[] { c.no, Store.now() });
		return Soap.data("0", "绑定成功");
	}

	private X unbindCard(Soap.Req r, boolean withPass) {
		Card c = st.cards.get(r.p("cardFacadeCd") == null ? "" : r.p("cardFacadeCd"));
		if (c == null || !c.cinema.equals(r.p("cinemaLinkId")) || (withPass && !c.pass.equals(r.p("cardPass")))) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		User u = boundUser(c);
		if (u == null) {
			return Soap.data("51701", "会员卡未绑定具体用户");
		}
		u.relations.removeIf(rel -> rel[0].equals(c.no));
		return Soap.data("0", "解绑成功");
	}

	private X cardRelations(String user, String linkId) {
		User u = user == null ? null : st.users.get(user);
		if (u == null) {
			return Soap.data("51503", "用户不存在");
		}
		X d = Soap.ok();
		int n = 0;
		for (String[] rel : u.relations) {
			Card c = st.cards.get(rel[0]);
			Cinema ci = st.cinemas.get(c.cinema);
			if (Store.blank(linkId) || c.cinema.equals(linkId)) {
				n++;
				d.c(Soap.x("cardRelation").e("cinemaId", ci.id()).e("cinemaLinkId", ci.linkId()).e("cinemaName", ci.name())
						.e("cardFacadeCd", c.no).e("memberCardGradeId", c.grade).e("createTime", rel[1]).e("memcardCenterName", ci.name())
						.e("memcardCenterType", "C"));
			}
		}
		return n > 0 ? d : Soap.data("51650", "该用户暂无任何会员卡");
	}

	private X createCard(Soap.Req r) {
		if (!st.tokenOk(r.p("token"))) {
			return Soap.data("53100", "令牌不存在");
		}
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		String grade = null;
		for (String g : c.list("grades")) {
			if (st.grades.get(g).get("policy").equals(r.p("usePolicyId"))) {
				grade = g;
			}
		}
		String no = grade == null ? null : st.cardForSale(c.linkId(), grade);
		if (no == null) {
			return Soap.data("51500", "无法获取对应影院的会员卡相关信息");
		}
		Outcome o = st.createCard(c.linkId(), no, grade, r.p("cardPass"), r.params, null);
		if (!o.ok()) {
			return Soap.data(o.result, o.message);
		}
		Map<String, String> p = st.policy(o.card);
		return Soap.ok().e("cardFacadeCd", no).e("minInAmt", p.get("firstMinInAmt")).e("transactFee", p.get("transactFee"));
	}

	private X gradeList(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		X d = Soap.ok();
		for (String id : c.list("grades")) {
			Map<String, String> g = st.grades.get(id);
			Map<String, String> p = st.policies.get(g.get("policy"));
			d.c(Soap.x("cardGrade").a("gradeId", id).a("gradeDesc", g.get("desc")).a("usePolicyId", p.get("id"))
					.a("usePolicyDesc", p.get("desc")).a("consumeTm", g.get("consumeTm")).a("gradeType", g.get("gradeType")));
		}
		return d;
	}

	private X policyDetail(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), r.p("cinemaId"));
		Map<String, String> p = r.p("usePolicyId") == null ? null : st.policies.get(r.p("usePolicyId"));
		if (c == null || p == null) {
			return Soap.data("51500", "无法获取对应影院的会员卡相关信息");
		}
		X card = Soap.x("card").a("usePolicyId", p.get("id"));
		for (String k : new String[] { "useNormalFlag", "maxDiscountTicketsPerDay", "firstMinInAmt", "minInAmt", "transactAmtMoney",
				"transactValidityPeriod", "transactFee", "maxDiscountTicketsPerShow" }) {
			card.e(k, p.get(k));
		}
		return Soap.ok().c(card);
	}

	private static boolean inRange(String dateTime, String start, String end) {
		String d = dateTime == null ? "" : dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
		return (Store.blank(start) || d.compareTo(start) >= 0) && (Store.blank(end) || d.compareTo(end) <= 0);
	}

	private Card checkedCard(Soap.Req r) {
		Card c = st.card(r.p("cardFacadeCd"), r.p("cardPass"));
		return c != null && (Store.blank(r.p("cinemaLinkId")) || c.cinema.equals(r.p("cinemaLinkId"))) ? c : null;
	}

	private X cardOrders(Soap.Req r) {
		Card c = checkedCard(r);
		if (c == null) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		X d = Soap.ok();
		for (Order o : st.orders) {
			if (c.no.equals(o.cardNo) && (inRange(o.created, r.p("startDate"), r.p("endDate")) || inRange(o.show.date, r.p("startDate"),
					r.p("endDate")))) {
				d.c(Soap.x("order").a("cinemaId", o.show.cinema.id()).a("cinemaLinkId", o.show.cinema.linkId())
						.a("cinemaName", o.show.cinema.name()).a("ticketCount", o.seats.size()).a("showDate", o.show.date)
						.a("showTime", o.show.time).a("filmId", o.show.film.get("id")).a("filmName", o.show.film.get("name"))
						.a("amt", Store.money(o.balanceBefore.subtract(o.balanceAfter))).a("balanceBefore", Store.money(o.balanceBefore))
						.a("balanceAfter", Store.money(o.balanceAfter)).a("amtRefund", "0.00").a("marking", o.marking).a("markingRefund", "0")
						.a("refundFlg", "N"));
			}
		}
		return d;
	}

	private X modifyCardInfo(Soap.Req r) {
		if (!st.tokenOk(r.p("token"))) {
			return Soap.data("53100", "令牌不存在");
		}
		Card c = checkedCard(r);
		if (c == null) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		if (!st.cinemas.get(c.cinema).has("perms", "info")) {
			return Soap.data("53101", "会员卡不可修改");
		}
		Map<String, String> p = r.params;
		c.holder = p.get("cardUserId") != null ? p.get("cardUserId") : c.holder;
		c.idCard = p.get("idCard") != null ? p.get("idCard") : c.idCard;
		c.address = p.get("address") != null ? p.get("address") : c.address;
		c.mobile = p.get("mobilePhone") != null ? p.get("mobilePhone") : c.mobile;
		c.birthdate = p.get("birthdate") != null ? p.get("birthdate") : c.birthdate;
		c.mail = p.get("mailAddress") != null ? p.get("mailAddress") : c.mail;
		c.phone = p.get("phone") != null ? p.get("phone") : c.phone;
		c.sex = p.get("sex") != null ? p.get("sex") : c.sex;
		return Soap.data("0", "修改成功");
	}

	private X cardRecords(Soap.Req r, boolean recharges) {
		Card c = checkedCard(r);
		if (c == null) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		X d = Soap.ok();
		for (Map<String, String> rec : recharges ? c.recharges : c.markings) {
			if (inRange(rec.get(recharges ? "rechargeDate" : "markingDate"), r.p("startDate"), r.p("endDate"))) {
				X x = Soap.x("record");
				rec.forEach(x::a);
				d.c(x);
			}
		}
		return d;
	}

	private X cardUser(Soap.Req r) {
		Card c = checkedCard(r);
		if (c == null) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		User u = boundUser(c);
		if (u == null) {
			return Soap.data("51701", "会员卡未绑定具体用户");
		}
		return Soap.ok().a("userName", u.name).a("userPass", u.pass);
	}

	private X modifyCardPassword(Soap.Req r) {
		if (!st.tokenOk(r.p("token"))) {
			return Soap.data("53100", "令牌不存在");
		}
		Card c = st.card(r.p("cardFacadeCd"), r.p("oldPass"));
		if (c == null || !c.cinema.equals(r.p("cinemaLinkId"))) {
			return Soap.data("51699", "会员卡卡号或密码错误");
		}
		if (!st.cinemas.get(c.cinema).has("perms", "password")) {
			return Soap.data("53101", "会员卡不可修改");
		}
		if (Store.blank(r.p("newPass"))) {
			return Soap.data("53103", "会员卡密码不可为空");
		}
		c.pass = r.p("newPass");
		return Soap.data("0", "修改成功");
	}

	// ------------------------------------------------------------------ users

	private X login(Soap.Req r) {
		String id = r.p("loginIdentify");
		User u = null;
		for (User x : st.users.values()) {
			if (x.name.equals(id) || (id != null && (id.equals(x.phone) || id.equals(x.email)))) {
				u = x;
			}
		}
		if (u == null || !u.pass.equals(r.p("phoneUserPass"))) {
			return Soap.data("51499", "用户名或密码错误");
		}
		return Soap.ok().e("phoneUserName", u.name);
	}

	private X register(Soap.Req r) {
		String name = r.p("phoneUserName");
		String pass = r.p("phoneUserPass");
		if (Store.blank(name) || Store.blank(pass)) {
			return Soap.data("51499", "用户名或密码错误");
		}
		if (name.length() > 30) {
			return Soap.data("51204", "用户名过长（不超过30个字符）");
		}
		if (st.users.containsKey(name)) {
			return Soap.data("51200", "用户已存在");
		}
		String email = r.p("email");
		for (User u : st.users.values()) {
			if (!Store.blank(email) && email.equals(u.email)) {
				return Soap.data("51202", "email已存在");
			}
		}
		User u = st.newUser(name, pass);
		u.email = email;
		u.birth = r.p("birth");
		u.idcard = r.p("idcard");
		u.gender = r.p("gender");
		return Soap.data("0", "注册成功");
	}

	private X modifyRegistInfo(Soap.Req r) {
		User u = st.users.get(r.p("phoneUserName") == null ? "" : r.p("phoneUserName"));
		if (u == null || !u.pass.equals(r.p("phoneUserPass"))) {
			return Soap.data("51499", "用户名或密码错误");
		}
		u.email = r.p("email");
		u.birth = r.p("birth");
		u.idcard = r.p("idcard");
		u.gender = r.p("gender");
		return Soap.data("0", "修改成功");
	}

	private X registInfo(String name) {
		User u = name == null ? null : st.users.get(name);
		if (u == null) {
			return Soap.data("51503", "用户不存在");
		}
		return Soap.ok().e("name", u.name).e("idcard", u.idcard).e("gender", u.gender).e("email", u.email).e("brith", u.birth);
	}

	private X modifyPassword(Soap.Req r) {
		User u = st.users.get(r.p("phoneUserName") == null ? "" : r.p("phoneUserName"));
		if (u == null || !u.pass.equals(r.p("phoneUserPass"))) {
			return Soap.data("51499", "用户名或密码错误");
		}
		if (Store.blank(r.p("phoneUserNewPass"))) {
			return Soap.data("101", "参数为空");
		}
		u.pass = r.p("phoneUserNewPass");
		return Soap.data("0", "修改成功");
	}

	private X userOrders(Soap.Req r) {
		String user = r.p("phoneUserName");
		if (user == null || !st.users.containsKey(user)) {
			return Soap.data("51503", "用户不存在");
		}
		X d = Soap.ok();
		for (Order o : st.orders) {
			if (o.user.equals(user)
					&& (inRange(o.created, r.p("startDate"), r.p("endDate")) || inRange(o.show.date, r.p("startDate"), r.p("endDate")))) {
				d.c(Soap.x("order").a("ticketCount", o.seats.size()).a("confirmationId", o.confirmationId).a("cinemaId", o.show.cinema.id())
						.a("cinemaLinkId", o.show.cinema.linkId()).a("cinemaName", o.show.cinema.name()).a("showDate", o.show.date)
						.a("showTime", o.show.time).a("filmId", o.show.film.get("id")).a("filmName", o.show.film.get("name"))
						.a("priceTotal", Store.money(o.total.add(o.fee))).a("fee", Store.money(o.fee)));
			}
		}
		return d;
	}

	private X rewardPoints(Soap.Req r) {
		String user = r.p("webUserName");
		if (user == null || !st.users.containsKey(user)) {
			return Soap.data("51503", "用户不存在");
		}
		Map<String, String> k = Store.keys(r.p("searchKey"), r.p("searchValue"));
		int total = 0;
		for (Card c : userCards(user, null)) {
			total += c.points;
		}
		X d = Soap.ok().a("totalPoint", total);
		for (Order o : st.orders) {
			if (o.user.equals(user) && o.marking > 0 && inRange(o.created, k.get("S"), k.get("E"))) {
				d.c(Soap.x("record").a("name", o.show.film.get("name")).a("point", o.marking).a("date", o.created.substring(0, 10)));
			}
		}
		return d;
	}

	private X favoriteCinemas(String user, String num) {
		User u = user == null ? null : st.users.get(user);
		if (u == null) {
			return Soap.data("51503", "用户不存在");
		}
		Map<String, Integer> count = new LinkedHashMap<>();
		for (String f : u.favorite) {
			count.put(f, 1000);
		}
		for (Order o : st.orders) {
			if (o.user.equals(user)) {
				count.merge(o.show.cinema.linkId(), 1, Integer::sum);
			}
		}
		List<String> ids = new ArrayList<>(count.keySet());
		ids.sort((a, b) -> count.get(b) - count.get(a));
		int max;
		try {
			max = Integer.parseInt(num);
		} catch (NumberFormatException e) {
			max = 10;
		}
		X list = Soap.x("cinemas");
		for (String id : ids.subList(0, Math.min(max, ids.size()))) {
			Cinema c = st.cinemas.get(id);
			list.c(Soap.x("cinema").a("id", c.id()).a("linkId", c.linkId()).a("name", c.name()).a("local", c.a.get("city")));
		}
		return Soap.ok().c(list);
	}

	// ------------------------------------------------------------------ comments and likes

	/** {filmId, cinemaLinkId or "", count} from keyType/keyValue (FU, C, PC), or null when the film or cinema is unknown. */
	private String[] commentKey(Soap.Req r) {
		Map<String, String> k = Store.keys(r.p("keyType"), r.p("keyValue"));
		String film = k.get("FU");
		String cinema = k.getOrDefault("C", "");
		if (film == null || !st.films.containsKey(film) || (!cinema.isEmpty() && !st.cinemas.containsKey(cinema))) {
			return null;
		}
		return new String[] { film, cinema, k.getOrDefault("PC", "10") };
	}

	private X comments(Soap.Req r) {
		String[] key = commentKey(r);
		if (key == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		int max;
		try {
			max = Integer.parseInt(key[2]);
		} catch (NumberFormatException e) {
			max = 10;
		}
		X d = Soap.ok();
		for (int i = st.comments.size() - 1; i >= 0 && max > 0; i--) {
			Map<String, String> c = st.comments.get(i);
			if (c.get("filmId").equals(key[0]) && (key[1].isEmpty() || c.get("cinemaLinkId").equals(key[1]))) {
				d.c(Soap.x("comment").e("content", c.get("content")).e("createTime", c.get("createTime")).e("userName", c.get("userName"))
						.e("commentId", c.get("commentId")));
				max--;
			}
		}
		return d;
	}

	private X addComment(Soap.Req r) {
		String[] key = commentKey(r);
		if (key == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		if (r.p("phoneUserName") == null || !st.users.containsKey(r.p("phoneUserName"))) {
			return Soap.data("51503", "用户不存在");
		}
		if (Store.blank(r.p("content"))) {
			return Soap.data("101", "参数为空");
		}
		Map<String, String> c = new LinkedHashMap<>();
		c.put("commentId", st.nextId());
		c.put("filmId", key[0]);
		c.put("cinemaLinkId", key[1]);
		c.put("userName", r.p("phoneUserName"));
		c.put("content", r.p("content"));
		c.put("createTime", Store.now());
		st.comments.add(c);
		return Soap.data("0", "评论成功");
	}

	private X addFav(Soap.Req r) {
		String[] key = commentKey(r);
		if (key == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		String user = r.p("phoneUserName");
		if (user == null || !st.users.containsKey(user)) {
			return Soap.data("51503", "用户不存在");
		}
		Set<String> s = st.favs.computeIfAbsent(key[0] + "|" + key[1], x -> new LinkedHashSet<>());
		if ("false".equalsIgnoreCase(r.p("favFlag"))) {
			s.remove(user);
		} else {
			s.add(user);
		}
		return Soap.ok();
	}

	private X favFlag(Soap.Req r, boolean withNumber) {
		String[] key = commentKey(r);
		if (key == null) {
			return Soap.data("51150", "未找到相关影片");
		}
		Set<String> s = st.favs.getOrDefault(key[0] + "|" + key[1], new HashSet<>());
		X d = Soap.ok();
		if (withNumber) {
			d.e("favNumber", s.size());
		}
		return d.e("favFlag", String.valueOf(r.p("phoneUserName") != null && s.contains(r.p("phoneUserName"))));
	}

	// ------------------------------------------------------------------ theatre, news, activities

	private X theatre() {
		Map<String, String> t = st.theatre;
		return Soap.ok().e("name", t.get("name")).e("city", t.get("city")).e("tel", t.get("tel")).e("address", t.get("address"))
				.e("traffic", t.get("traffic")).e("introduction", t.get("introduction")).e("logoUrl", t.get("logoUrl"));
	}

	private X newsList(Soap.Req r, List<Map<String, String>> all, String wrapper) {
		Map<String, String> k = Store.keys(r.p("searchKey"), r.p("searchValue"));
		String type = k.get("T");
		List<Map<String, String>> match = new ArrayList<>();
		for (Map<String, String> n : all) {
			if (Store.blank(type) || "E".equals(type) || type.equals(n.get("type"))) {
				match.add(n);
			}
		}
		int begin;
		int count;
		try {
			begin = Math.max(Integer.parseInt(k.getOrDefault("BI", "0")) - 1, 0);
			count = Integer.parseInt(k.getOrDefault("C", "10"));
		} catch (NumberFormatException e) {
			return Soap.data("102", "格式错误");
		}
		X list = Soap.x(wrapper);
		int n = 0;
		for (int i = begin; i < match.size() && n < count; i++, n++) {
			Map<String, String> m = match.get(i);
			X single = Soap.x("single").e("index", m.get("index")).e("title", m.get("title"));
			if (wrapper.equals("news")) {
				single.e("content", m.get("content")).e("createAt", m.get("createAt")).e("cover", m.get("cover"));
			} else {
				single.e("cover", m.get("cover")).e("url", m.get("url")).e("createrAt", m.get("createAt")).e("createAt", m.get("createAt"))
						.e("size", TicketServer.PDF.length);
			}
			list.c(single);
		}
		return Soap.ok().e("totalCount", match.size()).e("currentCount", n).c(list);
	}

	private X newsById(String id) {
		for (Map<String, String> n : st.news) {
			if (n.get("index").equals(id)) {
				return Soap.ok().e("index", n.get("index")).e("title", n.get("title")).e("content", n.get("content"))
						.e("createAt", n.get("createAt")).e("cover", n.get("cover"));
			}
		}
		return Soap.data("100", "资讯不存在");
	}

	private X ranks(Soap.Req r) {
		Map<String, String> k = Store.keys(r.p("searchKey"), r.p("searchValue"));
		String type = k.get("RT");
		boolean known = false;
		for (Map<String, String> t : st.rankTypes) {
			known |= t.get("id").equals(type);
		}
		if (!known) {
			return Soap.data("100", "榜单不存在");
		}
		int count;
		try {
			count = Integer.parseInt(k.getOrDefault("C", "10"));
		} catch (NumberFormatException e) {
			count = 10;
		}
		X films = Soap.x("films");
		for (Map<String, String> rk : st.ranks) {
			if (rk.get("type").equals(type) && count-- > 0) {
				Map<String, String> f = st.films.get(rk.get("film"));
				films.c(Soap.x("single").e("filmCode", f.get("id")).e("title", f.get("name")).e("rank", rk.get("rank"))
						.e("boxOffice", rk.get("boxOffice")).e("cover", st.pic("film-" + f.get("id") + "-320x480")));
			}
		}
		return Soap.ok().c(films);
	}

	private X rankTypes() {
		X list = Soap.x("ranktypes");
		for (Map<String, String> t : st.rankTypes) {
			list.c(Soap.x("ranktype").e("id", t.get("id")).e("name", t.get("name")));
		}
		return Soap.ok().c(list);
	}

	private X activities(Soap.Req r) {
		Map<String, String> k = Store.keys(r.p("searchKey"), r.p("searchValue"));
		String city = k.get("L");
		if (!Store.blank(city) && !st.cities.contains(city)) {
			return Soap.data("51160", "未找到相关影院");
		}
		int max;
		try {
			max = Integer.parseInt(k.getOrDefault("C", "100"));
		} catch (NumberFormatException e) {
			max = 100;
		}
		String state = k.get("O");
		X list = Soap.x("list");
		int n = 0;
		int total = 0;
		for (Map<String, String> a : st.activities) {
			// O: "N" (home banner) asks for the activities not yet ended, "A" for all, any other value for that state.
			boolean match = "N".equals(state) ? a.get("endDate").compareTo(st.today.format(Store.DATE)) >= 0
					: Store.blank(state) || "A".equals(state) || a.get("state").equals(state);
			if ((Store.blank(city) || a.get("city").equals(city)) && match) {
				total++;
				if (n < max) {
					n++;
					list.c(Soap.x("single").e("index", a.get("index")).e("title", a.get("title")).e("createAt", a.get("createAt"))
							.e("cinemaLinkId", a.get("cinema")).e("state", a.get("state")).e("beginDate", a.get("beginDate"))
							.e("endDate", a.get("endDate"))
							.c(Soap.x("pictureLinks").c(Soap.x("link").a("type", "mobile_ST_480x800").t(a.get("cover")))
									.c(Soap.x("link").a("type", "ATVT_640x88").t(a.get("cover")))));
				}
			}
		}
		return Soap.ok().c(Soap.x("activities").e("totalCount", total).e("currentCount", n).c(list));
	}

	private X activityDetail(String id) {
		for (Map<String, String> a : st.activities) {
			if (a.get("index").equals(id)) {
				return Soap.ok().e("index", a.get("index")).e("title", a.get("title")).e("cover", a.get("cover"))
						.e("createAt", a.get("createAt")).e("cinemaLinkId", a.get("cinema")).e("state", a.get("state"))
						.e("beginDate", a.get("beginDate")).e("endData", a.get("endDate")).e("endDate", a.get("endDate"))
						.e("content", a.get("content"));
			}
		}
		return Soap.data("100", "活动不存在");
	}

	// ------------------------------------------------------------------ messages, start picture, version

	private X sendMessage(Soap.Req r) {
		Cinema c = cinema(r.p("cinemaLinkId"), null);
		if (c == null) {
			return Soap.data("51160", "未找到相关影院");
		}
		String phone = r.p("phoneNo");
		if (phone == null || !phone.matches("1\\d{10}") || Store.blank(r.p("content"))) {
			return Soap.data("102", "格式错误");
		}
		if (!c.has("sms", r.p("invokeType"))) {
			return Soap.data("105", "无接口调用权限");
		}
		st.recordSms(c.linkId(), phone, r.p("content"), r.p("invokeType"));
		return Soap.data("0", "发送成功");
	}

	private X pushSetting(Soap.Req r) {
		if (Store.blank(r.p("phoneUserDeviceId"))) {
			return Soap.data("101", "参数为空");
		}
		st.pushSettings.add(new LinkedHashMap<>(r.params));
		return Soap.ok();
	}

	private X pushed() {
		X list = Soap.x("list");
		for (Map<String, String> p : st.pushes) {
			list.c(Soap.x("single").e("index", p.get("index")).e("title", p.get("title")).e("state", p.get("state")));
		}
		return Soap.ok().e("totalCount", st.pushes.size()).e("currentCount", st.pushes.size()).c(list);
	}

	private X pushDetail(String index) {
		for (Map<String, String> p : st.pushes) {
			if (p.get("index").equals(index)) {
				return Soap.ok().e("index", p.get("index")).e("title", p.get("title")).e("state", p.get("state")).e("content",
						p.get("content"));
			}
		}
		return Soap.data("100", "消息不存在");
	}

	private X startPic() {
		Map<String, String> s = st.startPic;
		X pics = Soap.x("pics").a("beginDate", s.get("beginDate") + " 00:00").a("endDate", s.get("endDate") + " 23:59");
		for (String type : new String[] { "mobile_ST_480x800", "mobile_ST_640x1096", "mobile_ST_640x920" }) {
			pics.c(Soap.x("link").a("type", type).t(st.pic(s.get("picture") + "-" + type.substring(10))));
		}
		return Soap.ok().c(pics);
	}

	private X phoneVersion(String feature, String system) {
		Map<String, String> v = st.version;
		if (!v.get("feature").equals(feature) || !v.get("system").equalsIgnoreCase(system == null ? "" : system)) {
			return Soap.data("100", "无版本信息");
		}
		return Soap.ok().c(Soap.x("version").a("versionCode", v.get("versionCode")).a("versionName", v.get("versionName"))
				.a("releaseDate", v.get("releaseDate")).a("downloadUrl", st.base + "/files/app-" + v.get("versionName") + ".apk")
				.a("forcedUpdate", v.get("forcedUpdate")).a("updateInfo", v.get("updateInfo")));
	}
}
