// Stands in for the app's ticket server: the WCF services under Mobile/ (AuthenticationService.svc,
// PaymentService.svc, VerifyService.svc). Replies are computed from the Store.
package com.quanonix.ticket.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import com.quanonix.ticket.server.Soap.X;
import com.quanonix.ticket.server.Store.Card;
import com.quanonix.ticket.server.Store.Outcome;
import com.quanonix.ticket.server.Store.Payment;
import com.quanonix.ticket.server.Store.User;

final class Wcf {

	static final String NS = "http://service.vendor.example/ticketing/mobile";

	private final Store st;
	private final TicketSoap ticket;

	Wcf(Store st, TicketSoap ticket) {
		this.st = st;
		this.ticket = ticket;
	}

	/** Full SOAP reply for one call on Mobile/{service}. */
	String handle(String service, Soap.Req r) {
		synchronized (st) {
			X result = dispatch(service, r);
			if (result == null) {
				return Soap.fault("Unknown operation " + service + "/" + r.method);
			}
			return Soap.wcfReply(NS, r.method, result);
		}
	}

	private X dispatch(String service, Soap.Req r) {
		String op = r.method;
		Element p = r.op;
		switch (service + "/" + op) {
		case "AuthenticationService.svc/Authenticate": return authenticate(op, Soap.text(p, "CredentialType"), Soap.kid(p, "Credential"));
		case "AuthenticationService.svc/Associate": return associate(r);
		case "AuthenticationService.svc/Dissociate": return dissociate(r);
		case "AuthenticationService.svc/QueryAssociatedCredentials": return queryAssociated(r);
		case "AuthenticationService.svc/ResetPassword": return resetPassword(r);
		case "AuthenticationService.svc/CheckCredentialAvailability": return checkAvailability(r);
		case "AuthenticationService.svc/CreateAlipayAuthRequest":
			// The sign field holds a fixed word, not an RSA signature over the other parameters as
			// sign_type=RSA declares, so only a client that never verifies it will accept this
			// string.
			return result(op).c(Soap.x("RequestString").t("apiname=com.alipay.account.auth&app_id=2015000000000000&app_name=mc&auth_type=AUTHACCOUNT"
					+ "&biz_type=openservice&pid=2088000000000000&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + st.nextId()
					+ "&sign_type=RSA&sign=stub"));
		case "AuthenticationService.svc/OAuthTokenExchange": return tokenExchange(r);
		case "PaymentService.svc/CreateTrade": return createTrade(r);
		case "PaymentService.svc/QueryPayment": return queryPayment(r);
		case "VerifyService.svc/RequestVerify": return requestVerify(r);
		case "VerifyService.svc/Verify": return verify(r);
		default: return null;
		}
	}

	private static X result(String op) {
		return Soap.x(op + "Result");
	}

	private static X data(String op, String code, String message, X detail) {
		X d = Soap.x("Data").e("Result", code).e("Message", message);
		if (detail != null) {
			d.c(detail);
		}
		return result(op).c(d);
	}

	private static X ok(String op, X detail) {
		return data(op, "0", "成功", detail);
	}

	private static X userDetail(User u) {
		return Soap.x("Detail").e("AuthId", u.authId).e("Identifier", u.name);
	}

	// ------------------------------------------------------------------ AuthenticationService

	/** The user a credential of the given type names, checking its password where it has one; null when none. */
	private User user(String type, Element cred) {
		String id = Soap.text(cred, "Identifier");
		String pass = Soap.text(cred, "Password");
		if (type == null || cred == null) {
			return null;
		}
		switch (type) {
		case "GWACCOUNT": {
			User u = id == null ? null : st.users.get(id);
			return u != null && u.pass.equals(pass) ? u : null;
		}
		case "PHONE": {
			User u = st.userByPhone(id);
			return u != null && u.pass.equals(pass) ? u : null;
		}
		case "EMAIL":
			for (User u : st.users.values()) {
				if (id != null && id.equalsIgnoreCase(u.email) && u.pass.equals(pass)) {
					return u;
				}
			}
			return null;
		case "AUTH_ID":
			return st.userByAuthId(id);
		case "OAUTH_SINA":
		case "OAUTH_TENCENT":
			return st.userByOauth(type, id);
		case "OAUTH_ALIPAY": {
			String[] t = pass == null ? null : st.alipayTokens.get(pass);
			return st.userByOauth(type, t != null ? t[0] : id);
		}
		case "MEMBERCARD": {
			Card c = st.card(id, pass);
			if (c == null || !c.cinema.equals(Soap.text(cred, "CinemaLinkId")) || !st.channelUser.equals(Soap.text(cred, "UserId"))
					|| !st.channelPass.equals(Soap.text(cred, "UserPass"))) {
				return null;
			}
			for (User u : st.users.values()) {
				for (String[] rel : u.relations) {
					if (rel[0].equals(c.no)) {
						return u;
					}
				}
			}
			User u = st.users.get(c.no);
			if (u == null) {
				u = st.newUser(c.no, c.pass);
				u.relations.add(new String[] { c.no, Store.now() });
			}
			return u;
		}
		default:
			return null;
		}
	}

	private X authenticate(String op, String type, Element cred) {
		User u = user(type, cred);
		if (u != null) {
			return ok(op, userDetail(u));
		}
		if ("PHONE".equals(type)) {
			return data(op, "200", "手机号或密码错误", null);
		}
		if (type != null && type.startsWith("OAUTH")) {
			return data(op, "51503", "该账号尚未绑定用户", null);
		}
		if ("MEMBERCARD".equals(type)) {
			return data(op, "51699", "会员卡卡号或密码错误", null);
		}
		return data(op, "51499", "用户名或密码错误", null);
	}

	private static Map<String, String> additionInfo(Element e) {
		Map<String, String> m = new LinkedHashMap<>();
		for (Element kv : Soap.kids(e)) {
			m.put(Soap.text(kv, "Key"), Soap.text(kv, "Value"));
		}
		return m;
	}

	private X associate(Soap.Req r) {
		String op = r.method;
		User u = user(Soap.text(r.op, "RawCredentialType"), Soap.kid(r.op, "RawCredential"));
		if (u == null) {
			return data(op, "51499", "用户名或密码错误", null);
		}
		String type = Soap.text(r.op, "NewCredentialType");
		Element cred = Soap.kid(r.op, "NewCredential");
		String id = Soap.text(cred, "Identifier");
		String pass = Soap.text(cred, "Password");
		Map<String, String> add = additionInfo(Soap.kid(r.op, "AdditionInfo"));
		if (type == null) {
			return data(op, "100", "参数异常", null);
		}
		switch (type) {
		case "PHONE": {
			String[] cap = id == null ? null : st.captchas.get(id);
			if (cap == null || !cap[1].equals(pass)) {
				return data(op, "51390", "验证码错误", null);
			}
			User other = st.userByPhone(cap[0]);
			if (other != null && other != u) {
				return data(op, "51451", "该手机号已绑定其他用户", null);
			}
			u.phone = cap[0];
			st.captchas.remove(id);
			break;
		}
		case "EMAIL":
			if (Store.blank(id)) {
				return data(op, "101", "参数为空", null);
			}
			u.email = id;
			break;
		case "OAUTH_SINA":
		case "OAUTH_TENCENT":
		case "OAUTH_ALIPAY": {
			String ident = id;
			if ("OAUTH_ALIPAY".equals(type)) {
				String[] t = pass == null ? null : st.alipayTokens.get(pass);
				ident = t != null ? t[0] : null;
			}
			if (Store.blank(ident)) {
				return data(op, "51390", "第三方账号无效", null);
			}
			User other = st.userByOauth(type, ident);
			if (other != null && other != u) {
				return data(op, "51451", "该账号已绑定其他用户", null);
			}
			u.oauth.put(type, ident);
			break;
		}
		default:
			return data(op, "51390", "登陆类型错误", null);
		}
		if (add.get("DisplayName") != null) {
			u.display.put(type, add.get("DisplayName"));
		}
		return ok(op, Soap.x("Detail").e("AuthId", u.authId));
	}

	private X dissociate(Soap.Req r) {
		String op = r.method;
		User u = user(Soap.text(r.op, "CredentialType"), Soap.kid(r.op, "Credential"));
		if (u == null) {
			return data(op, "51503", "用户不存在", null);
		}
		String type = Soap.text(r.op, "DissociateCredentialType");
		if ("PHONE".equals(type) && u.phone != null) {
			u.phone = null;
		} else if ("EMAIL".equals(type) && u.email != null) {
			u.email = null;
		} else if (type == null || u.oauth.remove(type) == null) {
			return data(op, "100", "未绑定该类型的账号", null);
		}
		u.display.remove(type);
		return ok(op, null);
	}

	private static X credential(String type, String identifier, String key, String value) {
		X c = Soap.x("UserCredentialInfo").e("Type", type);
		c.c(identifier == null ? Soap.x("Identifier").a("i:nil", "true") : Soap.x("Identifier").t(identifier));
		return c.c(Soap.x("AdditionInfo").c(Soap.x("KeyValueOfstringstring").e("Key", key).e("Value", value)));
	}

	private X queryAssociated(Soap.Req r) {
		String op = r.method;
		User u = user(Soap.text(r.op, "CredentialType"), Soap.kid(r.op, "Credential"));
		if (u == null) {
			return data(op, "51503", "用户不存在", null);
		}
		X d = Soap.x("Detail").c(credential("GWACCOUNT", u.name, "DisplayName", u.display.getOrDefault("GWACCOUNT", u.name)));
		if (u.phone != null) {
			d.c(credential("PHONE", u.phone, "PHONE", u.phone));
		}
		if (!Store.blank(u.email)) {
			d.c(credential("EMAIL", u.email, "EMAIL", u.email));
		}
		for (Map.Entry<String, String> e : u.oauth.entrySet()) {
			d.c(credential(e.getKey(), e.getValue(), "DisplayName", u.display.getOrDefault(e.getKey(), e.getValue())));
		}
		return ok(op, d);
	}

	private X resetPassword(Soap.Req r) {
		String op = r.method;
		String phone = Soap.text(Soap.kid(r.op, "Credential"), "Identifier");
		User u = "PHONE".equals(Soap.text(r.op, "CredentialType")) ? st.userByPhone(phone) : null;
		if (u == null) {
			return data(op, "51503", "该手机号未绑定用户", null);
		}
		u.pass = st.digits(6);
		st.recordSms(null, phone, "您的星河影城新密码为" + u.pass + "，请登录后及时修改。", "resetPassword");
		return ok(op, null);
	}

	private X checkAvailability(Soap.Req r) {
		String op = r.method;
		String type = Soap.text(r.op, "CredentialType");
		String id = Soap.text(Soap.kid(r.op, "Credential"), "Identifier");
		boolean used = "PHONE".equals(type) ? st.userByPhone(id) != null
				: "GWACCOUNT".equals(type) ? st.users.containsKey(id) : st.userByOauth(type, id) != null;
		return used ? data(op, "51451", "该账号已被使用", null) : ok(op, null);
	}

	private X tokenExchange(Soap.Req r) {
		String op = r.method;
		String code = Soap.text(Soap.kid(r.op, "Credential"), "Identifier");
		if (!"OAUTH_ALIPAY".equals(Soap.text(r.op, "CredentialType")) || Store.blank(code)) {
			return data(op, "100", "授权码无效", null);
		}
		String uid = "2088" + String.format("%012d", Math.abs((long) code.hashCode()) % 1000000000000L);
		String access = "AT" + st.nextId() + st.digits(8);
		String refresh = "RT" + st.nextId() + st.digits(8);
		st.alipayTokens.put(access, new String[] { uid, refresh });
		return ok(op, Soap.x("Detail").e("Uid", uid).e("RefreshToken", refresh).e("AccessToken", access));
	}

	// ------------------------------------------------------------------ PaymentService

	private X createTrade(Soap.Req r) {
		String op = r.method;
		Element info = Soap.kid(r.op, "TradeInfo");
		Element opInfo = Soap.kid(r.op, "OperationInfo");
		BigDecimal total = Store.num(Soap.text(info, "Total"));
		String opType = Soap.text(opInfo, "Type");
		if (info == null || opInfo == null || total == null || total.signum() <= 0 || opType == null) {
			return data(op, "100", "参数异常", null);
		}
		Payment p = new Payment();
		p.id = st.payments.size() + 1;
		p.tradeType = Soap.text(r.op, "TradeType");
		p.total = total;
		p.opType = opType;
		p.params = new LinkedHashMap<>();
		String params = Soap.text(opInfo, "Parameters");
		for (String kv : params == null ? new String[0] : params.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				String v = kv.substring(eq + 1);
				p.params.put(kv.substring(0, eq), "null".equals(v) ? null : v);
			}
		}
		st.payments.put(p.id, p);
		// Like the auth request above, the Alipay order string ends in a fixed sign value rather
		// than an RSA signature over the fields before it.
		String request = "UNIONPAY".equals(p.tradeType) ? "tn=" + (201500000000L + p.id) + "&mode=01"
				: "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"P" + p.id + "\"&subject=\""
						+ Soap.text(info, "Subject") + "\"&body=\"" + Soap.text(info, "Description") + "\"&total_fee=\"" + Store.money(total)
						+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"stub\"&sign_type=\"RSA\"";
		return result(op).e("RequestString", request).e("Id", p.id);
	}

	/** Runs a paid WCF trade's operation the way the matching ticket call would; the OpResult XML is kept. */
	void completePayment(Payment p) {
		Outcome o;
		Map<String, String> m = p.params;
		switch (p.opType) {
		case "FIX_CASH_ORDER":
		case "FIX_MIX_CASH_HOLD": {
			Store.OrderReq req = TicketSoap.orderReq(p.opType.equals("FIX_CASH_ORDER") ? "fixCashOrder" : "fixMixOrderNew", m);
			req.paidOutside = true;
			if (p.opType.equals("FIX_CASH_ORDER")) {
				req.ticketPays.add(new String[] { m.getOrDefault("payment", "ALI"), null, null, null });
			}
			o = st.placeOrder(req);
			break;
		}
		case "FIX_POS_CASH_HOLD":
			o = st.placeHold(m.get("cinemaLinkId"), m.get("phoneUserName"), m.get("goodsIdList"), m.get("goodsCountList"), null, null, true);
			break;
		case "MEMBERCARD_CHARGE":
			o = st.recharge(m.get("cinemaLinkId"), m.get("cardFacadeCd"), m.get("cardPass"), p.total);
			break;
		case "MEMBERCARD_CREATE_V2":
			o = st.createCard(m.get("cinemaLinkId"), m.get("cardFacadeCd"), m.get("gradeId"), m.get("cardPass"), m, p.total);
			break;
		default:
			o = Outcome.fail("100", "参数异常");
		}
		p.status = "TRADE_SUCCESS_OR_FINISHED";
		p.opStatus = o.ok() ? "OPERATIONS_SUCCESS" : "OPERATIONS_FAILED";
		X x = ticket.orderResult(o);
		if (o.ok() && o.hold != null && o.order == null) {
			x = Soap.ok().c(ticket.holdDetail(o.hold, true));
		}
		p.opResult = x.toString();
	}

	private X queryPayment(Soap.Req r) {
		String op = r.method;
		Payment p;
		try {
			p = st.payments.get(Integer.valueOf(Soap.text(r.op, "PaymentId").trim()));
		} catch (RuntimeException e) {
			p = null;
		}
		if (p == null) {
			return data(op, "100", "交易不存在", null);
		}
		X detail = Soap.x("Detail").e("TradeStatus", p.status).e("OperationsStatus", p.opStatus)
				.e("RefundStatus", "OPERATIONS_FAILED".equals(p.opStatus) ? "REFUND_PENDING" : "REFUND_NOT_EXIST");
		if (p.opResult != null) {
			detail.c(Soap.x("InternalOrderInfo").c(Soap.x("InternalOpeartionInfo").e("OpResult", p.opResult)));
		}
		return ok(op, detail);
	}

	// ------------------------------------------------------------------ VerifyService

	private X requestVerify(Soap.Req r) {
		String op = r.method;
		Element info = Soap.kid(r.op, "VerifyInfo");
		String to = Soap.text(info, "Reciever");
		if (!"PHONE".equals(Soap.text(r.op, "VerifyType")) || to == null || !to.matches("1\\d{10}")) {
			return data(op, "102", "格式错误", null);
		}
		String token = TicketServer.sendCaptcha(st, to);
		return ok(op, Soap.x("Detail").t(token));
	}

	private X verify(Soap.Req r) {
		String op = r.method;
		String[] cap = st.captchas.get(Soap.text(r.op, "RequestId") == null ? "" : Soap.text(r.op, "RequestId"));
		return cap != null && cap[1].equals(Soap.text(r.op, "VerifyCode")) ? ok(op, null) : data(op, "51390", "验证码错误", null);
	}
}
