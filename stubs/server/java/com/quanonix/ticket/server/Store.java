// Stands in for the app's ticket server (its data): the in-memory store, seeded from seed.xml on the classpath,
// and the operations that change it (seat locks, orders, goods holds, member cards, users, trades, captchas).
package com.quanonix.ticket.server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Store {

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final long LOCK_MILLIS = 15 * 60 * 1000L;

	final String base;
	final LocalDate today = LocalDate.now();
	private final Random random = new Random();
	private int seq = 1000;

	// catalogue (from the seed)
	String channelUser;
	String channelPass;
	final Map<String, String> version = new LinkedHashMap<>();
	final Map<String, String> theatre = new LinkedHashMap<>();
	final List<String> cities = new ArrayList<>();
	final Map<String, Map<String, String>> policies = new LinkedHashMap<>();
	final Map<String, Map<String, String>> grades = new LinkedHashMap<>();
	final Map<String, Cinema> cinemas = new LinkedHashMap<>();
	final Map<String, Map<String, String>> films = new LinkedHashMap<>();
	final Map<String, Show> shows = new LinkedHashMap<>();
	final List<Map<String, String>> news = new ArrayList<>();
	final List<Map<String, String>> magazines = new ArrayList<>();
	final List<Map<String, String>> rankTypes = new ArrayList<>();
	final List<Map<String, String>> ranks = new ArrayList<>();
	final List<Map<String, String>> activities = new ArrayList<>();
	final List<Map<String, String>> pushes = new ArrayList<>();
	Map<String, String> startPic;
	String appConfigJson;

	// state
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Card> cards = new LinkedHashMap<>();
	final Map<String, String[]> cardsForSale = new HashMap<>(); // no -> {cinema, grade}
	final Map<String, Lock> locks = new LinkedHashMap<>();
	final List<Order> orders = new ArrayList<>();
	final List<Hold> holds = new ArrayList<>();
	final Map<String, String[]> vouchers = new LinkedHashMap<>(); // id -> {cinema, usedByConfirmationId}
	final List<Map<String, String>> comments = new ArrayList<>();
	final Map<String, Set<String>> favs = new HashMap<>();
	final List<Map<String, String>> sms = new ArrayList<>();
	final Map<String, String[]> captchas = new LinkedHashMap<>(); // token -> {phone, code}
	final Map<String, Long> tokens = new HashMap<>();
	final Map<String, String[]> alipayTokens = new HashMap<>(); // accessToken -> {uid, refreshToken}
	final Map<String, RestOrder> restOrders = new LinkedHashMap<>();
	final Map<Integer, Payment> payments = new LinkedHashMap<>();
	final List<Map<String, String>> pushSettings = new ArrayList<>();

	static final class Cinema {
		Map<String, String> a;
		final Map<String, Hall> halls = new LinkedHashMap<>();
		final List<Map<String, String>> tickets = new ArrayList<>();
		final List<Map<String, String>> terms = new ArrayList<>();
		final List<String> goodsClasses = new ArrayList<>();
		final Map<String, Map<String, String>> goods = new LinkedHashMap<>();

		String id() {
			return a.get("id");
		}

		String linkId() {
			return a.get("linkId");
		}

		String name() {
			return a.get("name");
		}

		List<String> list(String key) {
			List<String> l = new ArrayList<>();
			for (String s : a.getOrDefault(key, "").split(",")) {
				if (!s.trim().isEmpty()) {
					l.add(s.trim());
				}
			}
			return l;
		}

		boolean has(String listKey, String value) {
			return list(listKey).contains(value);
		}
	}

	static final class Hall {
		String id, name, sectionId, sectionName;
		BigDecimal add;
		boolean imax;
		final List<String[]> seats = new ArrayList<>(); // rowId, columnId, rowNum, columnNum, typeInd, damagedFlg, loveInd
		final Set<String> seatKeys = new LinkedHashSet<>();
		final Set<String> damaged = new LinkedHashSet<>();
	}

	static final class Show {
		String seqNo, date, time, dimensional;
		Cinema cinema;
		Hall hall;
		Map<String, String> film;
		final Set<String> sold = new LinkedHashSet<>();
	}

	static final class User {
		String name, pass, phone, email, gender, birth, idcard, realName, authId;
		final Map<String, String> oauth = new LinkedHashMap<>(); // credential type -> identifier
		final Map<String, String> display = new HashMap<>(); // credential type -> display name
		final List<String[]> relations = new ArrayList<>(); // {cardNo, createTime}
		final List<String> favorite = new ArrayList<>();
	}

	static final class Card {
		String no, pass, cinema, grade, holder, idCard, mobile, sex, birthdate, address, mail, phone, register, valid;
		BigDecimal balance;
		int points;
		final List<Map<String, String>> recharges = new ArrayList<>();
		final List<Map<String, String>> markings = new ArrayList<>();
	}

	static final class Lock {
		String orderNo, user;
		Show show;
		List<String> seats;
		long time;
	}

	static final class Order {
		String confirmationId, bookingId, orderNo, user, phone, ticketTypes, prices, fees, payType, cardNo, created, kind;
		Show show;
		List<String> seats;
		BigDecimal total, fee, balanceBefore, balanceAfter;
		int marking;
		Hold hold;
	}

	static final class Hold {
		String id, pass, datetime, user, status = "N", cardNo;
		Cinema cinema;
		final List<Object[]> lines = new ArrayList<>(); // {good map, count, unit price}
		BigDecimal total = BigDecimal.ZERO, totalDiscount = BigDecimal.ZERO; // totalDiscount: the amount after discount, the one paid
		int totalMarking;
	}

	/** Outcome of an order, hold or card operation, rendered by the SOAP, WCF and REST sides alike. */
	static final class Outcome {
		String result = "0", message = "";
		Order order;
		Hold hold;
		Card card;
		BigDecimal cardBalance;

		static Outcome fail(String result, String message) {
			Outcome o = new Outcome();
			o.result = result;
			o.message = message;
			return o;
		}

		boolean ok() {
			return "0".equals(result);
		}
	}

	/** Trades REST: an order (PUT orders/N) and its trade (PUT trades/tN). */
	static final class RestOrder {
		String no, biztype, status = "Created";
		Map<String, Object> body;
		Map<String, Object> trade;
		String tradeStatus;
		Outcome outcome;
	}

	/** WCF PaymentService trade. */
	static final class Payment {
		int id;
		String tradeType, opType, status = "TRADE_PENDING", opStatus = "OPERATIONS_PENDING";
		BigDecimal total;
		Map<String, String> params;
		String opResult;
	}

	Store(String base) {
		this.base = base;
		load();
	}

	// ------------------------------------------------------------------ seed

	private void load() {
		Element root;
		try (InputStream in = Store.class.getResourceAsStream("seed.xml")) {
			if (in == null) {
				throw new IllegalStateException("seed.xml not on the classpath (com/quanonix/ticket/server/seed.xml)");
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setIgnoringComments(true);
			root = f.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Map<String, String> plans = new HashMap<>();
		for (Element e : Soap.kids(root)) {
			Map<String, String> a = attrs(e);
			switch (e.getNodeName()) {
			case "channel":
				channelUser = a.get("userId");
				channelPass = a.get("userPass");
				break;
			case "version":
				version.putAll(a);
				version.put("releaseDate", day(a.get("releaseDate")));
				break;
			case "theatre":
				theatre.putAll(a);
				theatre.put("logoUrl", pic(a.get("logo")));
				break;
			case "city":
				cities.add(a.get("name"));
				break;
			case "plan":
				plans.put(a.get("id"), e.getTextContent());
				break;
			case "policy":
				policies.put(a.get("id"), a);
				break;
			case "grade":
				grades.put(a.get("id"), a);
				break;
			case "cinema":
				loadCinema(e, a, plans);
				break;
			case "film":
				a.put("dateIn", day(a.get("dateIn")));
				a.put("dateOut", day(a.get("dateOut")));
				films.put(a.get("id"), a);
				break;
			case "show":
				for (int d = 1; d <= 3; d++) {
					for (String t : a.get("times").split(",")) {
						Show s = new Show();
						s.cinema = cinemas.get(a.get("cinema"));
						s.hall = s.cinema.halls.get(a.get("hall"));
						s.film = films.get(a.get("film"));
						s.date = today.plusDays(d).format(DATE);
						s.time = t.trim();
						s.dimensional = a.get("dimensional");
						s.seqNo = String.valueOf(shows.size() + 100001);
						shows.put(s.seqNo, s);
					}
				}
				break;
			case "user":
				User u = new User();
				u.name = a.get("name");
				u.pass = a.get("pass");
				u.phone = a.get("phone");
				u.email = a.get("email");
				u.gender = a.get("gender");
				u.birth = a.get("birth");
				u.idcard = a.get("idcard");
				u.realName = a.get("realName");
				u.authId = "AU" + (users.size() + 1001);
				if (a.get("favorite") != null) {
					u.favorite.addAll(Arrays.asList(a.get("favorite").split(",")));
				}
				users.put(u.name, u);
				break;
			case "card":
				Card c = new Card();
				c.no = a.get("no");
				c.pass = a.get("pass");
				c.cinema = a.get("cinema");
				c.grade = a.get("grade");
				c.balance = new BigDecimal(a.get("balance"));
				c.points = Integer.parseInt(a.get("points"));
				c.holder = a.get("holder");
				c.idCard = a.get("idCard");
				c.mobile = a.get("mobile");
				c.sex = a.get("sex");
				c.birthdate = a.get("birthdate");
				c.address = a.get("address");
				c.mail = a.get("mail");
				c.phone = a.getOrDefault("phone", "");
				c.register = day(a.get("register"));
				c.valid = day(a.get("valid"));
				cards.put(c.no, c);
				if (a.get("user") != null) {
					users.get(a.get("user")).relations.add(new String[] { c.no, c.register + " 10:00:00" });
				}
				break;
			case "voucher":
				vouchers.put(a.get("id"), new String[] { a.get("cinema"), null });
				break;
			case "news":
			case "magazine":
			case "activity":
			case "push":
				a.put("content", e.getTextContent().trim());
				for (String k : new String[] { "createAt", "beginDate", "endDate" }) {
					if (a.containsKey(k)) {
						a.put(k, day(a.get(k)));
					}
				}
				if (a.containsKey("cover")) {
					a.put("cover", pic(a.get("cover")));
				}
				(e.getNodeName().equals("news") ? news
						: e.getNodeName().equals("magazine") ? magazines : e.getNodeName().equals("activity") ? activities : pushes).add(a);
				if (e.getNodeName().equals("magazine")) {
					a.put("url", base + "/files/magazine-" + a.get("index") + ".pdf");
				}
				break;
			case "rankType":
				rankTypes.add(a);
				break;
			case "rank":
				ranks.add(a);
				break;
			case "startPic":
				a.put("beginDate", day(a.get("beginDate")));
				a.put("endDate", day(a.get("endDate")));
				startPic = a;
				break;
			case "appConfig":
				appConfigJson = Json.write(configObject(e));
				break;
			default:
				break;
			}
		}
	}

	private void loadCinema(Element e, Map<String, String> a, Map<String, String> plans) {
		Cinema c = new Cinema();
		c.a = a;
		for (Element k : Soap.kids(e)) {
			Map<String, String> ka = attrs(k);
			switch (k.getNodeName()) {
			case "hall":
				Hall h = new Hall();
				h.id = ka.get("id");
				h.name = ka.get("name");
				h.sectionId = ka.get("section");
				h.sectionName = ka.get("sectionName");
				h.add = new BigDecimal(ka.getOrDefault("add", "0"));
				h.imax = "Y".equals(ka.get("imax"));
				int rowNum = 0;
				for (String line : plans.get(ka.get("plan")).split("\n")) {
					line = line.trim();
					if (line.isEmpty()) {
						continue;
					}
					rowNum++;
					String rowId = line.substring(0, line.indexOf(':'));
					String cols = line.substring(line.indexOf(':') + 1);
					for (int i = 0; i < cols.length(); i++) {
						char ch = cols.charAt(i);
						if (ch == '_') {
							continue;
						}
						String col = String.valueOf(i + 1);
						h.seats.add(new String[] { rowId, col, String.valueOf(rowNum), col, ch == 'W' ? "W" : "N",
								ch == 'X' ? "Y" : "N", ch == 'L' ? "1" : ch == 'R' ? "2" : "0" });
						h.seatKeys.add(rowId + ":" + col);
						if (ch == 'X') {
							h.damaged.add(rowId + ":" + col);
						}
					}
				}
				c.halls.put(h.id, h);
				break;
			case "ticket":
				c.tickets.add(ka);
				break;
			case "term":
				c.terms.add(ka);
				break;
			case "goodsClass":
				c.goodsClasses.add(ka.get("name"));
				break;
			case "good":
				ka.put("picture", pic("good-" + ka.get("id")));
				c.goods.put(ka.get("id"), ka);
				break;
			default:
				break;
			}
		}
		cinemas.put(c.linkId(), c);
	}

	private static Object configObject(Element e) {
		List<Element> kids = Soap.kids(e);
		if (kids.isEmpty()) {
			return e.getTextContent().trim();
		}
		Map<String, Object> m = new LinkedHashMap<>();
		for (Element k : kids) {
			m.put(k.hasAttribute("key") ? k.getAttribute("key") : k.getNodeName(), configObject(k));
		}
		return m;
	}

	static Map<String, String> attrs(Element e) {
		Map<String, String> m = new LinkedHashMap<>();
		NamedNodeMap nm = e.getAttributes();
		for (int i = 0; i < nm.getLength(); i++) {
			Node n = nm.item(i);
			m.put(n.getNodeName(), n.getNodeValue());
		}
		return m;
	}

	/** A seed date: a day offset from today, or a literal date. */
	String day(String offset) {
		if (offset == null) {
			return null;
		}
		try {
			return today.plusDays(Integer.parseInt(offset.trim())).format(DATE);
		} catch (NumberFormatException e) {
			return offset;
		}
	}

	String pic(String name) {
		return name == null ? null : base + "/pic/" + name + ".png";
	}

	// ------------------------------------------------------------------ look-ups and helpers

	synchronized String nextId() {
		return String.valueOf(++seq);
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	static String now() {
		return LocalDateTime.now().format(DATETIME);
	}

	String todayStr() {
		return today.format(DATE);
	}

	static String money(BigDecimal v) {
		return v == null ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static BigDecimal num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Splits parallel ";" lists into key -> value. */
	static Map<String, String> keys(String searchKey, String searchValue) {
		Map<String, String> m = new HashMap<>();
		if (searchKey == null) {
			return m;
		}
		String[] k = searchKey.split(";", -1);
		String[] v = (searchValue == null ? "" : searchValue).split(";", -1);
		for (int i = 0; i < k.length; i++) {
			m.put(k[i].trim(), i < v.length ? v[i].trim() : "");
		}
		return m;
	}

	static List<String> split(String list) {
		List<String> l = new ArrayList<>();
		if (list != null) {
			for (String s : list.replace("$", "|").split("\\|")) {
				l.add(s.trim());
			}
		}
		return l;
	}

	Map<String, String> grade(Card c) {
		return grades.get(c.grade);
	}

	Map<String, String> policy(Card c) {
		return policies.get(grade(c).get("policy"));
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User userByAuthId(String authId) {
		for (User u : users.values()) {
			if (u.authId.equals(authId)) {
				return u;
			}
		}
		return null;
	}

	User userByOauth(String type, String identifier) {
		for (User u : users.values()) {
			if (!blank(identifier) && identifier.equals(u.oauth.get(type))) {
				return u;
			}
		}
		return null;
	}

	User newUser(String name, String pass) {
		User u = new User();
		u.name = name;
		u.pass = pass;
		u.authId = "AU" + (users.size() + 1001);
		users.put(name, u);
		return u;
	}

	/** Card with the right password, or null. */
	Card card(String no, String pass) {
		Card c = no == null ? null : cards.get(no);
		return c != null && c.pass.equals(pass) ? c : null;
	}

	boolean tokenOk(String token) {
		Long exp = token == null ? null : tokens.get(token);
		return exp != null && exp > System.currentTimeMillis();
	}

	String issueToken() {
		String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		tokens.put(t, System.currentTimeMillis() + 30 * 60 * 1000L);
		return t;
	}

	void recordSms(String cinema, String phone, String content, String type) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("cinemaLinkId", cinema);
		m.put("phone", phone);
		m.put("content", content);
		m.put("type", type);
		m.put("time", now());
		sms.add(m);
	}

	/** Price of one ticket of the given type for a show; null when the type is unknown there. */
	BigDecimal price(Show s, String type, Card card) {
		if ("会员票".equals(type) && card != null) {
			BigDecimal adult = price(s, s.cinema.tickets.get(0).get("name"), null);
			return adult.multiply(new BigDecimal(policy(card).get("discount"))).setScale(0, RoundingMode.HALF_UP);
		}
		for (Map<String, String> t : s.cinema.tickets) {
			if (t.get("name").equals(type)) {
				return new BigDecimal(t.get("price")).add(s.hall.add);
			}
		}
		return null;
	}

	BigDecimal lowest(Show s) {
		BigDecimal low = null;
		for (Map<String, String> t : s.cinema.tickets) {
			BigDecimal p = price(s, t.get("name"), null);
			low = low == null || p.compareTo(low) < 0 ? p : low;
		}
		return low;
	}

	/** Fee of a whole order of n tickets, as the cinema's ticketFee says ("T" per ticket, "X" per order). */
	BigDecimal fee(Cinema c, int n) {
		BigDecimal f = new BigDecimal(c.a.get("fee"));
		return "T".equals(c.a.get("feeType")) ? f.multiply(BigDecimal.valueOf(n)) : f;
	}

	Show show(String cinemaLinkId, String seqNo) {
		Show s = seqNo == null ? null : shows.get(seqNo);
		return s != null && (cinemaLinkId == null || s.cinema.linkId().equals(cinemaLinkId)) ? s : null;
	}

	/** Seats of a show taken by an order or by a live lock. */
	Set<String> taken(Show s) {
		Set<String> t = new LinkedHashSet<>(s.sold);
		long now = System.currentTimeMillis();
		locks.values().removeIf(l -> now - l.time > LOCK_MILLIS);
		for (Lock l : locks.values()) {
			if (l.show == s) {
				t.addAll(l.seats);
			}
		}
		return t;
	}

	// ------------------------------------------------------------------ seats

	/** Locks seats "row:col|row:col"; result "0", "3" (taken), "2" (damaged) or another failure. */
	synchronized Outcome lock(String user, String orderNo, String cinemaLinkId, String hallId, String sectionId, String seqNo, String seatIds,
			String ticketCount) {
		Show s = show(cinemaLinkId, seqNo);
		if (s == null || (hallId != null && !s.hall.id.equals(hallId)) || (sectionId != null && !s.hall.sectionId.equals(sectionId))) {
			return Outcome.fail("6", "场次信息无效!");
		}
		if (blank(user) || blank(orderNo) || locks.containsKey(orderNo)) {
			return Outcome.fail("100", "参数异常");
		}
		List<String> seats = new ArrayList<>();
		for (String id : seatIds == null ? new String[0] : seatIds.split("\\|")) {
			if (!id.trim().isEmpty()) {
				seats.add(id.trim());
			}
		}
		int max = Integer.parseInt(s.cinema.a.get("max"));
		if (seats.isEmpty() || seats.size() > max || (ticketCount != null && !ticketCount.equals(String.valueOf(seats.size())))) {
			return Outcome.fail("12", "每笔订单最大锁位数为" + max + "个!");
		}
		Set<String> taken = taken(s);
		for (String id : seats) {
			if (!s.hall.seatKeys.contains(id)) {
				return Outcome.fail("100", "参数异常");
			}
			if (s.hall.damaged.contains(id)) {
				return Outcome.fail("2", "你选择的座椅正在维修，请重新选择!");
			}
			if (taken.contains(id)) {
				return Outcome.fail("3", "座位已被他人选择!");
			}
		}
		Lock l = new Lock();
		l.orderNo = orderNo;
		l.user = user;
		l.show = s;
		l.seats = seats;
		l.time = System.currentTimeMillis();
		locks.put(orderNo, l);
		return new Outcome();
	}

	synchronized int unlock(String user, String cinemaLinkId) {
		int n = locks.size();
		locks.values().removeIf(l -> l.user.equals(user) && l.show.cinema.linkId().equals(cinemaLinkId));
		return n - locks.size();
	}

	// ------------------------------------------------------------------ orders

	/** What an order asks for, from the SOAP parameters, a WCF operation string or a trades order body. */
	static final class OrderReq {
		String user, orderNo, ticketCount, cinemaLinkId, hallId, filmId, seqNo, types, prices, fees, phone;
		String kind = "fix"; // fix = buy, res = book
		boolean paidOutside; // an Alipay/WeChat trade already paid the OUTPAYMENT/ALI/WEIXINPAY parts
		final List<String[]> ticketPays = new ArrayList<>(); // {type, amount, identify, authorization}
		final List<String[]> posPays = new ArrayList<>();
		List<String> vouchers;
		String goodsIds, goodsCounts;
	}

	static boolean outside(String type) {
		return "OUTPAYMENT".equals(type) || "ALI".equals(type) || "WEIXINPAY".equals(type) || "WEIXIN".equals(type) || "UP".equals(type);
	}

	synchronized Outcome placeOrder(OrderReq r) {
		Lock l = r.orderNo == null ? null : locks.get(r.orderNo);
		if (l == null || System.currentTimeMillis() - l.time > LOCK_MILLIS || !l.user.equals(r.user)
				|| (r.seqNo != null && !l.show.seqNo.equals(r.seqNo))
				|| (r.cinemaLinkId != null && !l.show.cinema.linkId().equals(r.cinemaLinkId))) {
			return Outcome.fail("7", "锁座信息不存在或已过期，请重新选座");
		}
		Show s = l.show;
		int n = l.seats.size();
		List<String> types = split(r.types);
		if (types.size() != n || (r.ticketCount != null && !r.ticketCount.equals(String.valueOf(n)))) {
			return Outcome.fail("100", "参数异常");
		}
		Card card = null;
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal fee;
		if (r.prices != null) {
			for (String p : split(r.prices)) {
				BigDecimal v = num(p);
				if (v == null) {
					return Outcome.fail("102", "格式错误");
				}
				total = total.add(v);
			}
			fee = BigDecimal.ZERO;
			for (String p : split(r.fees)) {
				BigDecimal v = num(p);
				fee = fee.add(v == null ? BigDecimal.ZERO : v);
			}
		} else {
			for (String[] p : r.ticketPays) {
				if ("MBC".equals(p[0])) {
					card = cards.get(p[2]);
				}
			}
			for (String t : types) {
				BigDecimal v = price(s, t, card);
				if (v == null) {
					return Outcome.fail("100", "票类不存在");
				}
				total = total.add(v);
			}
			fee = fee(s.cinema, n);
			card = null;
		}
		for (String t : types) {
			if (!"会员票".equals(t) && price(s, t, null) == null) {
				return Outcome.fail("100", "票类不存在");
			}
		}
		BigDecimal charge = total.add(fee);
		// goods of a mixed order
		Hold hold = null;
		if (!blank(r.goodsIds)) {
			hold = goodsHold(s.cinema, r.user, r.goodsIds, r.goodsCounts, hasCard(r.posPays));
			if (hold == null || r.posPays.isEmpty()) {
				return Outcome.fail("53003", "卖品订单操作失败");
			}
		}
		// payments: member card, vouchers, cash, or an outside trade already paid
		String payType = "CASH";
		if (r.vouchers != null) {
			if (r.vouchers.size() != n) {
				return Outcome.fail("51801", "兑换券数量与票数不符");
			}
			for (String v : r.vouchers) {
				String[] vo = vouchers.get(v);
				if (vo == null || vo[1] != null || !vo[0].equals(s.cinema.linkId())) {
					return Outcome.fail("51800", "兑换券无效：" + v);
				}
			}
			payType = "VOU";
			charge = BigDecimal.ZERO;
		}
		Map<Card, BigDecimal> debit = new LinkedHashMap<>();
		for (List<String[]> pays : Arrays.asList(r.ticketPays, r.posPays)) {
			boolean ticketPart = pays == r.ticketPays;
			for (String[] p : pays) {
				if ("MBC".equals(p[0])) {
					Card c = card(p[2], p[3]);
					if (c == null) {
						return Outcome.fail("51699", "会员卡卡号或密码错误");
					}
					if (!c.cinema.equals(s.cinema.linkId())) {
						return Outcome.fail("51698", "会员卡未在该影院绑定");
					}
					BigDecimal part = ticketPart ? charge : hold == null ? BigDecimal.ZERO : hold.totalDiscount;
					debit.merge(c, part, BigDecimal::add);
					card = c;
					payType = "MBC";
				} else if (outside(p[0])) {
					if (!r.paidOutside) {
						return Outcome.fail("51900", "外部支付尚未完成");
					}
					payType = "OUTPAYMENT".equals(p[0]) ? "ALI" : p[0];
				} else if ("VOU".equals(p[0]) && r.vouchers == null) {
					return Outcome.fail("51800", "兑换券无效");
				}
			}
		}
		for (Map.Entry<Card, BigDecimal> d : debit.entrySet()) {
			if (d.getKey().balance.compareTo(d.getValue()) < 0) {
				return Outcome.fail("51660", "会员卡余额不足");
			}
		}
		// all checks passed: change the store
		Order o = new Order();
		o.confirmationId = digits(4) + nextId();
		o.bookingId = "BK" + today.format(DateTimeFormatter.BASIC_ISO_DATE) + nextId();
		o.orderNo = r.orderNo;
		o.user = r.user;
		o.phone = r.phone;
		o.show = s;
		o.seats = l.seats;
		o.ticketTypes = String.join("|", types);
		o.total = total;
		o.fee = fee;
		o.payType = payType;
		o.kind = r.kind;
		o.created = now();
		s.sold.addAll(l.seats);
		locks.remove(r.orderNo);
		if (r.vouchers != null) {
			for (String v : r.vouchers) {
				vouchers.get(v)[1] = o.confirmationId;
			}
		}
		for (Map.Entry<Card, BigDecimal> d : debit.entrySet()) {
			Card c = d.getKey();
			o.cardNo = c.no;
			o.balanceBefore = c.balance;
			c.balance = c.balance.subtract(d.getValue());
			o.balanceAfter = c.balance;
			o.marking = d.getValue().intValue();
			c.points += o.marking;
			Map<String, String> m = new LinkedHashMap<>();
			m.put("cinemaLinkId", s.cinema.linkId());
			m.put("cinemaName", s.cinema.name());
			m.put("markingDate", o.created);
			m.put("marking", String.valueOf(o.marking));
			m.put("refundMarking", "0");
			m.put("method", "购票积分");
			c.markings.add(m);
		}
		if (hold != null) {
			commitHold(hold, hasCard(r.posPays) ? card : null);
			o.hold = hold;
		}
		orders.add(o);
		Outcome out = new Outcome();
		out.order = o;
		out.hold = hold;
		out.card = card;
		out.cardBalance = card == null ? null : card.balance;
		return out;
	}

	private static boolean hasCard(List<String[]> pays) {
		for (String[] p : pays) {
			if ("MBC".equals(p[0])) {
				return true;
			}
		}
		return false;
	}

	/** Builds (does not store) a goods hold; null when a good is unknown, out of stock or the lists don't match. */
	Hold goodsHold(Cinema c, String user, String ids, String counts, boolean byCard) {
		List<String> il = split(ids);
		List<String> cl = split(counts);
		if (il.size() != cl.size()) {
			return null;
		}
		Hold h = new Hold();
		h.cinema = c;
		h.user = user;
		for (int i = 0; i < il.size(); i++) {
			if (il.get(i).isEmpty()) {
				continue;
			}
			Map<String, String> g = c.goods.get(il.get(i));
			int n;
			try {
				n = Integer.parseInt(cl.get(i));
			} catch (NumberFormatException e) {
				return null;
			}
			if (g == null || n <= 0 || n > Integer.parseInt(g.get("stock"))) {
				return null;
			}
			BigDecimal sell = new BigDecimal(g.get("price"));
			BigDecimal unit = byCard ? new BigDecimal(g.get("discountPrice")) : sell;
			h.lines.add(new Object[] { g, n, unit });
			h.total = h.total.add(sell.multiply(BigDecimal.valueOf(n)));
			h.totalDiscount = h.totalDiscount.add(unit.multiply(BigDecimal.valueOf(n)));
		}
		return h.lines.isEmpty() ? null : h;
	}

	private void commitHold(Hold h, Card card) {
		h.id = "H" + today.format(DateTimeFormatter.BASIC_ISO_DATE) + nextId();
		h.pass = digits(6);
		h.datetime = now();
		h.cardNo = card == null ? null : card.no;
		h.totalMarking = card == null ? 0 : h.totalDiscount.intValue();
		for (Object[] line : h.lines) {
			@SuppressWarnings("unchecked")
			Map<String, String> g = (Map<String, String>) line[0];
			g.put("stock", String.valueOf(Integer.parseInt(g.get("stock")) - (Integer) line[1]));
		}
		holds.add(h);
	}

	/** A goods-only hold paid by member card (fixPosMemberCardHold) or by an outside trade (card null, paidOutside). */
	synchronized Outcome placeHold(String cinemaLinkId, String user, String ids, String counts, String cardNo, String cardPass,
			boolean paidOutside) {
		Cinema c = cinemas.get(cinemaLinkId);
		if (c == null) {
			return Outcome.fail("51160", "未找到相关影院");
		}
		Card card = null;
		if (!paidOutside) {
			card = card(cardNo, cardPass);
			if (card == null) {
				return Outcome.fail("51699", "会员卡卡号或密码错误");
			}
			if (!card.cinema.equals(cinemaLinkId)) {
				return Outcome.fail("51698", "会员卡未在该影院绑定");
			}
		}
		Hold h = goodsHold(c, user, ids, counts, card != null);
		if (h == null) {
			return Outcome.fail("53006", "卖品订单无卖品");
		}
		BigDecimal charge = h.totalDiscount;
		if (card != null) {
			if (card.balance.compareTo(charge) < 0) {
				return Outcome.fail("51660", "会员卡余额不足");
			}
			card.balance = card.balance.subtract(charge);
			card.points += charge.intValue();
		}
		commitHold(h, card);
		Outcome o = new Outcome();
		o.hold = h;
		o.card = card;
		o.cardBalance = card == null ? null : card.balance;
		return o;
	}

	// ------------------------------------------------------------------ member cards

	synchronized Outcome recharge(String cinemaLinkId, String no, String pass, BigDecimal amount) {
		Card c = card(no, pass);
		if (c == null || (cinemaLinkId != null && !c.cinema.equals(cinemaLinkId))) {
			return Outcome.fail("51699", "会员卡卡号或密码错误");
		}
		if (amount == null || amount.signum() <= 0) {
			return Outcome.fail("100", "参数异常");
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("cinemaLinkId", c.cinema);
		m.put("cinemaName", cinemas.get(c.cinema).name());
		m.put("rechargeDate", now());
		m.put("rechargeAmt", money(amount));
		m.put("balanceBefore", money(c.balance));
		c.balance = c.balance.add(amount);
		m.put("balanceAfter", money(c.balance));
		m.put("rechargeMarking", "0");
		c.recharges.add(m);
		Outcome o = new Outcome();
		o.card = c;
		o.cardBalance = c.balance;
		return o;
	}

	/** Card number offered for sale (qryCardWebSellInfo), or null when the cinema doesn't sell that grade. */
	synchronized String cardForSale(String cinemaLinkId, String gradeId) {
		Cinema c = cinemas.get(cinemaLinkId);
		if (c == null || !c.has("grades", gradeId) || !grades.containsKey(gradeId)) {
			return null;
		}
		String no;
		do {
			no = grades.get(gradeId).get("prefix") + digits(8);
		} while (cards.containsKey(no) || cardsForSale.containsKey(no));
		cardsForSale.put(no, new String[] { cinemaLinkId, gradeId });
		return no;
	}

	synchronized Outcome createCard(String cinemaLinkId, String no, String gradeId, String pass, Map<String, String> holder,
			BigDecimal balance) {
		String[] sale = no == null ? null : cardsForSale.get(no);
		if (sale == null || !sale[0].equals(cinemaLinkId) || (gradeId != null && !sale[1].equals(gradeId))) {
			return Outcome.fail("51500", "无法获取对应影院的会员卡相关信息");
		}
		if (blank(pass)) {
			return Outcome.fail("53103", "会员卡密码不可为空");
		}
		cardsForSale.remove(no);
		Card c = new Card();
		c.no = no;
		c.pass = pass;
		c.cinema = cinemaLinkId;
		c.grade = sale[1];
		c.balance = BigDecimal.ZERO;
		c.holder = holder.get("cardUserId");
		c.idCard = holder.get("idCard");
		c.mobile = holder.get("mobilePhone");
		c.birthdate = holder.get("birthdate");
		c.address = holder.get("address");
		c.mail = holder.get("mailAddress");
		c.phone = holder.get("phone");
		c.sex = holder.get("sex");
		c.register = todayStr();
		c.valid = today.plusYears(2).format(DATE);
		cards.put(no, c);
		if (balance != null && balance.signum() > 0) {
			recharge(cinemaLinkId, no, pass, balance);
		}
		Outcome o = new Outcome();
		o.card = c;
		o.cardBalance = c.balance;
		return o;
	}

	// ------------------------------------------------------------------ trades (REST, WCF)

	/** Runs what a paid trades order asks for, as the matching SOAP call would. */
	@SuppressWarnings("unchecked")
	synchronized Outcome completeRestOrder(RestOrder ro) {
		Map<String, Object> b = ro.body;
		switch (ro.biztype) {
		case "MixOrderFix": {
			Map<String, Object> t = Json.obj(Json.parse(Json.str(b, "ticket")));
			Map<String, Object> p = Json.obj(Json.parse(Json.str(b, "pos")));
			Outcome out = null;
			if (!t.isEmpty()) {
				Lock l = locks.get(Json.str(t, "orderNo"));
				OrderReq r = new OrderReq();
				r.user = Json.str(t, "phoneUserName");
				r.orderNo = Json.str(t, "orderNo");
				r.seqNo = Json.str(t, "showId");
				r.types = Json.str(t, "tickets");
				r.phone = Json.str(t, "phoneNo");
				r.paidOutside = true;
				for (Object o : t.get("payments") instanceof List ? (List<Object>) t.get("payments") : new ArrayList<>()) {
					Map<String, Object> pm = Json.obj(o);
					r.ticketPays.add(new String[] { Json.str(pm, "type"), Json.str(pm, "amount"), Json.str(pm, "identify"),
							Json.str(pm, "authorization") });
				}
				if (!p.isEmpty() && l != null) {
					StringBuilder ids = new StringBuilder();
					StringBuilder counts = new StringBuilder();
					for (Object o : p.get("goods") instanceof List ? (List<Object>) p.get("goods") : new ArrayList<>()) {
						Map<String, Object> g = Json.obj(o);
						ids.append(ids.length() > 0 ? "|" : "").append(Json.str(g, "id"));
						counts.append(counts.length() > 0 ? "|" : "").append(Json.str(g, "quantity"));
					}
					r.goodsIds = ids.toString();
					r.goodsCounts = counts.toString();
					for (Object o : p.get("payments") instanceof List ? (List<Object>) p.get("payments") : new ArrayList<>()) {
						Map<String, Object> pm = Json.obj(o);
						r.posPays.add(new String[] { Json.str(pm, "type"), Json.str(pm, "amount"), Json.str(pm, "identify"),
								Json.str(pm, "authorization") });
					}
				}
				out = placeOrder(r);
			} else if (!p.isEmpty()) {
				StringBuilder ids = new StringBuilder();
				StringBuilder counts = new StringBuilder();
				for (Object o : p.get("goods") instanceof List ? (List<Object>) p.get("goods") : new ArrayList<>()) {
					Map<String, Object> g = Json.obj(o);
					ids.append(ids.length() > 0 ? "|" : "").append(Json.str(g, "id"));
					counts.append(counts.length() > 0 ? "|" : "").append(Json.str(g, "quantity"));
				}
				out = placeHold(Json.str(p, "cinemaLinkId"), Json.str(p, "phoneUserName"), ids.toString(), counts.toString(), null, null,
						true);
			}
			return out == null ? Outcome.fail("100", "参数异常") : out;
		}
		case "MemberCardActivateNew": {
			Map<String, String> holder = new HashMap<>();
			for (String k : new String[] { "cardUserId", "idCard", "mobilePhone", "birthdate" }) {
				holder.put(k, Json.str(b, k));
			}
			return createCard(Json.str(b, "cinemaLinkId"), Json.str(b, "cardFacadeCd"), Json.str(b, "gradeId"), Json.str(b, "cardPass"),
					holder, num(Json.str(b, "balance")));
		}
		case "MemberCardCharge":
			return recharge(Json.str(b, "cinemaLinkId"), Json.str(b, "cardFacadeCd"), Json.str(b, "cardPass"), num(Json.str(b, "balance")));
		default:
			return Outcome.fail("100", "参数异常");
		}
	}

	/** Amount an outside trade must pay for a trades order (0 when nothing is left to pay outside). */
	@SuppressWarnings("unchecked")
	static BigDecimal outsideAmount(RestOrder ro) {
		Map<String, Object> b = ro.body;
		if (!"MixOrderFix".equals(ro.biztype)) {
			BigDecimal v = num(Json.str(b, "balance"));
			return v == null ? BigDecimal.ZERO : v;
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (String part : new String[] { "ticket", "pos" }) {
			Map<String, Object> m = Json.obj(Json.parse(Json.str(b, part)));
			for (Object o : m.get("payments") instanceof List ? (List<Object>) m.get("payments") : new ArrayList<>()) {
				Map<String, Object> pm = Json.obj(o);
				if (outside(Json.str(pm, "type"))) {
					BigDecimal v = num(Json.str(pm, "amount"));
					sum = sum.add(v == null ? BigDecimal.ZERO : v);
				}
			}
		}
		return sum;
	}
}
