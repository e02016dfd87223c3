/*
 * Builds and sends the app's remote calls for seats, tickets, orders, films, cinemas, member
 * cards, user accounts, store goods, news and comments. Each call method gets a fresh
 * insertion-ordered map from createParameterMap, already holding the configured userId and
 * userPass. It adds its own keys, then passes the map and a remote method name to
 * callWebServicePhone, or to callWebServicePhoneComment for comment and favourite calls. Both
 * rethrow any failure as InvocationException. Many order, seat and member-card calls add an
 * eight-digit randKey from WebServiceUtil and then a checkValue computed from the map as it
 * stands, so checkValue has to be the last entry added. Results come back as untyped Objects,
 * exactly as BaseWebService returns them.
 */
package com.quanonix.ticket.webservice;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.helper.ObjectToMapHelper;
import com.quanonix.ticket.model.BaseRequestContent;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.QryCardWebSellInfoRequest;
import com.quanonix.ticket.model.QrySearchMemberCardInfoRequest;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.InvocationException;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The class has only static methods and no fields, so no call shares a parameter map or any other
 * state with another call.
 */
public class WebService {

	/**
	 * 生成parameterMap
	 */
	private static Map<String, String> createParameterMap() {
		// A LinkedHashMap keeps keys in the order they are put, so the credentials always come
		// first and the call-specific keys follow in source order. Putting a key that already
		// exists replaces its value but keeps its original position.
		Map<String, String> parameterMap = new LinkedHashMap<String, String>();
		// Configure is read on every call rather than cached here, so new credentials take effect
		// from the next request that is built.
		parameterMap.put("userId", Configure.getUserId());
		parameterMap.put("userPass", Configure.getUserPass());
		return parameterMap;
	}

	/**
	 * Sends a request through BaseWebService.callWebService and returns its result unchanged.
	 * Every non-comment wrapper in this class, including the request-object path, ends here, so
	 * failure handling for all of them is decided in this one place.
	 */
	private static Object callWebServicePhone(String methodName, Map<String, String> parameterMap) {
		try {
			return BaseWebService.callWebService(methodName, parameterMap);
		} catch (Exception e) {
			// InvocationException must be unchecked, because this method declares no throws
			// clause. Callers therefore get a runtime exception wrapping the original cause, and
			// the compiler does not force them to catch it.
			throw new InvocationException(e);
		}
	}
	
	/**
	 * Works like callWebServicePhone but goes through BaseWebService.callWebServiceComment. Only
	 * getComment, addComment, addFav, getFavAndUserFavFlag and getUserFavFlag use it.
	 */
	private static Object callWebServicePhoneComment(String methodName, Map<String, String> parameterMap) {
		try {
			return BaseWebService.callWebServiceComment(methodName, parameterMap);
		} catch (Exception e) {
			throw new InvocationException(e);
		}
	}

	/**
	 * 产生8位数字的随机字串
	 */
	public static String generateRandom() {
		// Fills an eight-character array one digit at a time. For example, draws of 3, 0 and 7 for
		// the first three slots put '3', '0' and '7' there. The result always has exactly eight
		// characters, each from '0' to '9', and may start with zeros.
		char[] randoms = new char[8];
		for (int i = 0; i < randoms.length; i++) {
			// nextInt(10) returns 0 to 9, and adding the code of '0' maps that range onto the
			// digit characters '0' to '9'. A new Random is created for every digit rather than
			// once per string.
			randoms[i] = (char) (new Random().nextInt(10) + '0');
		}
		return String.valueOf(randoms);
	}

	/**
	 * Asks for the seat layout of one hall on a given date. The four arguments are sent as given,
	 * with no checks, after the credentials.
	 */
	public static Object qrySeatWithDate(String argCinemaId, String argCinemaLinkId, String argHallId, String date) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("date", date);

		Object result = callWebServicePhone("qrySeatWithDate", parameterMap);
		return result;
	}
	
	/**
	 * Queries tickets for one showing, identified by cinema, link id, hall, section, film, show
	 * sequence, date and time. There is no randKey or checkValue, so the request carries only the
	 * credentials and these eight values.
	 */
	public static Object qryTicket(String argCinemaId, String argCinemaLinkId, String argHallId, String argSectionId,
			String argFilmId, String argShowSeqNo, String argShowDate, String argShowTime) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("sectionId", argSectionId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);

		Object result = callWebServicePhone("qryTicket", parameterMap);
		return result;
	}

	/**
	 * Looks up a member card from its face code and password. It uses the randKey-then-checkValue
	 * pattern that most card and order calls here follow.
	 */
	public static Object qryMemberCardInfo(String argCinemaLinkId, String argCardFacadeCd, String argCardPass) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		// randKey must go in before checkValue is computed, because the checkValue call receives
		// the map as it stands at that moment. If randKey were added afterwards, it would be
		// missing when the value was derived.
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		// The map handed over already holds userId, userPass, the three card fields and randKey.
		// The result is stored under checkValue, and nothing else is added after it.
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("qryMemberCardInfo", parameterMap);
		return result;
	}

	/**
	 * Places a mixed-payment order. All the request building is done by getFixMixMap, so this
	 * method only names the remote call.
	 */
	public static Object fixMixOrderNew(OrderObject order, String phoneNum) {
		Object result = callWebServicePhone("fixMixOrderNew", getFixMixMap(order, phoneNum));
		return result;
	}
	
	/**
	 * Public, so callers can build the same parameter map without sending it. Every value comes
	 * from the OrderObject; only the phone number is passed separately. Optional entries are added
	 * only when their data is present, and randKey and checkValue are added last.
	 */
	public static Map<String, String> getFixMixMap(OrderObject order, String phoneNum) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", order.getPhoneUserName());
		parameterMap.put("orderNo", order.getOrderNo());
		// String concatenation turns the ticket count into text whatever its declared type. A
		// count of 2 becomes "2".
		parameterMap.put("ticketCount", order.getTicketCount() + "");
		parameterMap.put("cinemaId", order.getCinemaId());
		parameterMap.put("cinemaLinkId", order.getCinemaLinkId());
		parameterMap.put("hallId", order.getHallId());
		parameterMap.put("filmId", order.getFilmId());
		parameterMap.put("showSeqNo", order.getShowSeqNo());
		parameterMap.put("showDate", order.getShowDate());
		parameterMap.put("showTime", order.getShowTime());
		parameterMap.put("ticketTypeList", order.getTicketTypeList());
		parameterMap.put("priceList", order.getPriceList());
		parameterMap.put("feeList", order.getFeeList());
		// phoneNo is left out of the map entirely, rather than sent empty, when
		// AndroidUtil.isEmpty reports the argument empty.
		if (!AndroidUtil.isEmpty(phoneNum)) {
			parameterMap.put("phoneNo", phoneNum);
		}

		// The same five payment attribute keys are passed when building both the ticket and the
		// POS payment XML.
		HashSet<String> attributeKeySet = new HashSet<String>();
		attributeKeySet.add("payment.type");
		attributeKeySet.add("payment.amount");
		attributeKeySet.add("payment.identify");
		attributeKeySet.add("payment.outTradeNo");
		attributeKeySet.add("payment.authorization");

		// If generating the ticket payment XML throws, neither ticketPayment nor posPayment is
		// added. If only the POS payment throws, ticketPayment is already in the map. In both
		// cases the stack trace is printed and the map is still completed and returned.
		try {
			parameterMap.put("ticketPayment", WebServiceUtil.generateToPaymentXml(order.getTicketPayment(), attributeKeySet));
			// posPayment is added only when the order carries a POS payment. A null one is
			// skipped, not serialised.
			if(order.getPosPayment() != null) {
				parameterMap.put("posPayment", WebServiceUtil.generateToPaymentXml(order.getPosPayment(), attributeKeySet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// disTicketCount is always put, even when the order's value is null.
		parameterMap.put("disTicketCount", order.getDisTicketCount());
		
		// The three goods lists are added all together or not at all. If any one is reported empty
		// by AndroidUtil.isEmpty, none of the three is sent.
		if(!AndroidUtil.isEmpty(order.getGoodsIdList()) && !AndroidUtil.isEmpty(order.getGoodsCountList()) && !AndroidUtil.isEmpty(order.getGoodsPriceList())) {
			parameterMap.put("goodsIdList", order.getGoodsIdList());
			parameterMap.put("goodsCountList", order.getGoodsCountList());
			parameterMap.put("goodsPriceList", order.getGoodsPriceList());
		}
		
		// These two lines come after every optional entry, so checkValue is derived from whichever
		// of phoneNo, ticketPayment, posPayment and the goods lists were actually added.
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		return parameterMap;
	}

	/**
	 * Fixes a ticket order paid by member card. argTicketCount must not be null, because its
	 * toString call would throw NullPointerException before any request is sent.
	 */
	public static Object fixMemberCardOrder(String argPhoneUserName, String argOrderNo, Number argTicketCount,
			String argCinemaId, String argCinemaLinkId, String argHallId, String argFilmId, String argShowSeqNo,
			String argShowDate, String argShowTime, String argTicketTypeList, String argPriceList, String argFeeList,
			String argCardFacadeCd, String argCardPass, String argDisTicketCount) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("orderNo", argOrderNo);
		parameterMap.put("ticketCount", argTicketCount.toString());
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("ticketTypeList", argTicketTypeList);
		parameterMap.put("priceList", argPriceList);
		parameterMap.put("feeList", argFeeList);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("disTicketCount", argDisTicketCount);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("fixMemberCardOrder", parameterMap);
		return result;
	}

	public static Object resMemberCardOrder(String argPhoneUserName, String argOrderNo, Number argTicketCount,
			String argCinemaId, String argCinemaLinkId, String argHallId, String argFilmId, String argShowSeqNo,
			String argShowDate, String argShowTime, String argTicketTypeList, String argPriceList, String argFeeList,
			String argCardFacadeCd, String argCardPass, String argDisTicketCount) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("orderNo", argOrderNo);
		parameterMap.put("ticketCount", argTicketCount.toString());
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("ticketTypeList", argTicketTypeList);
		parameterMap.put("priceList", argPriceList);
		parameterMap.put("feeList", argFeeList);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("disTicketCount", argDisTicketCount);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("resMemberCardOrder", parameterMap);
		return result;
	}

	/**
	 * Fixes a cash ticket order. phoneNo is always put, even if null or empty, unlike
	 * getFixMixMap, which leaves it out when empty. checkValue therefore always sees a phoneNo
	 * entry.
	 */
	public static Object fixCashOrder(String argPhoneUserName, String argOrderNo, Number argTicketCount,
			String argCinemaId, String argCinemaLinkId, String argHallId, String argFilmId, String argShowSeqNo,
			String argShowDate, String argShowTime, String argTicketTypeList, String argPriceList, String argFeeList,
			String argPhoneNo) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("orderNo", argOrderNo);
		parameterMap.put("ticketCount", argTicketCount.toString());
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("ticketTypeList", argTicketTypeList);
		parameterMap.put("priceList", argPriceList);
		parameterMap.put("feeList", argFeeList);
		parameterMap.put("phoneNo", argPhoneNo);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("fixCashOrder", parameterMap);
		return result;
	}

	/**
	 * Builds the same fields as fixCashOrder, in the same order. Only the remote method name
	 * resCashOrder is different.
	 */
	public static Object resCashOrder(String argPhoneUserName, String argOrderNo, Number argTicketCount,
			String argCinemaId, String argCinemaLinkId, String argHallId, String argFilmId, String argShowSeqNo,
			String argShowDate, String argShowTime, String argTicketTypeList, String argPriceList, String argFeeList,
			String argPhoneNo) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("orderNo", argOrderNo);
		parameterMap.put("ticketCount", argTicketCount.toString());
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("ticketTypeList", argTicketTypeList);
		parameterMap.put("priceList", argPriceList);
		parameterMap.put("feeList", argFeeList);
		parameterMap.put("phoneNo", argPhoneNo);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("resCashOrder", parameterMap);
		return result;
	}

	/**
	 * Sends the film code under the key filmCode with no check value.
	 */
	public static Object qryFilmDetail(String argFilmCode) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("filmCode", argFilmCode);
		Object result = callWebServicePhone("qryFilmDetail", parameterMap);
		return result;
	}

	/**
	 * The argument is named argFilmCode, but it is sent under the key filmUId, the same key used
	 * by qryUniqueFilmConfig and qryUniqueFilmSimpleDetail.
	 */
	public static Object qryUniqueFilmDetail(String argFilmCode) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("filmUId", argFilmCode);
		Object result = callWebServicePhone("qryUniqueFilmDetail", parameterMap);
		return result;
	}

	/**
	 * Queries one cinema, sending cinemaLinkId before cinemaId, the reverse of the argument order
	 * in some other methods here.
	 */
	public static Object qryCinemaDetail(String argCinemaLinkId, String argCinemaId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cinemaId", argCinemaId);
		Object result = callWebServicePhone("qryCinemaDetail", parameterMap);
		return result;
	}

	/**
	 * Queries the price of a showing. The last argument, argCardNum, is sent as cardNum, and the
	 * result of gernerateCheckValue is stored as verifyCode rather than checkValue.
	 */
	public static Object qryPrice(String argCinemaLinkId, String argCinemaId, String argShowDate, String argFilmId,
			String argShowTime, String argHallId, String argSectionId, String argThroughFlg, String argThroughSeq,
			String argSoldBySystem, String argCardNum) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("sectionId", argSectionId);
		parameterMap.put("throughFlg", argThroughFlg);
		parameterMap.put("throughSeq", argThroughSeq);
		parameterMap.put("soldBySystem", argSoldBySystem);
		parameterMap.put("cardNum", argCardNum);
		// No randKey is put in this method, so the verification value is derived from the
		// credentials and the eleven price fields alone. It must still be the last entry added.
		parameterMap.put("verifyCode", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("qryPrice", parameterMap);
		return result;
	}

	/**
	 * Same pattern as qryPrice, without cinemaId and cardNum. verifyCode is derived from the nine
	 * showing fields plus the credentials.
	 */
	public static Object qryFavourableTerms(String argCinemaLinkId, String argShowDate, String argFilmId,
			String argShowTime, String argHallId, String argSectionId, String argThroughFlg, String argThroughSeq,
			String argSoldBySystem) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("sectionId", argSectionId);
		parameterMap.put("throughFlg", argThroughFlg);
		parameterMap.put("throughSeq", argThroughSeq);
		parameterMap.put("soldBySystem", argSoldBySystem);

		parameterMap.put("verifyCode", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("qryFavourableTerms", parameterMap);
		return result;
	}

	/**
	 * The method is called cardRelationType, but it calls the remote method qryCardRelationType.
	 */
	public static Object cardRelationType(String argCinemaId, String argCinemaLinkId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		Object result = callWebServicePhone("qryCardRelationType", parameterMap);
		return result;
	}

	/**
	 * Registers a phone user with eight profile fields. No check value is attached, so the request
	 * carries only credentials and these fields.
	 */
	public static Object phoneUserRegister(String argPhoneUserName, String argPhoneUserPass, String argEmail,
			String argBirth, String argIdcard, String argGender, String argQuestion, String argAnswer) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("phoneUserPass", argPhoneUserPass);
		parameterMap.put("email", argEmail);
		parameterMap.put("birth", argBirth);
		parameterMap.put("idcard", argIdcard);
		parameterMap.put("gender", argGender);
		parameterMap.put("question", argQuestion);
		parameterMap.put("answer", argAnswer);
		Object result = callWebServicePhone("phoneUserRegister", parameterMap);
		return result;
	}

	/**
	 * Sends the same eight fields, in the same order, as phoneUserRegister, under the remote
	 * method phoneUserRegistInfoModify.
	 */
	public static Object phoneUserRegistInfoModify(String argPhoneUserName, String argPhoneUserPass, String argEmail,
			String argBirth, String argIdcard, String argGender, String argQuestion, String argAnswer) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("phoneUserPass", argPhoneUserPass);
		parameterMap.put("email", argEmail);
		parameterMap.put("birth", argBirth);
		parameterMap.put("idcard", argIdcard);
		parameterMap.put("gender", argGender);
		parameterMap.put("question", argQuestion);
		parameterMap.put("answer", argAnswer);
		Object result = callWebServicePhone("phoneUserRegistInfoModify", parameterMap);
		return result;
	}

	/**
	 * Logs a user in. loginType says how loginIdentify is to be read, and the password goes under
	 * phoneUserPass.
	 */
	public static Object phoneUserLogin(String argLoginType, String argLoginIdentify, String argPhoneUserPass) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("loginType", argLoginType);
		parameterMap.put("loginIdentify", argLoginIdentify);
		parameterMap.put("phoneUserPass", argPhoneUserPass);
		Object result = callWebServicePhone("phoneUserLogin", parameterMap);
		return result;
	}

	/**
	 * Binds a member card to a phone user. bindKey and bindValue are passed through as a free-form
	 * key/value pair.
	 */
	public static Object phoneUserCardRelationConditional(String argPhoneUserName, String argCinemaLinkId,
			String argCardFacadeCd, String argCardPass, String argBindKey, String argBindValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("bindKey", argBindKey);
		parameterMap.put("bindValue", argBindValue);
		Object result = callWebServicePhone("phoneUserCardRelationConditional", parameterMap);
		return result;
	}

	/**
	 * Unbinds a card using only the link id and the card face code. No card password or user name
	 * is sent.
	 */
	public static Object phoneUserCardUnrelation(String argCinemaLinkId, String argCardFacadeCd) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		Object result = callWebServicePhone("phoneUserCardUnrelation", parameterMap);
		return result;

	}

	/**
	 * Same as phoneUserCardUnrelation, plus cardPass, sent to the remote method
	 * phoneUserCardUnrelation_beta.
	 */
	public static Object phoneUserCardUnrelation_beta(String argCinemaLinkId, String argCardFacadeCd, String argCardPass) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		Object result = callWebServicePhone("phoneUserCardUnrelation_beta", parameterMap);
		return result;

	}

	/**
	 * Lists the cards bound to one phone user.
	 */
	public static Object phoneUserCardRelationList(String argPhoneUserName) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("phoneUserName", argPhoneUserName);
		Object result = callWebServicePhone("phoneUserCardRelationList", parameterMap);
		return result;
	}

	/**
	 * Searches card bindings by a caller-chosen searchKey and searchValue pair.
	 */
	public static Object phoneUserCardRelationMatchList(String searchKey, String searchValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", searchKey);
		parameterMap.put("searchValue", searchValue);
		Object result = callWebServicePhone("phoneUserCardRelationMatchList", parameterMap);
		return result;
	}

	/**
	 * Lists a user's orders between two dates, with randKey and checkValue added last.
	 */
	public static Object phoneUserOrders(String argPhoneUserName, String argStartDate, String argEndDate) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("startDate", argStartDate);
		parameterMap.put("endDate", argEndDate);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("phoneUserOrders", parameterMap);
		return result;
	}

	/**
	 * Fetches a user's registration details by user name alone.
	 */
	public static Object qryUserRegistInfo(String argPhoneUserName) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		Object result = callWebServicePhone("qryUserRegistInfo", parameterMap);
		return result;
	}

	/**
	 * Locks seats for an order. argTicketCount must not be null, because toString would throw.
	 * seatId is the last business field before randKey and checkValue, so it is included when
	 * checkValue is derived.
	 */
	public static Object phoneLockSeat(String argPhoneUserName, String argOrderNo, Number argTicketCount,
			String argCinemaId, String argCinemaLinkId, String argHallId, String argSectionId, String argFilmId,
			String argShowSeqNo, String argShowDate, String argShowTime, String argSeatId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("orderNo", argOrderNo);
		parameterMap.put("ticketCount", argTicketCount.toString());
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("sectionId", argSectionId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("seatId", argSeatId);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("phoneLockSeat", parameterMap);
		return result;
	}

	/**
	 * Releases a user's seat locks at one cinema. The request is sent to the remote method
	 * phoneUnlockSeatV1, not phoneUnlockSeat.
	 */
	public static Object phoneUnlockSeat(String argPhoneUserName, String argCinemaId, String argCinemaLinkId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("phoneUnlockSeatV1", parameterMap);
		return result;
	}

	/**
	 * The qrySearch* methods from here on each send one searchKey/searchValue pair and differ only
	 * in the remote method they call.
	 */
	public static Object qrySearchFilm(String argSearchKey, String argSearchValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", argSearchKey);
		parameterMap.put("searchValue", argSearchValue);
		Object result = callWebServicePhone("qrySearchFilm", parameterMap);
		return result;
	}

	public static Object qrySearchUniqueFilm(String argSearchKey, String argSearchValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", argSearchKey);
		parameterMap.put("searchValue", argSearchValue);
		Object result = callWebServicePhone("qrySearchUniqueFilm", parameterMap);
		return result;
	}

	public static Object qrySearchCinema(String argSearchKey, String argSearchValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", argSearchKey);
		parameterMap.put("searchValue", argSearchValue);
		Object result = callWebServicePhone("qrySearchCinema", parameterMap);
		return result;
	}
	
	public static Object qrySearchSimpleCinema(String argSearchKey, String argSearchValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", argSearchKey);
		parameterMap.put("searchValue", argSearchValue);
		Object result = callWebServicePhone("qrySearchSimpleCinema", parameterMap);
		return result;
	}

	/**
	 * Sends nothing but the credentials.
	 */
	public static Object qryLocation() {
		Map<String, String> parameterMap = createParameterMap();
		Object result = callWebServicePhone("qryLocation", parameterMap);
		return result;
	}

	public static Object qrySearchShow(String argSearchKey, String argSearchValue) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", argSearchKey);
		parameterMap.put("searchValue", argSearchValue);
		Object result = callWebServicePhone("qrySearchShow", parameterMap);
		return result;
	}

	/**
	 * The third argument, argRePass, is sent as phoneUserNewPass. No separate confirmation value
	 * goes to the server.
	 */
	public static Object phoneUserPasswordModify(String argName, String argPass, String argRePass) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argName);
		parameterMap.put("phoneUserPass", argPass);
		parameterMap.put("phoneUserNewPass", argRePass);
		Object result = callWebServicePhone("phoneUserPasswordModify", parameterMap);
		return result;
	}

	/**
	 * Lists goods classes for one cinema.
	 */
	public static Object qryPosGoodsClass(String argCinemaId, String argCinemaLinkId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		Object result = callWebServicePhone("qryPosGoodsClass", parameterMap);
		return result;
	}

	/**
	 * Lists goods of one class. cardFacadeCd is sent as given, even when null.
	 */
	public static Object qryPosGoods(String argCinemaId, String argCinemaLinkId, String argCardFacadeCd,
			String argGoodsClass) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("goodsClass", argGoodsClass);
		Object result = callWebServicePhone("qryPosGoods", parameterMap);
		return result;
	}
	
	/**
	 * Fetches one goods hold order by holdId.
	 */
	public static Object qryPosHoldOrder(String argCinemaId, String argCinemaLinkId, String argHoldId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("holdId", argHoldId);
		Object result = callWebServicePhone("qryPosHoldOrder", parameterMap);
		return result;
	}
 
	/**
	 * Prices a goods basket before it is fixed. The three goods lists are passed through as given,
	 * and no check value is attached.
	 */
	public static Object qryPosHoldPrice(String argCinemaId, String argCinemaLinkId, String argPhoneUserName, String argGoodsIdList, String argGoodsCountList, String argGoodsPriceList, String argCardFacadeCd) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("goodsIdList", argGoodsIdList);
		parameterMap.put("goodsCountList", argGoodsCountList);
		parameterMap.put("goodsPriceList", argGoodsPriceList);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		Object result = callWebServicePhone("qryPosHoldPrice", parameterMap);
		return result;
	}
	
	/**
	 * Places a goods hold order paid by member card, with credit and amount lists on top of the
	 * lists qryPosHoldPrice sends.
	 */
	public static Object fixPosMemberCardHold(String argCinemaId, String argCinemaLinkId, String argPhoneUserName,
			String argGoodsIdList, String argGoodsCountList, String argGoodsPriceList, String argGoodsCreditList, String argGoodsAmountList,
			String argCardFacadeCd, String argCardPass, String argToken) {
		
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("goodsIdList", argGoodsIdList);
		parameterMap.put("goodsCountList", argGoodsCountList);
		parameterMap.put("goodsPriceList", argGoodsPriceList);
		parameterMap.put("goodsCreditList", argGoodsCreditList);
		parameterMap.put("goodsAmountList", argGoodsAmountList);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		// token is put after randKey but before checkValue, so it is covered by the value derived
		// on the next line. Moving it after that line would leave it out.
		parameterMap.put("token", argToken);
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		
		Object result = callWebServicePhone("fixPosMemberCardHold", parameterMap);
		return result;
	}
	
	/**
	 * Returns a goods hold identified by holdId, authenticated by card code and password, with
	 * randKey and checkValue last.
	 */
	public static Object returnPosMemberCardHold(String argCinemaId, String argCinemaLinkId, String argPhoneUserName,
			String argHoldId, String argCardFacadeCd, String argCardPass) {
		
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("holdId", argHoldId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		
		Object result = callWebServicePhone("returnPosMemberCardHold", parameterMap);
		return result;
	}
	
	/**
	 * Lists a user's goods hold orders by user name.
	 */
	public static Object qryUserPosHoldOrder(String argPhoneUserName) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserName", argPhoneUserName);
		Object result = callWebServicePhone("qryUserPosHoldOrder", parameterMap);
		return result;
	}
	
	/**
	 * Requests a token. The check value here is derived from the two credentials alone, with no
	 * randKey. The token it yields is what createMemberCard, fixPosMemberCardHold and the card
	 * modification calls pass as argToken.
	 */
	public static Object getToken() {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("getToken", parameterMap);
		return result;
	}
	
	/**
	 * Asks for version information for a feature code and phone system.
	 */
	public static Object qryPhoneVersion(String argFeatureCode, String argPhoneSystem) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("featureCode", argFeatureCode);
		parameterMap.put("phoneSystem", argPhoneSystem);
		Object result = callWebServicePhone("qryPhoneVersion", parameterMap);
		return result;
	}
	
	/**
	 * Creates a member card from thirteen arguments, sent in argument order, followed by randKey
	 * and checkValue.
	 */
	public static Object createMemberCard(String argCinemaId, String argCinemaLinkId, String argCardPass,
			String argUsePolicyId, String argToken, String argCardUserId, String argBalance, String argIdCard, String argAddress, String argMobilePhone, String argBirthdate, String argMailAddress, String argPhone) {
		
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("usePolicyId", argUsePolicyId);
		parameterMap.put("token", argToken);
		parameterMap.put("cardUserId", argCardUserId);
		parameterMap.put("balance", argBalance);
		parameterMap.put("idCard", argIdCard);
		parameterMap.put("address", argAddress);
		parameterMap.put("mobilePhone", argMobilePhone);
		parameterMap.put("birthdate", argBirthdate);
		parameterMap.put("mailAddress", argMailAddress);
		parameterMap.put("phone", argPhone);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		
		Object result = callWebServicePhone("createMemberCard", parameterMap);
		return result;
	}
	
	/**
	 * The method is named qryGradeList, but it calls the remote method qryCreateMemberGradeList.
	 */
	public static Object qryGradeList(String argCinemaId, String argCinemaLinkId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		Object result = callWebServicePhone("qryCreateMemberGradeList", parameterMap);
		return result;
	}
	
	/**
	 * Fetches one use policy by id. usePolicyId is the same field createMemberCard sends.
	 */
	public static Object qryUsePolicyDetail(String argCinemaId, String argCinemaLinkId, String argUsePolicyId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("usePolicyId", argUsePolicyId);
		Object result = callWebServicePhone("qryUsePolicyDetail", parameterMap);
		return result;
	}
	
	/**
	 * Lists a card's orders between two dates, authenticated by card code and password, with
	 * randKey and checkValue last.
	 */
	public static Object qryMemberCardOrders(String argCinemaLinkId, String argCardFacadeCd,
			String argCardPass, String argStartDate, String argEndDate) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("startDate", argStartDate);
		parameterMap.put("endDate", argEndDate);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("qryMemberCardOrders", parameterMap);
		return result;
	}
	
	/**
	 * Updates a card's holder details. Its keys and order match createMemberCard only in part: it
	 * adds cardFacadeCd and sex and leaves out cinemaId, usePolicyId and balance.
	 */
	public static Object modifyMemberCardInfo(String argCinemaLinkId, String argCardFacadeCd,
			String argCardPass, String argCardUserId, String argToken, String argIdCard, 
			String argAddress, String argMobilePhone, String argBrthdate, String argMailAddress, String argPhone, String argSex) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("cardUserId", argCardUserId);
		parameterMap.put("token", argToken);
		parameterMap.put("idCard", argIdCard);
		parameterMap.put("address", argAddress);
		parameterMap.put("mobilePhone", argMobilePhone);
		// The argument spelled argBrthdate is sent under the key birthdate.
		parameterMap.put("birthdate", argBrthdate);
		parameterMap.put("mailAddress", argMailAddress);
		parameterMap.put("phone", argPhone);
		parameterMap.put("sex", argSex);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("modifyMemberCardInfo", parameterMap);
		return result;
	}
	
	/**
	 * Builds the same five fields plus randKey and checkValue as qryMemberCardOrders, under a
	 * different remote method.
	 */
	public static Object qryMemberCardRechargeRecords(String argCinemaLinkId, String argCardFacadeCd,
			String argCardPass, String argStartDate, String argEndDate) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("startDate", argStartDate);
		parameterMap.put("endDate", argEndDate);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("qryMemberCardRechargeRecords", parameterMap);
		return result;
	}
	
	/**
	 * Same field set as qryMemberCardRechargeRecords, under the remote method
	 * qryMemberCardMarkingRecords.
	 */
	public static Object qryMemberCardMarkingRecords(String argCinemaLinkId, String argCardFacadeCd,
			String argCardPass, String argStartDate, String argEndDate) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("cardFacadeCd", argCardFacadeCd);
		parameterMap.put("cardPass", argCardPass);
		parameterMap.put("startDate", argStartDate);
		parameterMap.put("endDate", argEndDate);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		Object result = callWebServicePhone("qryMemberCardMarkingRecords", parameterMap);
		return result;
	}
	
	/**
	 * The user name goes under webUserName, not phoneUserName. The date range is packed into one
	 * search pair.
	 */
	public static Object qryUserRewardPointInfo(String phoneUserName, String argStartDate, String argEndDate) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("webUserName", phoneUserName);
		// The fixed key list "S;E" pairs position by position with the value on the next line.
		// Start and end dates X and Y become searchValue "X;Y", and a null date appears as the
		// text "null" in its place.
		parameterMap.put("searchKey", "S;E");
		parameterMap.put("searchValue", argStartDate + ";" + argEndDate);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		
		Object result = callWebServicePhone("qryUserRewardPointInfo", parameterMap);
		return result;
	}
	
	/**
	 * Fixes a voucher-paid order. It matches fixCashOrder except that voucherMarkIdList is
	 * inserted before phoneNo, so checkValue covers both.
	 */
	public static Object fixVoucherOrder(String argPhoneUserName, String argOrderNo, Number argTicketCount,
			String argCinemaId, String argCinemaLinkId, String argHallId, String argFilmId, String argShowSeqNo,
			String argShowDate, String argShowTime, String argTicketTypeList, String argPriceList, String argFeeList,
			String argVoucherMarkIdList, String argPhoneNo) {
		Map<String, String> parameterMap = createParameterMap();

		parameterMap.put("phoneUserName", argPhoneUserName);
		parameterMap.put("orderNo", argOrderNo);
		parameterMap.put("ticketCount", argTicketCount.toString());
		parameterMap.put("cinemaId", argCinemaId);
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("hallId", argHallId);
		parameterMap.put("filmId", argFilmId);
		parameterMap.put("showSeqNo", argShowSeqNo);
		parameterMap.put("showDate", argShowDate);
		parameterMap.put("showTime", argShowTime);
		parameterMap.put("ticketTypeList", argTicketTypeList);
		parameterMap.put("priceList", argPriceList);
		parameterMap.put("feeList", argFeeList);
		parameterMap.put("voucherMarkIdList", argVoucherMarkIdList);
		parameterMap.put("phoneNo", argPhoneNo);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));

		Object result = callWebServicePhone("fixVoucherOrder", parameterMap);
		return result;
	}
	
	/**
	 * Asks the server to send a text message. All six values are passed through unchecked, and no
	 * check value is attached.
	 */
	public static Object messageSender(String argCinemaLinkId, String argPhoneNo, String argContent,
			String argInvokeType, String argSpecialIdentity, String argSystem) {

		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", argCinemaLinkId);
		parameterMap.put("phoneNo", argPhoneNo);
		parameterMap.put("content", argContent);
		parameterMap.put("invokeType", argInvokeType);
		parameterMap.put("specialIdentity", argSpecialIdentity);
		parameterMap.put("system", argSystem);
		
		Object result = callWebServicePhone("messageSender", parameterMap);
		return result;
	}
	
	/**
	 * Sends only the credentials, to the remote method qryTheaterDetail.
	 */
	public static Object qryTheatreDetail() {
		Map<String, String> parameterMap = createParameterMap();
		return callWebServicePhone("qryTheaterDetail", parameterMap);
	}
	
	/**
	 * The theater news, magazine and film-rank lookups below all take the same
	 * searchKey/searchValue pair shape.
	 */
	public static Object qryTheaterNews(String key,String value) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", key);
		parameterMap.put("searchValue", value);
		return callWebServicePhone("qryTheaterNews", parameterMap);
	}
	
	
	
	/**
	 * Fetches one news item by newsId.
	 */
	public static Object qryTheaterNewsByID(String newsId) {
		Map<String,String> parameterMap =createParameterMap();
		parameterMap.put("newsId", newsId);
		return callWebServicePhone("qryTheaterNewsByID", parameterMap);
	}
	
	public static Object qryTheaterMagazine(String key,String value){
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", key);
		parameterMap.put("searchValue",value);
		return callWebServicePhone("qryTheaterMagazine",parameterMap);
	}
	
	
	public static  Object qryTheaterFilmsRank(String key,String value) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", key);
		parameterMap.put("searchValue",value);
		return callWebServicePhone("qryTheaterFilmsRank",parameterMap);
	}
	
	/**
	 * Sends only the credentials.
	 */
	public static Object qryTheaterFilmsRankType() {
		Map<String,String> parameterMap = createParameterMap();
		return callWebServicePhone("qryTheaterFilmsRankType",parameterMap);
	}

	/**
	 * Fetches configuration for one cinema by cinemaId and cinemaLinkId.
	 */
	public static Object qryCinemaConfig(String cinemaId, String cinemaLinkId) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", cinemaId);
		parameterMap.put("cinemaLinkId", cinemaLinkId);
		return callWebServicePhone("qryCinemaConfig", parameterMap);
	}
	
	/**
	 * Sends the film code as filmUId plus a searchKey, with no searchValue.
	 */
	public static Object qryUniqueFilmConfig(String argFilmCode, String argSearchKey) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("filmUId", argFilmCode);
		parameterMap.put("searchKey", argSearchKey);
		Object result = callWebServicePhone("qryUniqueFilmConfig", parameterMap);
		return result;
	}
	
	/**
	 * Sends one filmUId for a shorter film record.
	 */
	public static Object qryUniqueFilmSimpleDetail(String argFilmUId){
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("filmUId",argFilmUId);
		Object result = callWebServicePhone("qryUniqueFilmSimpleDetail", parameterMap);
		return result;
	}
	
	/**
	 * Same inputs as qryCinemaConfig, under the remote method qryCinemaSimpleDetail.
	 */
	public static Object qryCinemaSimpleDetail (String cinemaId,String cinemaLinkId) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", cinemaId);
		parameterMap.put("cinemaLinkId", cinemaLinkId);
		return callWebServicePhone("qryCinemaSimpleDetail", parameterMap);
	}
	/**
	 * The user name goes under webUserName. num is passed through as text.
	 */
	public static Object phoneUserFavoriteCinema(String phoneUserName,String num) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("webUserName", phoneUserName);
		parameterMap.put("num", num);
		return callWebServicePhone("phoneUserFavoriteCinema", parameterMap);
	}
	/**
	 * The argument named cardId is sent as cardFacadeCd, the key every other card call uses for
	 * the card number.
	 */
	public static Object qryUserNameForMemberCardLogin(String cinemaLinkId,String cardId,String cardPass) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", cinemaLinkId);
		parameterMap.put("cardFacadeCd", cardId);
		parameterMap.put("cardPass", cardPass);
		return callWebServicePhone("qryUserNameForMemberCardLogin",parameterMap);
	}
	/**
	 * Changes a card password using a token, the old password and the new one. randKey and
	 * checkValue are added last.
	 */
	public static Object modifyMemberCardOldPassword(String cinemaLinkId,String cardFacadeCd,String token,String oldPass,String newPass) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", cinemaLinkId);
		parameterMap.put("cardFacadeCd", cardFacadeCd);
		parameterMap.put("token", token);
		parameterMap.put("oldPass", oldPass);
		parameterMap.put("newPass", newPass);
		parameterMap.put("randKey", WebServiceUtil.generateRandom());
		parameterMap.put("checkValue", WebServiceUtil.gernerateCheckValue(parameterMap));
		return callWebServicePhone("modifyMemberCardOldPassword",parameterMap);
	}
	/**
	 * Both the method and the remote method are spelled qryCinemaAtivity. Renaming the string
	 * would change the remote call it targets.
	 */
	public static Object qryCinemaAtivity (String searchKey,String searchValue) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", searchKey);
		parameterMap.put("searchValue", searchValue);
		return callWebServicePhone("qryCinemaAtivity", parameterMap);
	}
	/**
	 * Fetches one cinema activity by activityId.
	 */
	public static Object qryCinemaActivityDetail (String activityId) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("activityId", activityId);
		return callWebServicePhone("qryCinemaActivityDetail", parameterMap);
	}
	/**
	 * Saves push settings for a device. The five arguments come first, then six keys that are
	 * always present with empty values.
	 */
	public static Object phoneUserPushSetting (String phoneUserLocation, String phoneUserDeviceType, String phoneUserDeviceId, String phoneUserApplicationId, String isAllowed) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("phoneUserLocation", phoneUserLocation);
		parameterMap.put("phoneUserDeviceType", phoneUserDeviceType);
		parameterMap.put("phoneUserDeviceId", phoneUserDeviceId);
		parameterMap.put("phoneUserApplicationId", phoneUserApplicationId);
		parameterMap.put("isAllowed", isAllowed);
		// These six keys are sent even though no argument fills them, so the server always
		// receives the full key set in this order.
		parameterMap.put("deviceToken", "");
		parameterMap.put("isPushBadge", "");
		parameterMap.put("isPushAlert", "");
		parameterMap.put("isPushSound", "");
		parameterMap.put("isPushNews", "");
		parameterMap.put("badge", "");

		return callWebServicePhone("phoneUserPushSetting", parameterMap);
	}
	/**
	 * Lists pushed messages for a search pair.
	 */
	public static Object phoneUserGetMessagesPushed (String searchKey,String searchValue) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("searchKey", searchKey);
		parameterMap.put("searchValue", searchValue);
		return callWebServicePhone("phoneUserGetMessagesPushed", parameterMap);
	}
	/**
	 * Fetches one pushed message by index, passed as text.
	 */
	public static Object phoneUserGetMessageDetails (String index) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("index", index);
		return callWebServicePhone("phoneUserGetMessageDetails", parameterMap);
	}
	/**
	 * Sends only the credentials.
	 */
	public static Object qryStartPic() {
		Map<String,String> parameterMap = createParameterMap();
		return callWebServicePhone("qryStartPic", parameterMap);
	}
	
	/**
	 * Lists cinemas showing something that matches the search pair.
	 */
	public static Object qrySearchShowCinemas(String key,String value) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("searchKey",key);
		parameterMap.put("searchValue", value);
		return callWebServicePhone("qrySearchShowCinemas", parameterMap);
	}

	/**
	 * @description:qryPosGoodsDiscountWithCardFacadeCd
	 * @param: cinemaId, cinemaLinkId, goodsIdList,  cardFacadeCd
	 * @return: object
	 */
	public static Object qryPosGoodsDiscountWithCardFacadeCd(String cinemaId, String cinemaLinkId, String goodsIdList, String cardFacadeCd) {
		// Sends goods ids and a card face code together, so the reply can reflect that card. No
		// check value is attached.
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaId", cinemaId);
		parameterMap.put("cinemaLinkId", cinemaLinkId);
		parameterMap.put("goodsIdList", goodsIdList);
		parameterMap.put("cardFacadeCd", cardFacadeCd);
		return callWebServicePhone("qryPosGoodsDiscountWithCardFacadeCd", parameterMap);
	}


	/**
	 * Goes through the comment endpoint. keyType and keyValue pick what the comments belong to.
	 */
	public static Object getComment (String argKeyType, String argKeyValue, String phoneUserName) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("keyType", argKeyType);
		parameterMap.put("keyValue", argKeyValue);
		// The user name is added only when it is neither null nor empty. equalsIgnoreCase against
		// "" is true only for the empty string, so this is a plain emptiness test.
		if(phoneUserName != null && !"".equalsIgnoreCase(phoneUserName)) {
			parameterMap.put("phoneUserName", phoneUserName);
		}
		
		// The remote method name is the literal "GetCommnet". It is sent to the server exactly as
		// written.
		Object result = callWebServicePhoneComment("GetCommnet", parameterMap);
		return result;
	}
	
	/**
	 * Unlike getComment, it always puts phoneUserName and content, even when null.
	 */
	public static Object addComment (String argKeyType, String argKeyValue, String phoneUserName, String content) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("keyType", argKeyType);
		parameterMap.put("keyValue", argKeyValue);
		parameterMap.put("phoneUserName", phoneUserName);
		parameterMap.put("content", content);
		
		Object result = callWebServicePhoneComment("AddCommentEx", parameterMap);
		return result;
	}
	
	/**
	 * Sends favFlag with the target key pair and user to the comment endpoint's AddFavEx.
	 */
	public static Object addFav(String argKeyType, String argKeyValue, String favFlag, String phoneUserName) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("keyType", argKeyType);
		parameterMap.put("keyValue", argKeyValue);
		parameterMap.put("favFlag", favFlag);
		parameterMap.put("phoneUserName", phoneUserName);
		
		Object result = callWebServicePhoneComment("AddFavEx", parameterMap);
		return result;
	}
	
	/**
	 * phoneUserName is left out when AndroidUtil.isEmpty reports it empty. This is the same
	 * optional-user rule getComment applies with its own check.
	 */
	public static Object getFavAndUserFavFlag(String argKeyType, String argKeyValue, String phoneUserName) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("keyType", argKeyType);
		parameterMap.put("keyValue", argKeyValue);
		if(!AndroidUtil.isEmpty(phoneUserName)) {
			parameterMap.put("phoneUserName", phoneUserName);
		}
		Object result = callWebServicePhoneComment("GetFavAndUserFavFlag", parameterMap);
		return result;
	}
	
	/**
	 * Always sends phoneUserName, even when it is empty or null.
	 */
	public static Object getUserFavFlag(String argKeyType, String argKeyValue, String phoneUserName) {
		Map<String,String> parameterMap = createParameterMap();
		parameterMap.put("keyType", argKeyType);
		parameterMap.put("keyValue", argKeyValue);
		parameterMap.put("phoneUserName", phoneUserName);
		Object result = callWebServicePhoneComment("GetUserFavFlagEx", parameterMap);
		return result;
	}
	
	/**
	 * Queries special cards for one cinema link id.
	 */
	public static Object qrySpecialCard(String cinemaLinkId) {
		Map<String, String> parameterMap = createParameterMap();
		parameterMap.put("cinemaLinkId", cinemaLinkId);
		Object result = callWebServicePhone("qrySpecialCard", parameterMap);
		return result;
	}
	
	/**
	 * Built from a request object rather than hand-placed keys. The argument spelled cardFadeCd is
	 * handed to the QrySearchMemberCardInfoRequest constructor in second position.
	 */
	public static Object qrySearchMemberCardInfo(String cinemaLinkId, String cardFadeCd, String searchKey, String searchValue) {
		QrySearchMemberCardInfoRequest requestObject = new QrySearchMemberCardInfoRequest(cinemaLinkId, cardFadeCd, searchKey, searchValue);
		Object result = callWebService(requestObject);
		return result;
	}

	/**
	 * Uses the same request-object path as qrySearchMemberCardInfo, with a link id and grade id.
	 */
	public static Object qryCardWebSellInfo(String cinemaLinkId, String gradeId) {
		QryCardWebSellInfoRequest requestObject = new QryCardWebSellInfoRequest(cinemaLinkId, gradeId);
		Object result = callWebService(requestObject);
		return result;
	}
	/**
	 * The generic path for request objects. The credentials go in first, then the object's fields
	 * converted to strings by ObjectToMapHelper. The remote method name comes from the object's
	 * own getRequestMethodName.
	 */
	private static Object callWebService(BaseRequestContent requestObject) {
		Map<String, String> parameterMap = createParameterMap();
		// putAll runs after the credentials. If the converted fields include userId or userPass,
		// their values replace the configured ones, but those keys keep their first positions in
		// the LinkedHashMap.
		parameterMap.putAll(ObjectToMapHelper.getInstance().ParseToMapString(requestObject));
		Object result = callWebServicePhone(requestObject.getRequestMethodName(),
				parameterMap);
		return result;
	}
}
