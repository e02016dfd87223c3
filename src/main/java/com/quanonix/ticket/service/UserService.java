package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.GoodsUserOrders;
import com.quanonix.ticket.model.Goodsholder;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.model.UserOrders;
import com.quanonix.ticket.model.UserPosOrders;
import com.quanonix.ticket.model.UserRecord;
import com.quanonix.ticket.model.UserRecords;
import com.quanonix.ticket.model.UserRegistInfo;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserService {

	private static final Logger LOGGER = LoggerFactory.getLogger("UserService");
	
	/**
	 * 用户登陆接口
	 * @param userName	用户名
	 * @param userPass 密码
	 * @return User对象，当XmlPullParser过程中抛出XmlPullParserException或IOException时抛出异常
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static User phoneUserLogin(String userName, String userPass) throws XmlPullParserException, IOException {
		Object resultData = WebService.phoneUserLogin("N", userName, userPass);
		LOGGER.debug("Response from [phoneUserLogin] : {}", resultData);
		// The user is created before parsing, so an empty response still returns a User with every
		// field null rather than null itself.
		User loginUser = new User();  
	    XmlPullParser parser = Xml.newPullParser(); 
	    // The web service result is parsed as XML text; toString() on a null result would throw
	    // before parsing starts.
	    StringReader read = new StringReader(resultData.toString());
	    try {
			parser.setInput(read);
		    int type = parser.getEventType();  
		    // Events are read one at a time until the end of the document; only start tags carry
		    // data here.
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		// Result and message come from attributes of the "data" element; an attribute
		    		// that is absent gives null.
		    		if("data".equals(parser.getName())) {
		    			loginUser.setResult(parser.getAttributeValue(null, "result"));
		    			loginUser.setMessage(parser.getAttributeValue(null, "message"));
		    		}
		    		if("phoneUserName".equals(parser.getName())){
		    			// nextText() moves the parser to the end tag of this element, so the loop
		    			// continues after it instead of seeing its text as a separate event.
		    			loginUser.setUserName(parser.nextText());
		            }  
		    		break;
		    		
		    	case XmlPullParser.END_TAG:  
		    		break;
		    	}
		    	// next() skips text and whitespace events that the switch ignores.
		    	type = parser.next();
		    }
		    // StringReader.close() may be called more than once, so the second call in finally has
		    // no further effect.
		    read.close(); 
		} finally {
			// Closing in finally frees the reader even when parsing throws XmlPullParserException
			// or IOException.
			if (read != null) {
				read.close();
			}
		}
	    return loginUser;
	}
	
	/**
	 * [phoneUserRegister]	手机用户注册信息接口
	 * @param argPhoneUserName
	 * @param argPhoneUserPass
	 * @param argEmail
	 * @param argBirth
	 * @param argIdcard
	 * @param argGender
	 * @param argQuestion
	 * @param argAnswer
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Message phoneUserRegister(String argPhoneUserName, String argPhoneUserPass, 
			String argEmail, String argBirth, String argIdcard, 
			String argGender, String argQuestion, String argAnswer) throws XmlPullParserException, IOException {
		Object resultObject = WebService.phoneUserRegister(argPhoneUserName, argPhoneUserPass, 
				argEmail, argBirth, argIdcard, argGender, argQuestion, argAnswer);
		// The raw response is logged at debug level before parsing, so a malformed reply can still
		// be inspected.
		LOGGER.debug("response from[phoneUserRegister]:" + resultObject.toString());
	    Message msg = null; 
	    XmlPullParser case1 = Xml.newPullParser();
	    StringReader case1Read = null;
	    try {
	    	case1Read = new StringReader(resultObject.toString());
	    	case1.setInput(case1Read);
		    int type = case1.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {  
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		// The message object is created on START_DOCUMENT, which is the first event,
		    		// so it exists before any "data" tag is read.
		    		msg = new Message();
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(case1.getName())) {
		    			msg.setResult(case1.getAttributeValue(null, "result"));
		    			msg.setMessage(case1.getAttributeValue(null, "message"));
		    		}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:
		    		break;
		    	}
		    	type = case1.next();  
		    }
		} finally {
	    	if (case1Read != null) {
	    		case1Read.close();
	    	}
		}
		return msg;
	}
	
	/**
	 * [qryUserRegistInfo]	查询注册信息接口
	 * @param phoneUserName
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static UserRegistInfo qryUserRegistInfo(String phoneUserName) throws XmlPullParserException, IOException {
		Object resultObject = WebService.qryUserRegistInfo(phoneUserName);
		LOGGER.debug("Response from [qryUserRegistInfo] : {}", resultObject);
		XmlPullParser case1 = Xml.newPullParser();
		StringReader case1Read = new StringReader(resultObject.toString());
		UserRegistInfo userRegistInfo = null;
		try {
			case1.setInput(case1Read);
		    int type = case1.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		// Created on the first parser event, so the result is never null once parsing
		    		// starts, even if no fields are found.
		    		userRegistInfo = new UserRegistInfo();
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(case1.getName())) {
		    			userRegistInfo.setResult(case1.getAttributeValue(null, "result"));
		    			userRegistInfo.setMessage(case1.getAttributeValue(null, "message"));
		    		}
		    		// nextText() moves the parser to the element's end tag, so the next loop step
		    		// resumes after this element.
		    		if("name".equals(case1.getName())){
		    			userRegistInfo.setPhoneUserName(case1.nextText());
		            }  
		    		if("idcard".equals(case1.getName())){
		    			userRegistInfo.setIdcard(case1.nextText());
		            }  
		    		if("gender".equals(case1.getName())){
		    			userRegistInfo.setGender(case1.nextText());
		            }  
		    		if("email".equals(case1.getName())){
		    			userRegistInfo.setEmail(case1.nextText());
		            }  
		    		// The tag name is matched exactly as spelled here, so the birth value is set
		    		// only when the response uses this spelling.
		    		if("brith".equals(case1.getName())){
		    			userRegistInfo.setBirth(case1.nextText());
		            }  
		    		break;
		    		
		    	case XmlPullParser.END_TAG:  
		    		break;
		    	}
		    	type = case1.next();  
		    }
		    case1Read.close(); 
		} finally {
	    	if (case1Read != null) {
	    		case1Read.close();
	    	}
		}
		return userRegistInfo;
	}
	
	/**
	 * [phoneUserOrders]获取用户电影订单接口
	 * @param userName			注册邮箱
	 * @param startTime 		查询开始时间 
	 * @param endTime			查询结束时间
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static UserOrders getUserFilmOrders(String userName, String startTime, 
			String endTime) throws XmlPullParserException, IOException {
		Object resultObject = WebService.phoneUserOrders(userName, startTime, endTime);
		LOGGER.debug("Response from [phoneUserOrders] : {}", resultObject);
		XmlPullParser case1 = Xml.newPullParser();
		StringReader case1Read = new StringReader(resultObject.toString());
		List<UserOrder> userOrderList = null;
		UserOrder userOrder = null;
		UserOrders userOrders = null;
	    try {
			case1.setInput(case1Read); 
		    int type = case1.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {  
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:  
		    		// The result and its order list are created on the first event so later tags
		    		// always have objects to fill.
		    		userOrders = new UserOrders();
		            userOrderList = new ArrayList<UserOrder>();
	                break;  
		    		
	            case XmlPullParser.START_TAG:
	            	if("data".equals(case1.getName())){
		    			userOrders.setResult(case1.getAttributeValue(null, "result"));
		    			userOrders.setMessage(case1.getAttributeValue(null, "message"));
		    		}
	            	if ("order".equals(case1.getName())) {
	            		userOrder = new UserOrder();
	            		userOrder.setTicketCount(case1.getAttributeValue(null, "ticketCount"));
	            		userOrder.setConfirmationId(case1.getAttributeValue(null, "confirmationId"));
	            		userOrder.setCinemaId(case1.getAttributeValue(null, "cinemaId"));
	            		userOrder.setCinemaLinkId(case1.getAttributeValue(null, "cinemaLinkId"));
	            		userOrder.setCinemaName(case1.getAttributeValue(null, "cinemaName"));
	            		userOrder.setShowDate(case1.getAttributeValue(null, "showDate"));
	            		userOrder.setShowTime(case1.getAttributeValue(null, "showTime"));
	            		userOrder.setFilmId(case1.getAttributeValue(null, "filmId"));
	            		userOrder.setFilmName(case1.getAttributeValue(null, "filmName"));
	            		userOrder.setPriceTotal(case1.getAttributeValue(null, "priceTotal"));
	            		userOrder.setFee(case1.getAttributeValue(null, "fee"));
	            	}
	            	break;
	            	
	            case XmlPullParser.END_TAG:
	            	// An order is added only when its end tag arrives and one is pending; clearing
	            	// it afterwards keeps a stray closing tag from adding the same order twice.
	            	if ("order".equals(case1.getName())) {
	            		if (userOrder != null && userOrderList != null) {
				            userOrderList.add(userOrder);  
				            userOrder = null;
	            		}
	            	}
	            	// Orders reach the result only when "data" closes; a response with no "data"
	            	// element leaves the order list unset on the returned object.
	            	if ("data".equals(case1.getName())) {
	            		if (userOrderList != null && userOrders != null) {
				            userOrders.setUserOrderList(userOrderList);
				            userOrderList = null;
	            		}
	            	}
	            	break;
		    	}
		    	type = case1.next();  
		    }
		    case1Read.close(); 
		} finally {
	    	if (case1Read != null) {
	    		case1Read.close();
	    	}
		}
	    
		return userOrders;
	}
	
	/**
	 * [qryUserPosHoldOrder] 获取用户POS上的卖品订单
	 * @param userName
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static UserPosOrders getUserPosOrders(String userName) throws XmlPullParserException, IOException {
		Object resultObject = WebService.qryUserPosHoldOrder(userName);
		LOGGER.debug("Response from [qryUserPosHoldOrder] : {}", resultObject);
		XmlPullParser case1 = Xml.newPullParser();
		StringReader case1Read = new StringReader(resultObject.toString());
		GoodsUserOrders goodsUserOrders = null;
		List<GoodsHoldDetail> listHoldDetail = null;
		GoodsHoldDetail goodsHoldDetail = null;
		List<GoodsUserOrders> listGoodsUserOrders = null;
		UserPosOrders userPosOrders = null;
		try {
			case1.setInput(case1Read);
		    int type = case1.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		// The result is created on the first event so the "data" branch always has an
		    		// object to fill.
		    		userPosOrders = new UserPosOrders();
		    		listGoodsUserOrders = new ArrayList<GoodsUserOrders>();
		            break;
		            
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(case1.getName())) {
		    			userPosOrders.setResult(case1.getAttributeValue(null, "result"));
		    			userPosOrders.setMessage(case1.getAttributeValue(null, "message"));
		    			// The cinema-group list is recreated when "data" opens, so any groups
		    			// collected before it are discarded and only groups inside "data" are
		    			// returned.
		    			listGoodsUserOrders = new ArrayList<GoodsUserOrders>();
		            }
	    			if("cinema".equals(case1.getName())) {
	    				goodsUserOrders = new GoodsUserOrders();
	    				// Each cinema gets its own hold-detail list, so details from one cinema
	    				// are never merged into the next.
	    				listHoldDetail = new ArrayList<GoodsHoldDetail>();
	    				goodsUserOrders.setCinemaId(case1.getAttributeValue(null, "cinemaId"));
	    				goodsUserOrders.setCinemaLinkId(case1.getAttributeValue(null, "cinemaLinkId"));
	    				goodsUserOrders.setCinemaName(case1.getAttributeValue(null, "cinemaName"));
	    			}
	    			if("holdDetail".equals(case1.getName())) {
	    				goodsHoldDetail = new GoodsHoldDetail();
	    				// Status is read first and set last; the order of the setters has no
	    				// effect on the stored values.
	    				String status = case1.getAttributeValue(null, "status");
	    				goodsHoldDetail.setId(case1.getAttributeValue(null, "id"));
	    				goodsHoldDetail.setDatetime(case1.getAttributeValue(null, "datetime"));
	    				goodsHoldDetail.setUser(case1.getAttributeValue(null, "user"));
	    				goodsHoldDetail.setWorkstation(case1.getAttributeValue(null, "workstation"));
	    				goodsHoldDetail.setTotal(case1.getAttributeValue(null, "total"));
	    				goodsHoldDetail.setStatus(status);
	    			}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:
		    		if ("holdDetail".equals(case1.getName())) {
	            		if (goodsHoldDetail != null && listHoldDetail != null) {
	            			listHoldDetail.add(goodsHoldDetail);
	            			goodsHoldDetail = null;
	            		}
		    		}
	                // A cinema group is added to the result only if its hold-detail list is still
	                // set; clearing that list afterwards means a repeated "cinema" end tag cannot
	                // add the same group twice.
	                if("cinema".equals(case1.getName())){
	                	if (listHoldDetail != null && goodsUserOrders != null) {
		                	goodsUserOrders.setListHoldDetail(listHoldDetail);
		                	listGoodsUserOrders.add(goodsUserOrders);
		                	listHoldDetail = null;
	                	}
	                }
	                // The cinema groups are attached when "data" closes; if the response has no
	                // "data" element, the result keeps no list from this parse.
	                if("data".equals(case1.getName())){
	                	if (listGoodsUserOrders != null && userPosOrders != null) {
		                	userPosOrders.setListGoodsUserOrders(listGoodsUserOrders);
		                	listGoodsUserOrders = null;
	                	}
	                }
	                break;
	                
		    	}
		    	type = case1.next();
		    }
		    case1Read.close();
		} finally {
	    	if (case1Read != null) {
	    		case1Read.close();
	    	}
		}
		return userPosOrders;
	}
	
	/**
	 * [qryUserRewardPointInfo]	查询积分信息接口
	 * @param phoneUserName
	 * @param argStartDate
	 * @param argEndDate
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static UserRecords qryUserRewardPointInfo(String phoneUserName, String argStartDate, String argEndDate) throws XmlPullParserException, IOException {
		Object resultObject = WebService.qryUserRewardPointInfo(phoneUserName, argStartDate, argEndDate);
		LOGGER.debug("Reponse from [qryUserRewardPointInfo] : {}", resultObject);
		XmlPullParser case1 = Xml.newPullParser();
		StringReader case1Read = new StringReader(resultObject.toString());
		UserRecords userRecords = null;
		List<UserRecord> listRecord = null;
		UserRecord userRecord = null;
		try {
			case1.setInput(case1Read);
		    int type = case1.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		// Created on the first event so the "data" and "record" branches always have
		    		// objects to fill.
		    		userRecords = new UserRecords();
		    		listRecord = new ArrayList<UserRecord>();
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(case1.getName())) {
		    			userRecords.setResult(case1.getAttributeValue(null, "result"));
		    			userRecords.setMessage(case1.getAttributeValue(null, "message"));
		    			// The total point value is kept as the raw attribute string, and it is
		    			// null when the attribute is absent.
		    			userRecords.setTotalPoint(case1.getAttributeValue(null, "totalPoint"));
		    		} else if ("record".equals(case1.getName())) {
		    			userRecord = new UserRecord();
		    			userRecord.setName(case1.getAttributeValue(null, "name"));
		    			userRecord.setPoint(case1.getAttributeValue(null, "point"));
		    			userRecord.setDate(case1.getAttributeValue(null, "date"));
		    		}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:
		    		// Records are collected on their end tags and attached when "data" closes, so
		    		// records outside "data" are still added to the list that "data" then
		    		// receives.
		    		if ("record".equals(case1.getName())) {
			    		if (userRecord != null && listRecord != null) {
			    			listRecord.add(userRecord);
			    			userRecord = null;
			    		}
		    		} else if ("data".equals(case1.getName())) {
		    			if (listRecord != null && userRecords != null) {
		    				userRecords.setListRecord(listRecord);
		    				listRecord = null;
		    			}
		    		}
		    		break;		    		
		    	}
		    	type = case1.next();
		    }
		    case1Read.close();
		} finally {
	    	if (case1Read != null) {
	    		case1Read.close();
	    	}
		}
		return userRecords;
	}
	
	/**
	 * [phoneUserFavoriteCinema]	获取用户前往的影院信息
	 * @param phoneUserName	用户名
	 * @param num	查询的影院数量
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<Cinema> phoneUserFavoriteCinema(String phoneUserName, String num) throws XmlPullParserException, IOException {
		Object result = WebService.phoneUserFavoriteCinema(phoneUserName, num);
		LOGGER.debug("Response from [phoneUserFavoriteCinema] : {}", result);
		XmlPullParser case1 = Xml.newPullParser();
		StringReader case1Read = new StringReader(result.toString());
		List<Cinema> cinemas = null;
		Cinema cinema = null;
		try {
			case1.setInput(case1Read);
		    int type = case1.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		// The list exists only once a "cinemas" tag has opened; with no such tag the
		    		// method returns null, and each "cinema" closing before it is added to that
		    		// list.
		    		if("cinemas".equals(case1.getName())) {
		    			cinemas = new ArrayList<Cinema>();
		    		}
		    		if ("cinema".equals(case1.getName())) {
		    			cinema = new Cinema();
		    			cinema.setId(case1.getAttributeValue(null, "id"));
		    			cinema.setLinkId(case1.getAttributeValue(null, "linkId"));
		    			cinema.setName(case1.getAttributeValue(null, "name"));
		    			cinema.setLocal(case1.getAttributeValue(null, "local"));
		    		}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:  
		    		// The cinema object is not cleared after it is added, so the list only gets
		    		// the cinema that was built by the most recent "cinema" start tag.
		    		if ("cinema".equals(case1.getName())) {
		    			cinemas.add(cinema);
		    		}
		    		break;
		    	}
		    	type = case1.next();
		    }
		    case1Read.close();
		} finally {
			if (case1Read != null) {
				case1Read.close();
			}
		}
		return cinemas;
	}
	
	/**
	 * 修改手机用户密码接口
	 * @param name	电子邮箱地址，即用户名
	 * @param password 用户密码
	 * @return Message 对象
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Message phoneUserPasswordModify(String name, String password, String newPassword) throws XmlPullParserException, IOException {
		Object resultObject = WebService.phoneUserPasswordModify(name, password, newPassword);
		LOGGER.debug("Response from[phoneUserPasswordModify]:{}", resultObject.toString());
	    Message result = null;
	    XmlPullParser case1 = Xml.newPullParser();
	    StringReader case1Read = new StringReader(resultObject.toString());
	    try {
			case1.setInput(case1Read);
	        int type = case1.getEventType(); 
	        while ( type != XmlPullParser.END_DOCUMENT ) {  
	        	switch (type) {
	        	case XmlPullParser.START_DOCUMENT:
	        		// The message is created on the first event, so a response without a "data"
	        		// tag yields a Message whose result and message are null.
	        		result = new Message();
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		if("data".equals(case1.getName())) {
	        			result.setResult(case1.getAttributeValue(null, "result"));
	        			result.setMessage(case1.getAttributeValue(null, "message"));
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:  
	        		break;
	        	}
		         type = case1.next();
	        }
	        case1Read.close();
	    } finally {
	    	if (case1Read != null) {
	    		case1Read.close();
	    	}
	    }
	    return result;
	}
	
	/**
	 * [qryPosHoldOrder]	查询订单工作站原始订单数据信息
	 * @param argCinemaId
	 * @param argCinemaLinkId
	 * @param argHoldId
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Goodsholder qryPosHoldOrder(String argCinemaId, String argCinemaLinkId, String argHoldId) throws XmlPullParserException, IOException {
		Object resultObject = WebService.qryPosHoldOrder(argCinemaId, argCinemaLinkId, argHoldId);
		LOGGER.debug("Response from [cinemaGoodsOrderInfo] : {}", resultObject.toString());
	    XmlPullParser caseShow = Xml.newPullParser();
	    StringReader caseShowRead = new StringReader(resultObject.toString());
	    Goodsholder goodHolder = null;
	    List<Good> listGoods = null;
	    Good good = null;
	    try {
			caseShow.setInput(caseShowRead);
	        int type = caseShow.getEventType();
	        while ( type != XmlPullParser.END_DOCUMENT ) {
	        	switch (type) {
	        	case XmlPullParser.START_DOCUMENT:
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		if("data".equals(caseShow.getName())){
	        			// The holder is created only when "data" opens; with no "data" element the
	        			// method returns null.
	        			goodHolder = new Goodsholder();
	        			goodHolder.setResult(caseShow.getAttributeValue(null, "result"));
	        			goodHolder.setMessage(caseShow.getAttributeValue(null, "message"));
	        		}
	        		if ("holdDetail".equals(caseShow.getName())) {
	        			// Assumes a "data" tag has already opened before any "holdDetail", since
	        			// goodHolder is created only in the "data" branch above and stays null
	        			// until then.
	        			goodHolder.setId(caseShow.getAttributeValue(null, "id"));
        				goodHolder.setDatetime(caseShow.getAttributeValue(null, "datetime"));
        				goodHolder.setUser(caseShow.getAttributeValue(null, "user"));
        				goodHolder.setWorkstation(caseShow.getAttributeValue(null, "workstation"));
        				goodHolder.setTotal(caseShow.getAttributeValue(null, "total"));
        				goodHolder.setStatus(caseShow.getAttributeValue(null, "status"));
        				goodHolder.setPass(caseShow.getAttributeValue(null, "pass"));
        				// The goods list starts fresh for each "holdDetail", so "good" entries are
        				// only collected once a hold detail has opened; a "good" before that is
        				// built but never added.
        				listGoods = new ArrayList<Good>();
	        		}
	        		if ("good".equals(caseShow.getName())) {
	        			good = new Good();
	        			good.setId(caseShow.getAttributeValue(null, "id"));
	        			good.setName(caseShow.getAttributeValue(null, "name"));
	        			good.setPrice(caseShow.getAttributeValue(null, "price"));
	        			good.setCount(caseShow.getAttributeValue(null, "count"));
	        			good.setTotal(caseShow.getAttributeValue(null, "total"));
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		if ("good".equals(caseShow.getName())) {
	        			if (good != null && listGoods != null) {
	        				listGoods.add(good);
	        				good = null;
	        			}
	        		}
	        	// The collected goods are attached when the hold detail closes, and the list is
	        	// cleared so a later hold detail starts its own list.
	        	if ("holdDetail".equals(caseShow.getName())) {
	        		if (listGoods != null && goodHolder != null) {
	        			goodHolder.setListGood(listGoods);
	    				listGoods = null;
	        		}
	    		}
	        		break;
	        	}
		        type = caseShow.next();
	        }
	        caseShowRead.close();
	    } finally {
	    	if (caseShowRead != null) {
	    		caseShowRead.close();
	    	}
	    }
		return goodHolder;
	}
	
}
