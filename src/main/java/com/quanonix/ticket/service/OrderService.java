/*
 * Wraps the ticketing web-service calls for placing orders and looking up prices and discount
 * terms, and turns each XML reply into model objects. Every public method calls one WebService
 * method, logs the raw reply at debug level and then parses it with an XmlPullParser from the
 * Android Xml factory. The order methods share the orderResultParser family, which fills an
 * OrderResult with status, ids, seats and, in the extended form, a goods hold detail. The
 * qryFavourableTerms and qryPrice methods each have their own parser, and qryPrice then filters
 * ticket types through getUmePrice using the shared SessionManager.appConfig. Every method is
 * static.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.FavourableTerm;
import com.quanonix.ticket.model.FavourableTerms;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderSeat;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no instance state: callers use the static methods, and the shared logger is the only
 * field.
 */
@SuppressWarnings("unused")
public class OrderService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(OrderService.class.getSimpleName());

	public OrderService() {
	}

	/**
	 * 固定品混买订单请求
	 *
	 *
	 * @param orderObject
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static OrderResult fixMixOrderNew(OrderObject orderObject)
			throws XmlPullParserException, IOException {
		// The second argument is passed as null, and the reply comes back untyped; it is read
		// through toString() by the parser.
		Object resResultObject = WebService.fixMixOrderNew(orderObject, null);

		LOGGER.debug("response from[fixMixOrderNew]:{}", resResultObject.toString());

		// Uses the extended parser because this reply can carry a holdDetail block with goods as
		// well as seats.
		return OrderService.orderResultParserEx(resResultObject);
	}

	public static OrderResult fixMemberCardOrder (String argPhoneUserName,
												  String argOrderNo, Number argTicketCount, String argCinemaId,
												  String argCinemaLinkId, String argHallId, String argFilmId,
												  String argShowSeqNo, String argShowDate, String argShowTime,
												  String argTicketTypeList, String argPriceList, String argFeeList,
												  String argCardFacadeCd, String argCardPass,String argDisTicketCount)
			throws XmlPullParserException, IOException {
		Object resResultObject = WebService.fixMemberCardOrder(argPhoneUserName, argOrderNo, argTicketCount, argCinemaId, argCinemaLinkId, argHallId, argFilmId, argShowSeqNo, argShowDate, argShowTime, argTicketTypeList, argPriceList, argFeeList, argCardFacadeCd, argCardPass,argDisTicketCount);

		LOGGER.debug("response from[fixMemberCardOrder]:{}", resResultObject.toString());

		// The static type of the argument is Object, so the compiler binds this call to the Object
		// overload of orderResultParser, not the String one.
		return OrderService.orderResultParser(resResultObject);
	}

	public static OrderResult resMemberCardOrder (String argPhoneUserName,
												  String argOrderNo, Number argTicketCount, String argCinemaId,
												  String argCinemaLinkId, String argHallId, String argFilmId,
												  String argShowSeqNo, String argShowDate, String argShowTime,
												  String argTicketTypeList, String argPriceList, String argFeeList,
												  String argCardFacadeCd, String argCardPass,String argDisTicketCount)
			throws XmlPullParserException, IOException {
		Object resResultObject = WebService.resMemberCardOrder(argPhoneUserName, argOrderNo, argTicketCount, argCinemaId, argCinemaLinkId, argHallId, argFilmId, argShowSeqNo, argShowDate, argShowTime, argTicketTypeList, argPriceList, argFeeList, argCardFacadeCd, argCardPass,argDisTicketCount);

		LOGGER.debug("response from[resMemberCardOrder]:{}", resResultObject.toString());

		return OrderService.orderResultParser(resResultObject);
	}


	/**
	 * 固定优惠券订单请求
	 * fixVoucherOrder
	 *
	 * @param argPhoneUserName
	 * @param argOrderNo
	 * @param argTicketCount
	 * @param argCinemaId
	 * @param argCinemaLinkId
	 * @param argHallId
	 * @param argFilmId
	 * @param argShowSeqNo
	 * @param argShowDate
	 * @param argShowTime
	 * @param argTicketTypeList
	 * @param argPriceList
	 * @param argFeeList
	 * @param argVoucherMarkIdList
	 * @param argPhoneNo
	 * @return
	 */
	public static OrderResult fixVoucherOrder(String argPhoneUserName,
                                                               String argOrderNo, Number argTicketCount, String argCinemaId,
                                                               String argCinemaLinkId, String argHallId, String argFilmId,
                                                               String argShowSeqNo, String argShowDate, String argShowTime,
                                                               String argTicketTypeList, String argPriceList, String argFeeList,
                                                               String argVoucherMarkIdList, String argPhoneNo)
			throws XmlPullParserException, IOException {
		// Forwards the caller's fifteen arguments unchanged; argVoucherMarkIdList and argPhoneNo
		// come after the fee list, in the order the service method declares them.
		Object resResultObject = WebService.fixVoucherOrder(argPhoneUserName,
				argOrderNo, argTicketCount, argCinemaId, argCinemaLinkId,
				argHallId, argFilmId, argShowSeqNo, argShowDate, argShowTime,
				argTicketTypeList, argPriceList, argFeeList, argVoucherMarkIdList, argPhoneNo);
		LOGGER.debug("response from [fixVoucherOrder]:{}", resResultObject.toString());

		// Produces a plain OrderResult with seats but no hold detail, because the non-extended
		// parser ignores holdDetail and goods tags.
		return OrderService.orderResultParser(resResultObject);
	}

	public static OrderResult fixCashOrder (String argPhoneUserName
			, String argOrderNo, Number argTicketCount, String argCinemaId
			, String argCinemaLinkId, String argHallId, String argFilmId
			, String argShowSeqNo, String argShowDate, String argShowTime
			, String argTicketTypeList, String argPriceList, String argFeeList
			, String argPhoneNo) throws XmlPullParserException, IOException {

		// Forwards all fourteen arguments in declaration order; it takes no card or voucher
		// fields.
		Object resResultObject = WebService.fixCashOrder(
				argPhoneUserName,
				argOrderNo,
				argTicketCount,
				argCinemaId,
				argCinemaLinkId,
				argHallId,
				argFilmId,
				argShowSeqNo,
				argShowDate,
				argShowTime,
				argTicketTypeList,
				argPriceList,
				argFeeList,
				argPhoneNo
		);
		// The reply is passed to the logger as a placeholder argument, so its toString() runs only
		// when debug output is enabled.
		LOGGER.debug("Response from [fixCashOrder] : {}", resResultObject);

		return OrderService.orderResultParser(resResultObject);
	}

	public static OrderResult resCashOrder (String argPhoneUserName
			, String argOrderNo, Number argTicketCount, String argCinemaId
			, String argCinemaLinkId, String argHallId, String argFilmId
			, String argShowSeqNo, String argShowDate, String argShowTime
			, String argTicketTypeList, String argPriceList, String argFeeList
			, String argPhoneNo) throws XmlPullParserException, IOException {

		// Mirrors fixCashOrder argument for argument, calling the res* service method instead.
		Object resResultObject = WebService.resCashOrder(
				argPhoneUserName,
				argOrderNo,
				argTicketCount,
				argCinemaId,
				argCinemaLinkId,
				argHallId,
				argFilmId,
				argShowSeqNo,
				argShowDate,
				argShowTime,
				argTicketTypeList,
				argPriceList,
				argFeeList,
				argPhoneNo
		);
		LOGGER.debug("Response from [resCashOrder] : {}", resResultObject);

		return OrderService.orderResultParser(resResultObject);
	}

	public static FavourableTerms qryFavourableTerms(String cinemaLinkId,
			String showDate, String showFilmId, String showTime,
			String showHallId, String selectSectionId, String showThroughFlag)
			throws XmlPullParserException, IOException {

		// Two fixed literal values are appended after the caller's seven arguments, so callers
		// cannot change them.
		Object resultObject = WebService.qryFavourableTerms(cinemaLinkId,
				showDate, showFilmId, showTime, showHallId, selectSectionId,
				showThroughFlag, "1", "WAP");

		LOGGER.debug("response from [qryFavourableTerms] : {}", resultObject);

		XmlPullParser pullParser = Xml.newPullParser();
		StringReader readerTicket = new StringReader(resultObject.toString());
		// The parser keeps open objects in these locals while it streams: each is created on a
		// start tag and handed to its parent, then cleared, on the matching end tag.
		FavourableTerms favourableTermsObject = null;
		List<FavourableTerm> listFavourableTerm = null;
		FavourableTerm favourableTermObject = null;
		FavourableTerm favourableTermObjectForBookType = null;
		List<BookingType> listPayment = null;
		BookingType paymentObject = null;

		try {
			pullParser.setInput(readerTicket);
			// A parser that has just been given input reports START_DOCUMENT first, so
			// favourableTermsObject is created before any tag is handled.
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					favourableTermsObject = new FavourableTerms();
					break;
				case XmlPullParser.START_TAG:
					if ("data".equals(pullParser.getName())) {
						// Result and message are copied from the data tag's attributes; if the
						// reply has no data tag, both keep whatever value FavourableTerms starts
						// with.
						favourableTermsObject.setResult(pullParser
								.getAttributeValue(null, "result"));
						favourableTermsObject.setMessage(pullParser
								.getAttributeValue(null, "message"));
					} else if ("favourableTerms".equals(pullParser.getName())) {
						listFavourableTerm = new ArrayList<FavourableTerm>();
					} else if ("favourableTerm".equals(pullParser.getName())) {
						// Reads the same tag attributes twice into two separate objects. The first
						// goes into the term list, and the second is the one attached to each
						// payment, so the two are never the same reference.
						favourableTermObject = getFavourableTerm(pullParser);
						favourableTermObjectForBookType = getFavourableTerm(pullParser);
					} else if ("payments".equals(pullParser.getName())) {
						listPayment = new ArrayList<BookingType>();
					} else if ("payment".equals(pullParser.getName())) {
						paymentObject = new BookingType();
						// Moves onto the payment's text node. The main loop then advances once
						// more, so the payment's END_TAG is only reached, and the payment only
						// added, when a TEXT event was found here.
						pullParser.next();
						if (pullParser.getEventType() == XmlPullParser.TEXT) {
							paymentObject.setPaymentMethod(pullParser
									.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("favourableTerm".equals(pullParser.getName())) {
						if (favourableTermObject != null
								&& listFavourableTerm != null) {
							// Adds the term to the list only if a favourableTerms start tag opened
							// the list first; otherwise the term is dropped.
							listFavourableTerm.add(favourableTermObject);
							favourableTermObject = null;
						}
					} else if ("favourableTerms".equals(pullParser.getName())) {
						if (listFavourableTerm != null
								&& favourableTermsObject != null) {

							// Attaches the list to the top-level result. Clearing the local
							// afterwards means a later favourableTerms block starts a new list
							// rather than adding to this one.
							favourableTermsObject
									.setFavourableTerms(listFavourableTerm);
							listFavourableTerm = null;
						}
					} else if ("payment".equals(pullParser.getName())) {
						if (paymentObject != null && listPayment != null) {
							// Each payment points to the copy of the most recently opened
							// favourableTerm, not the copy stored in the term list.
							paymentObject
									.setFavourableTerm(favourableTermObjectForBookType);
							listPayment.add(paymentObject);
							paymentObject = null;
						}
					} else if ("payments".equals(pullParser.getName())) {
						// The payments list is attached only while favourableTermObject is still
						// set, which means a payments block must close before the enclosing
						// favourableTerm end tag clears that reference.
						if (listPayment != null && favourableTermObject != null) {
							favourableTermObject.setPayments(listPayment);
							listPayment = null;
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
			// Closing a StringReader has no effect after the first time, so the second close in
			// the finally block does no harm.
			readerTicket.close();
			return favourableTermsObject;
		} finally {
			if (readerTicket != null) {
				readerTicket.close();
			}
		}
	}

	/**
	 * 通过节点得到对象
	 * 
	 * @param pullParser
	 * @return
	 */
	private static FavourableTerm getFavourableTerm(XmlPullParser pullParser) {
		// Builds a new FavourableTerm from the current tag's attributes. It does not move the
		// parser, so the caller's position stays on the same START_TAG, and an attribute the tag
		// lacks comes back as null.
		FavourableTerm favourableTermObject;
		favourableTermObject = new FavourableTerm();
		favourableTermObject.setName(pullParser.getAttributeValue(null, "name"));
		favourableTermObject.setId(pullParser.getAttributeValue(null, "id"));
		favourableTermObject.setType(pullParser.getAttributeValue(null, "type"));
		favourableTermObject.setDiscount(pullParser.getAttributeValue(null,
				"discount"));
		favourableTermObject.setMaxTickets(pullParser.getAttributeValue(null,
				"maxTickets"));
		return favourableTermObject;
	}

	public static MemberPrice qryPrice(String cinemaLinkId, String cinemaId,
			String showDate, String showFilmId, String showTime,
			String showHallId, String selectSectionId,
			String showThroughFlag, String orderCardNum)
			throws XmlPullParserException, IOException {

		// Passes the same two fixed literals as qryFavourableTerms, placed before the card number.
		Object resultObject = WebService.qryPrice(cinemaLinkId, cinemaId,
				showDate, showFilmId, showTime, showHallId, selectSectionId,
				showThroughFlag, "1", "WAP", orderCardNum);

		LOGGER.debug("response from [qryPrice] : {}", resultObject);

		XmlPullParser pullParser = Xml.newPullParser();
		StringReader readerTicket = new StringReader(resultObject.toString());
		MemberPrice memberPrice = null;
		Section sectionObject = null;
		List<Ticket> listTicket = null;
		Ticket ticketObject = null;

		try {
			pullParser.setInput(readerTicket);
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					memberPrice = new MemberPrice();
					// Stores the queried card number on the result so that callers can tell which
					// card these prices apply to.
					memberPrice.cardCd = orderCardNum;
					break;
				case XmlPullParser.START_TAG:
					if ("data".equals(pullParser.getName())) {
						memberPrice.setResult(pullParser.getAttributeValue(
								null, "result"));
						memberPrice.setMessage(pullParser.getAttributeValue(
								null, "message"));
					} else if ("section".equals(pullParser.getName())) {
						// A new ticket list is started with each section, so tickets are grouped
						// by the section that encloses them.
						sectionObject = new Section();
						listTicket = new ArrayList<Ticket>();
						sectionObject.setSectionId(pullParser
								.getAttributeValue(null, "id"));
						sectionObject.setSectionName(pullParser
								.getAttributeValue(null, "name"));
						sectionObject.setMaxDisTkts(pullParser
								.getAttributeValue(null, "maxDisTkts"));
					} else if ("ticket".equals(pullParser.getName())) {
						ticketObject = new Ticket();
						ticketObject.setName(pullParser.getAttributeValue(null,
								"name"));
						ticketObject.setPrice(pullParser.getAttributeValue(
								null, "price"));
						ticketObject.setFavorableFlg(pullParser
								.getAttributeValue(null, "favorableFlg"));
						ticketObject.setMaxTkts(pullParser.getAttributeValue(
								null, "maxTkts"));
						ticketObject.setMarketPriceFlg(pullParser
								.getAttributeValue(null, "marketPriceFlg"));
						// The selected count starts at zero for every parsed ticket, whatever the
						// reply contains.
						ticketObject.setSelectNum(0);
						ticketObject.setIsAllowPayCountCard(pullParser
								.getAttributeValue(null, "isAllowPayCountCard"));
						ticketObject.setConsumeTimes(pullParser
								.getAttributeValue(null, "consumeTimes"));
					}
					break;
				case XmlPullParser.END_TAG:
					// A ticket is kept only if a section has started a list; a ticket outside any
					// section is dropped.
					if ("ticket".equals(pullParser.getName()) && ticketObject != null
							&& listTicket != null) {
						listTicket.add(ticketObject);
						ticketObject = null;
					} else if ("section".equals(pullParser.getName())) {
						if (sectionObject != null && listTicket != null) {
							sectionObject.setListTicket(listTicket);
							// Each closed section replaces the one already stored on memberPrice,
							// so after the loop the result holds the last section in the reply.
							memberPrice.setSection(sectionObject);
							sectionObject = null;
							listTicket = null;
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
			readerTicket.close();
			// 如果渠道的MarketPriceFlg='Y'，则去掉既非优惠也非市场价的票种
			return getUmePrice(memberPrice);
		} finally {
			if (readerTicket != null) {
				readerTicket.close();
			}
		}
	}

	/**
	 * Turns a generic order reply into an OrderResult by streaming it. Tags with text content
	 * (bookingId, confirmationId, balance, cumulationMarking, tradeMarking) are read with
	 * nextText(), seat tags become OrderSeat objects gathered into a list on the seats end tag,
	 * and the data tag supplies result and message.
	 */
	public static OrderResult orderResultParser(Object resultObject)
			throws XmlPullParserException, IOException {
		XmlPullParser pullParser = Xml.newPullParser();
		// The reply is parsed as the string returned by toString(), so any object whose string
		// form is the XML document can be passed in.
		StringReader read = new StringReader(resultObject.toString());
		OrderResult orderRusult = null;
		List<OrderSeat> orderSeats = null;
		OrderSeat seatObject = null;
		try {
			pullParser.setInput(read);
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					orderRusult = new OrderResult();
					break;
				case XmlPullParser.START_TAG:
					if ("data".equals(pullParser.getName())) {
						orderRusult.setResult(pullParser.getAttributeValue(
								null, "result"));
						orderRusult.setMessage(pullParser.getAttributeValue(
								null, "message"));
					}

					// These checks are separate ifs rather than an else chain, which gives the
					// same result: after nextText() the parser sits on that element's END_TAG,
					// whose name matches none of the later checks.
					if ("bookingId".equals(pullParser.getName())) {
						// Because nextText() consumes the END_TAG, the loop's next() moves past
						// it, so no END_TAG event reaches the switch for these text elements.
						orderRusult.setBookingId(pullParser.nextText());
					}

					if ("confirmationId".equals(pullParser.getName())) {
						orderRusult.setConfirmationId(pullParser.nextText());
					}

					if ("seats".equals(pullParser.getName())) {
						orderSeats = new ArrayList<OrderSeat>();
					}

					// Every seat attribute is copied as a raw string; an attribute the tag lacks
					// comes back as null from the parser.
					if ("seat".equals(pullParser.getName())) {
						seatObject = new OrderSeat();
						seatObject.setTicketNo(pullParser.getAttributeValue(
								null, "ticketNo"));
						seatObject.setSectionId(pullParser.getAttributeValue(
								null, "sectionId"));
						seatObject.setRowId(pullParser.getAttributeValue(null,
								"rowId"));
						seatObject.setColumnId(pullParser.getAttributeValue(
								null, "columnId"));
						seatObject.setPrintedFlg(pullParser.getAttributeValue(
								null, "printedFlg"));
						seatObject.setLastModifyTime(pullParser
								.getAttributeValue(null, "lastModifyTime"));
						seatObject.setStatusInd(pullParser.getAttributeValue(
								null, "statusInd"));
					}

					if ("balance".equals(pullParser.getName())) {
						orderRusult.setBalance(pullParser.nextText());
					}

					if ("cumulationMarking".equals(pullParser.getName())) {
						orderRusult.setCumulationMarking(pullParser.nextText());
					}

					if ("tradeMarking".equals(pullParser.getName())) {
						orderRusult.setTradeMarking(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("seat".equals(pullParser.getName())) {
						// A seat is collected only when an enclosing seats tag has opened the
						// list; otherwise it is discarded.
						if (seatObject != null && orderSeats != null) {
							orderSeats.add(seatObject);
							seatObject = null;
						}
					}

					if ("seats".equals(pullParser.getName())) {
						if (orderSeats != null && orderRusult != null) {
							// Attaching the list and then clearing the local makes a second seats
							// block replace the first on the result rather than extend it.
							orderRusult.setOrderSeats(orderSeats);
							orderSeats = null;
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
			read.close();
			return orderRusult;
		} finally {
			if (read != null) {
				read.close();
			}
		}
	}

	/**
	 * Has the same logic as the Object overload but takes the XML as a String and uses an else-if
	 * chain. Calls whose argument is statically typed String bind here.
	 */
	public static OrderResult orderResultParser(String result)
			throws XmlPullParserException, IOException {
		XmlPullParser pullParser = Xml.newPullParser();
		// Calling toString() on a String returns the same string, so this reads the caller's text
		// directly.
		StringReader read = new StringReader(result.toString());
		OrderResult orderRusult = null;
		List<OrderSeat> orderSeats = null;
		OrderSeat seatObject = null;
		try {
			pullParser.setInput(read);
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					orderRusult = new OrderResult();
					break;
				case XmlPullParser.START_TAG:
					if ("data".equals(pullParser.getName())) {
						orderRusult.setResult(pullParser.getAttributeValue(
								null, "result"));
						orderRusult.setMessage(pullParser.getAttributeValue(
								null, "message"));
					} else if ("bookingId".equals(pullParser.getName())) {
						orderRusult.setBookingId(pullParser.nextText());
					} else if ("confirmationId".equals(pullParser.getName())) {
						orderRusult.setConfirmationId(pullParser.nextText());
					} else if ("seats".equals(pullParser.getName())) {
						orderSeats = new ArrayList<OrderSeat>();
					} else if ("seat".equals(pullParser.getName())) {
						seatObject = new OrderSeat();
						seatObject.setTicketNo(pullParser.getAttributeValue(
								null, "ticketNo"));
						seatObject.setSectionId(pullParser.getAttributeValue(
								null, "sectionId"));
						seatObject.setRowId(pullParser.getAttributeValue(null,
								"rowId"));
						seatObject.setColumnId(pullParser.getAttributeValue(
								null, "columnId"));
						seatObject.setPrintedFlg(pullParser.getAttributeValue(
								null, "printedFlg"));
						seatObject.setLastModifyTime(pullParser
								.getAttributeValue(null, "lastModifyTime"));
						seatObject.setStatusInd(pullParser.getAttributeValue(
								null, "statusInd"));
					} else if ("balance".equals(pullParser.getName())) {
						orderRusult.setBalance(pullParser.nextText());
					} else if ("cumulationMarking".equals(pullParser.getName())) {
						orderRusult.setCumulationMarking(pullParser.nextText());
					} else if ("tradeMarking".equals(pullParser.getName())) {
						orderRusult.setTradeMarking(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("seat".equals(pullParser.getName())) {
						if (seatObject != null && orderSeats != null) {
							orderSeats.add(seatObject);
							seatObject = null;
						}
					} else if ("seats".equals(pullParser.getName())) {
						if (orderSeats != null && orderRusult != null) {
							orderRusult.setOrderSeats(orderSeats);
							orderSeats = null;
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
			read.close();
			return orderRusult;
		} finally {
			if (read != null) {
				read.close();
			}
		}
	}

	/**
	 * 新订单解析
	 * 
	 * @param resultObject
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static OrderResult orderResultParserEx(Object resultObject)
			throws XmlPullParserException, IOException {
		// Extends orderResultParser with a holdDetail block carrying totals and a goods list.
		// Seats, ids and status are handled the same way as in the other two parsers.
		XmlPullParser pullParser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		OrderResult orderRusult = null;
		List<Good> listGood = null;
		List<OrderSeat> orderSeats = null;
		GoodsHoldDetail goodsHoldDetail = null;
		OrderSeat seatObject = null;
		try {
			pullParser.setInput(read);
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					orderRusult = new OrderResult();
					break;
				case XmlPullParser.START_TAG:
					if ("data".equals(pullParser.getName())) {
						orderRusult.setResult(pullParser.getAttributeValue(
								null, "result"));
						orderRusult.setMessage(pullParser.getAttributeValue(
								null, "message"));
					} else if ("bookingId".equals(pullParser.getName())) {
						orderRusult.setBookingId(pullParser.nextText());
					} else if ("confirmationId".equals(pullParser.getName())) {
						orderRusult.setConfirmationId(pullParser.nextText());
					} else if ("seats".equals(pullParser.getName())) {
						orderSeats = new ArrayList<OrderSeat>();
					} else if ("seat".equals(pullParser.getName())) {
						seatObject = new OrderSeat();
						seatObject.setTicketNo(pullParser.getAttributeValue(
								null, "ticketNo"));
						seatObject.setSectionId(pullParser.getAttributeValue(
								null, "sectionId"));
						seatObject.setRowId(pullParser.getAttributeValue(null,
								"rowId"));
						seatObject.setColumnId(pullParser.getAttributeValue(
								null, "columnId"));
						seatObject.setPrintedFlg(pullParser.getAttributeValue(
								null, "printedFlg"));
						seatObject.setLastModifyTime(pullParser
								.getAttributeValue(null, "lastModifyTime"));
						seatObject.setStatusInd(pullParser.getAttributeValue(
								null, "statusInd"));
					} else if ("holdDetail".equals(pullParser.getName())) {
						// The hold detail's attributes are stored as strings without conversion,
						// so totals such as total and totalDiscount are left for callers to
						// interpret.
						goodsHoldDetail = new GoodsHoldDetail();
						goodsHoldDetail.setId(pullParser.getAttributeValue(
								null, "id"));
						goodsHoldDetail.setPass(pullParser.getAttributeValue(
								null, "pass"));
						goodsHoldDetail.setDatetime(pullParser
								.getAttributeValue(null, "datetime"));
						goodsHoldDetail.setUser(pullParser.getAttributeValue(
								null, "user"));
						goodsHoldDetail.setWorkstation(pullParser
								.getAttributeValue(null, "workstation"));
						goodsHoldDetail.setTotal(pullParser.getAttributeValue(
								null, "total"));
						goodsHoldDetail.setTotalDiscount(pullParser
								.getAttributeValue(null, "totalDiscount"));
						goodsHoldDetail.setTotalMarking(pullParser
								.getAttributeValue(null, "totalMarking"));
					} else if ("goods".equals(pullParser.getName())) {
						// Starts a new goods list. A good tag that comes before any goods tag has
						// no list to join.
						listGood = new ArrayList<Good>();
					} else if ("good".equals(pullParser.getName())) {
						// Each good is added as soon as its start tag is seen, since it carries
						// all of its data in attributes and needs no end-tag handling.
						Good good = new Good();
						good.setId(pullParser.getAttributeValue(null, "id"));
						good.setName(pullParser.getAttributeValue(null, "name"));
						good.setCount(pullParser.getAttributeValue(null,
								"count"));
						good.setPrice(pullParser.getAttributeValue(null,
								"price"));
						listGood.add(good);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("seat".equals(pullParser.getName())) {
						if (seatObject != null && orderSeats != null) {
							orderSeats.add(seatObject);
							seatObject = null;
						}
					} else if ("seats".equals(pullParser.getName())) {
						if (orderSeats != null && orderRusult != null) {
							orderRusult.setOrderSeats(orderSeats);
							orderSeats = null;
						}
					} else if ("goods".equals(pullParser.getName())) {
						// Expects a holdDetail start tag to have come before this goods block, so
						// that goodsHoldDetail exists to receive the list.
						goodsHoldDetail.setListGood(listGood);
					} else if ("holdDetail".equals(pullParser.getName())) {
						if (goodsHoldDetail != null && orderRusult != null) {
							// The detail object is not cleared, so if a reply held more than one
							// holdDetail, the last one parsed would end up on the result.
							orderRusult.setHoldDetail(goodsHoldDetail);
						}
					}
					break;
				}
				eventType = pullParser.next();
			}
			read.close();
			return orderRusult;
		} finally {
			if (read != null) {
				read.close();
			}
		}
	}

	/**
	 * 如果渠道的MarketPriceFlg='Y'，则去掉FavorableFlg='N'且MarketPriceFlg='N'的票种
	 * 
	 * @param allMemberPrice
	 * @return
	 */
	private static MemberPrice getUmePrice(MemberPrice allMemberPrice) {
		// Returns the input unchanged unless the app-wide MarketPriceFlg is exactly "Y" and a
		// section with a ticket list is present; it removes entries from that list in place.
		if (SessionManager.appConfig == null || SessionManager.appConfig.getMarketPriceFlg() == null
				|| !SessionManager.appConfig.getMarketPriceFlg().equals("Y")
                || allMemberPrice == null || allMemberPrice.getSection() == null
                || allMemberPrice.getSection().getListTicket() == null)
			return allMemberPrice;
		
		List<Ticket> listTicket = allMemberPrice.getSection().getListTicket();
		// Walks the list by index so that entries can be removed during the walk.
		for (int i = 0; i < listTicket.size(); i++) {
			Ticket tempTicket = listTicket.get(i);
			// A ticket is kept if either flag is missing or differs from "N"; only tickets with
			// both flags exactly "N" are removed.
			if (tempTicket.getFavorableFlg() == null || !tempTicket.getFavorableFlg().equals("N"))
				continue;
			if (tempTicket.getMarketPriceFlg() == null || !tempTicket.getMarketPriceFlg().equals("N"))
				continue;
			listTicket.remove(i);
			// Steps the index back after a removal so that the element shifted into slot i is
			// checked too. For example, with [A(Y,N), B(N,N), C(N,Y)], B is removed at i=1, i
			// drops to 0, then i=1 examines C, which is kept, leaving [A, C].
			i--;
		}
		// Returns the same MemberPrice instance, whose section's ticket list may now be shorter.
		return allMemberPrice;
	}
}
