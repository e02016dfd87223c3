/*
 * Turns the XML text returned by WebService user calls into model objects with Android's pull
 * parser. Each public static method calls one WebService method, logs the raw response, wraps its
 * toString() in a StringReader, and walks parser events until END_DOCUMENT. Along the way it fills
 * an object from the attributes of a "data" element and from child elements. Methods that collect
 * items keep the current item and current list in locals: an item is created on its start tag and
 * appended on its matching end tag, and the list is attached to its parent when the enclosing tag
 * closes. Only the logger is shared between methods, and each method closes its reader in a
 * finally block.
 */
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

	/**
	 * The logger uses a fixed name rather than the class. Every method writes the raw service
	 * response at debug level, so parsed fields can be checked against the text actually received.
	 */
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
		// The User is created before parsing. A response with no "data" or "phoneUserName" element
		// still returns a non-null User whose fields were never set.
		User loginUser = new User();  
	    XmlPullParser parser = Xml.newPullParser(); 
	    StringReader read = new StringReader(resultData.toString());
	    try {
			parser.setInput(read);
		    int type = parser.getEventType();  
		    // This is the usual pull loop: handle the current event, then advance with next() at
		    // the bottom. The loop ends once next() reports END_DOCUMENT, so every element, nested
		    // ones included, passes through the switch.
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		// result and message come from attributes of the "data" element.
		    		// getAttributeValue with a null namespace returns null when an attribute is
		    		// missing, so the setters may receive null.
		    		if("data".equals(parser.getName())) {
		    			loginUser.setResult(parser.getAttributeValue(null, "result"));
		    			loginUser.setMessage(parser.getAttributeValue(null, "message"));
		    		}
		    		if("phoneUserName".equals(parser.getName())){
		    			// nextText() reads the element's text and leaves the parser on that
		    			// element's END_TAG. The next() at the bottom of the loop then moves past
		    			// the element.
		    			loginUser.setUserName(parser.nextText());
		            }  
		    		break;
		    		
		    	case XmlPullParser.END_TAG:  
		    		break;
		    	}
		    	type = parser.next();
		    }
		    read.close(); 
		} finally {
			// The finally block closes the reader even when setInput or next() throws. Closing a
			// StringReader that is already closed has no further effect, so the earlier close in
			// the try body does no harm.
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
		LOGGER.debug("response from[phoneUserRegister]:" + resultObject.toString());
	    // msg starts as null and is created on START_DOCUMENT, the first event reported. This is
	    // why it already exists when the "data" start tag sets its fields.
	    Message msg = null; 
	    XmlPullParser parser = Xml.newPullParser();
	    StringReader read = null;
	    try {
	    	// The reader is assigned inside the try, so the finally block checks it for null
	    	// before closing.
	    	read = new StringReader(resultObject.toString());
	    	parser.setInput(read);
		    int type = parser.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {  
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		msg = new Message();
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		// Only the two attributes on "data" are read; any other elements in the
		    		// response are passed over by the loop.
		    		if("data".equals(parser.getName())) {
		    			msg.setResult(parser.getAttributeValue(null, "result"));
		    			msg.setMessage(parser.getAttributeValue(null, "message"));
		    		}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:
		    		break;
		    	}
		    	type = parser.next();  
		    }
		} finally {
	    	if (read != null) {
	    		read.close();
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
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		// userRegistInfo is created on START_DOCUMENT, as in the registration method. It is
		// therefore non-null for each START_TAG branch below.
		UserRegistInfo userRegistInfo = null;
		try {
			parser.setInput(read);
		    int type = parser.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		userRegistInfo = new UserRegistInfo();
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(parser.getName())) {
		    			userRegistInfo.setResult(parser.getAttributeValue(null, "result"));
		    			userRegistInfo.setMessage(parser.getAttributeValue(null, "message"));
		    		}
		    		// Each profile field is a separate child element whose text is read with
		    		// nextText(). Tag names must match exactly, and elements with other names are
		    		// ignored.
		    		if("name".equals(parser.getName())){
		    			userRegistInfo.setPhoneUserName(parser.nextText());
		            }  
		    		if("idcard".equals(parser.getName())){
		    			userRegistInfo.setIdcard(parser.nextText());
		            }  
		    		if("gender".equals(parser.getName())){
		    			userRegistInfo.setGender(parser.nextText());
		            }  
		    		if("email".equals(parser.getName())){
		    			userRegistInfo.setEmail(parser.nextText());
		            }  
		    		// The birth date is read from an element named exactly "brith". Changing that
		    		// name on either side leaves the birth field unset without any error.
		    		if("brith".equals(parser.getName())){
		    			userRegistInfo.setBirth(parser.nextText());
		            }  
		    		break;
		    		
		    	case XmlPullParser.END_TAG:  
		    		break;
		    	}
		    	type = parser.next();  
		    }
		    read.close(); 
		} finally {
	    	if (read != null) {
	    		read.close();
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
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		// Three locals track the parse: the order being built, the list it joins, and the
		// container returned. They are filled in that nesting order, order into list into
		// container.
		List<UserOrder> userOrderList = null;
		UserOrder userOrder = null;
		UserOrders userOrders = null;
	    try {
			parser.setInput(read); 
		    int type = parser.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {  
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:  
		    		// The container and its list are both created on START_DOCUMENT, so they exist
		    		// before any "data" or "order" tag arrives.
		    		userOrders = new UserOrders();
		            userOrderList = new ArrayList<UserOrder>();
	                break;  
		    		
	            case XmlPullParser.START_TAG:
	            	if("data".equals(parser.getName())){
		    			userOrders.setResult(parser.getAttributeValue(null, "result"));
		    			userOrders.setMessage(parser.getAttributeValue(null, "message"));
		    		}
	            	// Each "order" element's attributes fill a new UserOrder. Values stay as
	            	// strings; for example, ticketCount="2" is stored as "2" with no number
	            	// conversion.
	            	if ("order".equals(parser.getName())) {
	            		userOrder = new UserOrder();
	            		userOrder.setTicketCount(parser.getAttributeValue(null, "ticketCount"));
	            		userOrder.setConfirmationId(parser.getAttributeValue(null, "confirmationId"));
	            		userOrder.setCinemaId(parser.getAttributeValue(null, "cinemaId"));
	            		userOrder.setCinemaLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
	            		userOrder.setCinemaName(parser.getAttributeValue(null, "cinemaName"));
	            		userOrder.setShowDate(parser.getAttributeValue(null, "showDate"));
	            		userOrder.setShowTime(parser.getAttributeValue(null, "showTime"));
	            		userOrder.setFilmId(parser.getAttributeValue(null, "filmId"));
	            		userOrder.setFilmName(parser.getAttributeValue(null, "filmName"));
	            		userOrder.setPriceTotal(parser.getAttributeValue(null, "priceTotal"));
	            		userOrder.setFee(parser.getAttributeValue(null, "fee"));
	            	}
	            	break;
	            	
	            case XmlPullParser.END_TAG:
	            	// On an order's end tag the finished order is appended and the local cleared.
	            	// The null check then stops a later end tag from adding the same object twice.
	            	if ("order".equals(parser.getName())) {
	            		if (userOrder != null && userOrderList != null) {
				            userOrderList.add(userOrder);  
				            userOrder = null;
	            		}
	            	}
	            	// On the "data" end tag the collected list is attached. For example, a data
	            	// element holding three order elements yields a list of three. If no "data"
	            	// element closes, the list is never attached.
	            	if ("data".equals(parser.getName())) {
	            		if (userOrderList != null && userOrders != null) {
				            userOrders.setUserOrderList(userOrderList);
				            userOrderList = null;
	            		}
	            	}
	            	break;
		    	}
		    	type = parser.next();  
		    }
		    read.close(); 
		} finally {
	    	if (read != null) {
	    		read.close();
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
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		// These locals cover two levels of nesting: cinema entries, each with its own list of hold
		// details, collected under one UserPosOrders.
		GoodsUserOrders goodsUserOrders = null;
		List<GoodsHoldDetail> listHoldDetail = null;
		GoodsHoldDetail goodsHoldDetail = null;
		List<GoodsUserOrders> listGoodsUserOrders = null;
		UserPosOrders userPosOrders = null;
		try {
			parser.setInput(read);
		    int type = parser.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		userPosOrders = new UserPosOrders();
		    		listGoodsUserOrders = new ArrayList<GoodsUserOrders>();
		            break;
		            
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(parser.getName())) {
		    			userPosOrders.setResult(parser.getAttributeValue(null, "result"));
		    			userPosOrders.setMessage(parser.getAttributeValue(null, "message"));
		    			// The cinema list is created again when "data" opens, replacing the one
		    			// from START_DOCUMENT. Cinemas are collected only into the list opened by
		    			// the most recent "data" element.
		    			listGoodsUserOrders = new ArrayList<GoodsUserOrders>();
		            }
	    			if("cinema".equals(parser.getName())) {
	    				// Every cinema starts a fresh hold-detail list, so each detail is grouped
	    				// under the cinema element that encloses it.
	    				goodsUserOrders = new GoodsUserOrders();
	    				listHoldDetail = new ArrayList<GoodsHoldDetail>();
	    				goodsUserOrders.setCinemaId(parser.getAttributeValue(null, "cinemaId"));
	    				goodsUserOrders.setCinemaLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
	    				goodsUserOrders.setCinemaName(parser.getAttributeValue(null, "cinemaName"));
	    			}
	    			// Each holdDetail's attributes go into a new GoodsHoldDetail. The status is
	    			// read into a local first and set last, with the same result as setting it in
	    			// place.
	    			if("holdDetail".equals(parser.getName())) {
	    				goodsHoldDetail = new GoodsHoldDetail();
	    				String status = parser.getAttributeValue(null, "status");
	    				goodsHoldDetail.setId(parser.getAttributeValue(null, "id"));
	    				goodsHoldDetail.setDatetime(parser.getAttributeValue(null, "datetime"));
	    				goodsHoldDetail.setUser(parser.getAttributeValue(null, "user"));
	    				goodsHoldDetail.setWorkstation(parser.getAttributeValue(null, "workstation"));
	    				goodsHoldDetail.setTotal(parser.getAttributeValue(null, "total"));
	    				goodsHoldDetail.setStatus(status);
	    			}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:
		    		// On a holdDetail end tag the current detail is appended to the enclosing
		    		// cinema's list and the local is cleared.
		    		if ("holdDetail".equals(parser.getName())) {
	            		if (goodsHoldDetail != null && listHoldDetail != null) {
	            			listHoldDetail.add(goodsHoldDetail);
	            			goodsHoldDetail = null;
	            		}
		    		}
	                // On a cinema end tag its detail list is attached and the cinema is appended.
	                // Nulling listHoldDetail makes the guard skip a repeated end tag. For example,
	                // two cinemas holding three and one details give a list of two entries with
	                // three and one details each.
	                if("cinema".equals(parser.getName())){
	                	if (listHoldDetail != null && goodsUserOrders != null) {
		                	goodsUserOrders.setListHoldDetail(listHoldDetail);
		                	// listGoodsUserOrders is non-null from the "data" start tag until the
		                	// "data" end tag. Cinemas are expected to appear inside that span.
		                	listGoodsUserOrders.add(goodsUserOrders);
		                	listHoldDetail = null;
	                	}
	                }
	                // Closing "data" hands the cinema list to the result and clears the local.
	                // After this, the guard on that list skips any later "data" end tag.
	                if("data".equals(parser.getName())){
	                	if (listGoodsUserOrders != null && userPosOrders != null) {
		                	userPosOrders.setListGoodsUserOrders(listGoodsUserOrders);
		                	listGoodsUserOrders = null;
	                	}
	                }
	                break;
	                
		    	}
		    	type = parser.next();
		    }
		    read.close();
		} finally {
	    	if (read != null) {
	    		read.close();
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
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		UserRecords userRecords = null;
		List<UserRecord> listRecord = null;
		UserRecord userRecord = null;
		try {
			parser.setInput(read);
		    int type = parser.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		// The container and record list are created on START_DOCUMENT, before any tag.
		    		userRecords = new UserRecords();
		    		listRecord = new ArrayList<UserRecord>();
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		// A start tag is either the "data" header, which also carries totalPoint, or a
		    		// "record". The else-if tests them as alternatives.
		    		if("data".equals(parser.getName())) {
		    			userRecords.setResult(parser.getAttributeValue(null, "result"));
		    			userRecords.setMessage(parser.getAttributeValue(null, "message"));
		    			userRecords.setTotalPoint(parser.getAttributeValue(null, "totalPoint"));
		    		} else if ("record".equals(parser.getName())) {
		    			// Each record's name, point and date are kept as the strings found in its
		    			// attributes.
		    			userRecord = new UserRecord();
		    			userRecord.setName(parser.getAttributeValue(null, "name"));
		    			userRecord.setPoint(parser.getAttributeValue(null, "point"));
		    			userRecord.setDate(parser.getAttributeValue(null, "date"));
		    		}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:
		    		// A record is appended when its end tag closes it, and the local is cleared.
		    		// On the "data" end tag the gathered list is attached; a data element with
		    		// five records gives a list of five.
		    		if ("record".equals(parser.getName())) {
			    		if (userRecord != null && listRecord != null) {
			    			listRecord.add(userRecord);
			    			userRecord = null;
			    		}
		    		} else if ("data".equals(parser.getName())) {
		    			if (listRecord != null && userRecords != null) {
		    				userRecords.setListRecord(listRecord);
		    				listRecord = null;
		    			}
		    		}
		    		break;		    		
		    	}
		    	type = parser.next();
		    }
		    read.close();
		} finally {
	    	if (read != null) {
	    		read.close();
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
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(result.toString());
		List<Cinema> cinemas = null;
		Cinema cinema = null;
		try {
			parser.setInput(read);
		    int type = parser.getEventType();  
		    while (type != XmlPullParser.END_DOCUMENT ) {
		    	switch (type) {
		    	case XmlPullParser.START_DOCUMENT:
		    		break;
		    		
		    	case XmlPullParser.START_TAG:
		    		// The cinema list is created only when a "cinemas" element opens. If the
		    		// response has none, the method returns null.
		    		if("cinemas".equals(parser.getName())) {
		    			cinemas = new ArrayList<Cinema>();
		    		}
		    		// Each "cinema" element fills a new Cinema from its id, linkId, name and local
		    		// attributes.
		    		if ("cinema".equals(parser.getName())) {
		    			cinema = new Cinema();
		    			cinema.setId(parser.getAttributeValue(null, "id"));
		    			cinema.setLinkId(parser.getAttributeValue(null, "linkId"));
		    			cinema.setName(parser.getAttributeValue(null, "name"));
		    			cinema.setLocal(parser.getAttributeValue(null, "local"));
		    		}
		    		break;
		    		
		    	case XmlPullParser.END_TAG:  
		    		// On each cinema end tag the current Cinema is appended. This requires the
		    		// enclosing "cinemas" element to have created the list first.
		    		if ("cinema".equals(parser.getName())) {
		    			cinemas.add(cinema);
		    		}
		    		break;
		    	}
		    	type = parser.next();
		    }
		    read.close();
		} finally {
			if (read != null) {
				read.close();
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
	    XmlPullParser parser = Xml.newPullParser();
	    StringReader read = new StringReader(resultObject.toString());
	    try {
			parser.setInput(read);
	        int type = parser.getEventType(); 
	        while ( type != XmlPullParser.END_DOCUMENT ) {  
	        	switch (type) {
	        	case XmlPullParser.START_DOCUMENT:
	        		// The Message is created on START_DOCUMENT, so a response without a "data"
	        		// element still returns an empty, non-null Message.
	        		result = new Message();
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		// Only the result and message attributes of "data" are read, the same as in
	        		// registration.
	        		if("data".equals(parser.getName())) {
	        			result.setResult(parser.getAttributeValue(null, "result"));
	        			result.setMessage(parser.getAttributeValue(null, "message"));
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:  
	        		break;
	        	}
		         type = parser.next();
	        }
	        read.close();
	    } finally {
	    	if (read != null) {
	    		read.close();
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
	    XmlPullParser parser = Xml.newPullParser();
	    StringReader read = new StringReader(resultObject.toString());
	    // goodHolder stays null until a "data" element opens, so the method returns null for a
	    // response without one.
	    Goodsholder goodHolder = null;
	    List<Good> listGoods = null;
	    Good good = null;
	    try {
			parser.setInput(read);
	        int type = parser.getEventType();
	        while ( type != XmlPullParser.END_DOCUMENT ) {
	        	switch (type) {
	        	case XmlPullParser.START_DOCUMENT:
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		// The holder is created when "data" opens and takes its result and message
	        		// attributes.
	        		if("data".equals(parser.getName())){
	        			goodHolder = new Goodsholder();
	        			goodHolder.setResult(parser.getAttributeValue(null, "result"));
	        			goodHolder.setMessage(parser.getAttributeValue(null, "message"));
	        		}
	        		// The holdDetail attributes are copied onto the same holder instead of a
	        		// separate object, so one response describes one order. This branch requires
	        		// "data" to have opened first, and it starts the goods list.
	        		if ("holdDetail".equals(parser.getName())) {
	        			goodHolder.setId(parser.getAttributeValue(null, "id"));
        				goodHolder.setDatetime(parser.getAttributeValue(null, "datetime"));
        				goodHolder.setUser(parser.getAttributeValue(null, "user"));
        				goodHolder.setWorkstation(parser.getAttributeValue(null, "workstation"));
        				goodHolder.setTotal(parser.getAttributeValue(null, "total"));
        				goodHolder.setStatus(parser.getAttributeValue(null, "status"));
        				goodHolder.setPass(parser.getAttributeValue(null, "pass"));
        				listGoods = new ArrayList<Good>();
	        		}
	        		// Each "good" element becomes a new Good. Its price, count and total stay as
	        		// strings.
	        		if ("good".equals(parser.getName())) {
	        			good = new Good();
	        			good.setId(parser.getAttributeValue(null, "id"));
	        			good.setName(parser.getAttributeValue(null, "name"));
	        			good.setPrice(parser.getAttributeValue(null, "price"));
	        			good.setCount(parser.getAttributeValue(null, "count"));
	        			good.setTotal(parser.getAttributeValue(null, "total"));
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		// On a good's end tag the item is added to the current goods list and the
	        		// local is cleared.
	        		if ("good".equals(parser.getName())) {
	        			if (good != null && listGoods != null) {
	        				listGoods.add(good);
	        				good = null;
	        			}
	        		}
	        	// On the holdDetail end tag the goods list is attached to the holder. A holdDetail
	        	// with two good elements leaves the holder with a two-item list.
	        	if ("holdDetail".equals(parser.getName())) {
	        		if (listGoods != null && goodHolder != null) {
	        			goodHolder.setListGood(listGoods);
	    				listGoods = null;
	        		}
	    		}
	        		break;
	        	}
		        type = parser.next();
	        }
	        read.close();
	    } finally {
	    	if (read != null) {
	    		read.close();
	    	}
	    }
		return goodHolder;
	}
	
}
