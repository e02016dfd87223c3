/*
 * Tests the layers beneath the screens directly: the request check value, the conversion of money
 * to cents, the local ticket table and the parsing of an order reply. The check value test builds
 * an upper-case hex MD5 itself, over the parameters joined as key=value pairs with "&" and encoded
 * as GB2312. It compares that value with what WebServiceUtil and WebService.getFixMixMap produce.
 * The ticket table test saves, searches and deletes, in that order, one ticket whose confirmation
 * id is made unique by the clock.
 */
package com.quanonix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.Payment;
import com.quanonix.ticket.model.Payments;
import com.quanonix.ticket.model.TicketObject;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.webservice.WebServiceUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rules the app's layers below the screens rest on: the request check value, the ticket table, a reply's parsing. */
public class LayersTest extends AppTest {

	/**
	 * Hashes the string's bytes in the given charset and writes each of the 16 digest bytes as two
	 * upper-case hex digits, giving 32 characters; a byte 0x0a becomes "0A".
	 */
	private static String md5(String s, String charset) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(charset))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	@Test
	public void checkValueIsUpperHexMd5OfTheParametersInGb2312() throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("userId", "mobile");
		p.put("userPass", "mobile123");
		p.put("searchValue", "北京;001101");
		// A null value is joined as the text "null" rather than dropped, as the expected string
		// shows.
		p.put("cardNum", null);
		String expected = md5("userId=mobile&userPass=mobile123&searchValue=北京;001101&cardNum=null", "GB2312");
		assertEquals(expected, WebServiceUtil.gernerateCheckValue(p));
		// The same joined string hashed as UTF-8 must differ, which shows the charset matters: the
		// Chinese characters encode to different bytes in GB2312 and UTF-8.
		assertNotEquals(md5("userId=mobile&userPass=mobile123&searchValue=北京;001101&cardNum=null", "UTF-8"), expected);
		assertTrue(expected.matches("[0-9A-F]{32}"));

		// A request's checkValue comes last, after randKey, and covers every parameter before it.
		OrderObject order = new OrderObject();
		order.setPhoneUserName("13800000001");
		order.setOrderNo("ABC123");
		order.setTicketTypeList("成人票|成人票");
		Payment pay = new Payment();
		pay.setType("MBC");
		pay.setAmount("96.0");
		pay.setIdentify("880100000001");
		pay.setAuthorization("123456");
		Payments pays = new Payments();
		pays.setListPayment(new ArrayList<Payment>(Collections.singletonList(pay)));
		order.setTicketPayment(pays);
		Map<String, String> map = WebService.getFixMixMap(order, null);
		List<String> keys = new ArrayList<String>(map.keySet());
		assertEquals("checkValue", keys.get(keys.size() - 1));
		assertEquals("randKey", keys.get(keys.size() - 2));
		assertTrue(map.get("randKey").matches("\\d{8}"));
		StringBuilder s = new StringBuilder();
		// The check value is recomputed over every key except the last, in the map's own insertion
		// order, so this also pins down the order getFixMixMap puts the parameters in.
		for (String k : keys.subList(0, keys.size() - 1)) {
			s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(map.get(k));
		}
		assertEquals(md5(s.toString(), "GB2312"), map.get("checkValue"));
		// The payment list travels as one XML string, with each Payment's fields written as
		// attributes of a payment element.
		assertEquals("<payments><payment type=\"MBC\" amount=\"96.0\" identify=\"880100000001\" authorization=\"123456\" /></payments>",
				map.get("ticketPayment"));
	}

	/** A trade's amount in cents, which the payment server charges, is the price exactly. */
	@Test
	public void tradeAmountInCentsIsExact() {
		// The cents must be exact: 0.29 * 100 in double arithmetic is 28.999999999999996, which a
		// plain truncation would turn into 28.
		assertEquals(Integer.valueOf(29), AndroidUtil.moneyToCent("0.29"));
		assertEquals(Integer.valueOf(4650), AndroidUtil.moneyToCent("46.5"));
	}

	@Test
	public void ticketTableKeepsSavedTicketsUntilDeleted() {
		DatabaseService db = DatabaseService.getInstance(RuntimeEnvironment.getApplication());
		TicketObject t = new TicketObject();
		// The clock-based id is unique, so the first lookup finds it absent whatever earlier runs
		// stored.
		t.setConfirmationId("C" + System.nanoTime());
		t.setShowTime("2025-06-01 10:00");
		t.setFilmName("长河落日");
		t.setCinemaId("1001");
		t.setCinemaLinkid("10001");
		t.setCinemaName("星河影城（朝阳店）");
		t.setBuySeats("E排5座 E排6座");
		t.setTotalMoney("96.00");
		// searchTicketById answers true while the id is not stored and false once it is, so this
		// true and the later false bracket the save.
		assertTrue(db.searchTicketById(t.getConfirmationId()));
		db.saveTicket(t);

		TicketObject back = db.searchValidTicket().get(0);
		assertEquals(t.getConfirmationId(), back.getConfirmationId());
		assertEquals("长河落日", back.getFilmName());
		assertEquals("10001", back.getCinemaLinkid());
		assertEquals("E排5座 E排6座", back.getBuySeats());
		assertEquals("96.00", back.getTotalMoney());
		assertEquals(t.getConfirmationId(), db.searchNoticationTicket().get(0).getConfirmationId());
		assertFalse(db.searchTicketById(t.getConfirmationId()));

		// Deleting by confirmation id removes the row, so the lookup answers true again.
		db.deleteConfirmationIdById(t.getConfirmationId());
		assertTrue(db.searchTicketById(t.getConfirmationId()));
	}

	@Test
	public void mixedOrderReplyIsParsedWithSeatsAndGoods() throws Exception {
		// A successful reply carries two seats and a holdDetail with one good; the parser must
		// keep the seats in order, which the second seat's columnId "6" checks.
		String reply = "<data result=\"0\" message=\"\"><bookingId>BK1</bookingId><confirmationId>58231</confirmationId>"
				+ "<seats><seat ticketNo=\"5823101\" sectionId=\"01\" rowId=\"E\" columnId=\"5\" printedFlg=\"N\" lastModifyTime=\"t\" statusInd=\"B\"/>"
				+ "<seat ticketNo=\"5823102\" sectionId=\"01\" rowId=\"E\" columnId=\"6\" printedFlg=\"N\" lastModifyTime=\"t\" statusInd=\"B\"/></seats>"
				+ "<balance>404.00</balance><cumulationMarking>216</cumulationMarking><tradeMarking>96</tradeMarking>"
				+ "<holdDetail id=\"H9\" pass=\"1234\" datetime=\"d\" user=\"u\" workstation=\"MOBILE\" total=\"25.00\" totalDiscount=\"5.00\" totalMarking=\"20\">"
				+ "<goods><good id=\"101\" name=\"爆米花（大）\" count=\"1\" price=\"20.00\"/></goods></holdDetail></data>";
		OrderResult r = OrderService.orderResultParserEx(reply);
		assertEquals("0", r.getResult());
		assertEquals("58231", r.getConfirmationId());
		assertEquals(2, r.getOrderSeats().size());
		assertEquals("6", r.getOrderSeats().get(1).getColumnId());
		assertEquals("H9", r.getHoldDetail().getId());
		assertEquals("1234", r.getHoldDetail().getPass());
		assertEquals("爆米花（大）", r.getHoldDetail().getListGood().get(0).getName());

		// A failed reply is a bare data element: the result code and message come from its
		// attributes, and fields absent from the reply, such as confirmationId, stay null.
		OrderResult failed = OrderService.orderResultParserEx("<data result=\"51660\" message=\"会员卡余额不足\"/>");
		assertEquals("51660", failed.getResult());
		assertEquals("会员卡余额不足", failed.getMessage());
		assertEquals(null, failed.getConfirmationId());
	}
}
