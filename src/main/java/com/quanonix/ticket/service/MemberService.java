/*
 * Calls a web service operation for each member-card action (binding and unbinding cards, creating
 * a card, reading card details, grades, use policies, orders, recharge and marking records, the
 * login lookup, and changing details or the password) and turns the XML text of each reply into
 * model objects. Most methods stream the reply through an XmlPullParser and switch on the event
 * type, creating the result object at START_DOCUMENT and filling it from the tags that follow. The
 * card-detail queries instead build a DOM tree in parserCardInfo and set MemberCardInfo fields by
 * reflection from a name-to-Field map. Every method is static and makes its own parser and reader,
 * so calls share no state but the logger. Each reply must be non-null, since its toString is read.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.MemberCard;
import com.quanonix.ticket.model.MemberCardGrade;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.Record;
import com.quanonix.ticket.model.Records;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.model.UserOrder;
import com.quanonix.ticket.model.UserOrders;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MemberService {

	/**
	 * The logger is named by a fixed string rather than by the class, so logging configuration has
	 * to refer to "MemberService".
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger("MemberService");
	
	/**
	 * Passes all six arguments in order to the conditional binding call and reduces the reply to a
	 * Message. Only the result and message attributes of the data element are read, and all other
	 * elements are skipped. If no data element appears, the Message is returned with neither value
	 * set.
	 */
	public static Message phoneUserCardRelation(String argPhoneUserName,String argCardRelationTypeId,String argCardFacadeCd,String argCardPass,String argBindKey,String argBindValue) throws XmlPullParserException, IOException{
		Object args=WebService.phoneUserCardRelationConditional(argPhoneUserName, argCardRelationTypeId, argCardFacadeCd, argCardPass, argBindKey, argBindValue);
		LOGGER.debug("Response from [phoneUserCardRelationConditional] : {}",args);
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		Message resultMessage=null;
		
		try{
			
		parser.setInput(read);
		// Right after setInput the parser reports START_DOCUMENT, so the first pass through the
		// switch creates the Message before any START_TAG branch can call a setter on it.
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				resultMessage=new Message();
				break;
			case XmlPullParser.START_TAG:
				// If the reply held several data elements, each would overwrite the previous
				// values, leaving the last one's attributes in the result.
				if("data".equals(parser.getName())){
						resultMessage.setResult(parser.getAttributeValue(null, "result"));
						resultMessage.setMessage(parser.getAttributeValue(null, "message"));
					}
				break;
			}
			eventType=parser.next();
			}
		
		
		read.close();

		return resultMessage;
		
		}finally{
			
			if(read!=null){
				
				read.close();
			}
		
		}
	}
	
	/**
	 * The caller supplies the map from XML element name to MemberCardInfo field. A child of card
	 * whose name is not a key in that map is only logged, so the map decides which values can
	 * reach the result.
	 */
	public static MemberCardInfo getMemberCardInfo(String cinemaLinkId, String cardFacadeCd, String cardPass,
			Map<String, Field> map) throws ParserConfigurationException, SAXException, IOException {
		Object result = WebService.qryMemberCardInfo(cinemaLinkId, cardFacadeCd, cardPass);
		LOGGER.debug("Response from[qryMemberCardInfo]:{}", result.toString());
		return parserCardInfo(result,map);
	}

	/**
	 * Parses the whole reply into a DOM tree and copies the root's result and message attributes.
	 * It then takes the first card element and sets one MemberCardInfo field for each child
	 * element whose content is a single text node. Problems in the reply, such as a non-zero
	 * result, zero or several cards, or unknown or non-text children, are logged but never stop
	 * parsing, and the partly filled object is returned. Errors from the builder itself propagate
	 * as SAXException or IOException.
	 */
	private static MemberCardInfo parserCardInfo(Object result, Map<String, Field> map)
			throws ParserConfigurationException, SAXException, IOException {
		// 拿到一个DOM解析器工厂
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 拿到一个解析器
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 不加载外部实体
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// 添加要解析的数据源，即返回的字符串
		Document dom = builder.parse(new InputSource(new StringReader(result.toString())));
		MemberCardInfo memberCardInfo = new MemberCardInfo();
		Element root = dom.getDocumentElement();
		// DOM getAttribute returns an empty string, not null, when the attribute is absent, so the
		// equals call below does not throw on a reply without a result attribute.
		String resultCode = root.getAttribute("result");
		String message = root.getAttribute("message");
		memberCardInfo.setResult(resultCode);
		memberCardInfo.setMessage(message);
		// Only "0" is treated as success. Any other code is logged, and parsing carries on so that
		// the server's message and any card fields still reach the caller.
		if (!resultCode.equals("0")) {
			LOGGER.error("the [result] element is not 0.");
		}
		// getElementsByTagName searches all descendants in document order, so a card nested below
		// another element is found too, and the first match wins when there are several.
		NodeList cards = root.getElementsByTagName("card");
		if (cards.getLength() > 1) {
			LOGGER.warn("the [data] element contains more than one [card] element");
		}else if(cards.getLength()<1){
			LOGGER.error("the [data] element contains no [card] element");
		}
		// With no card element, item(0) returns null. Null fails the instanceof test, the cast
		// below yields null, and the method returns at the null check with only result and message
		// set.
		Node cardNode = cards.item(0);
		if(!(cardNode instanceof Element)){
			LOGGER.error("the [card] node is not an element");
		}
		Element card = (Element) cardNode;
		
		if (card == null) {
			return memberCardInfo;
		} else {
			NodeList childNodes = card.getChildNodes();
			int childNodesLength = childNodes.getLength();
			// Only the direct children of card are mapped. Attributes on card and any deeper
			// descendants are not read.
			for(int i=0;i<childNodesLength;i++){
				Node item = childNodes.item(i);
				String nodeName = item.getNodeName();
				// Whitespace between child elements arrives as text nodes, so those are skipped
				// here rather than being looked up as fields.
				if(!(item instanceof Element)){
					LOGGER.trace("Ignoring the non-element node {}", nodeName);
					continue;
				}
				
				Node childNode=item.getFirstChild();
				// A value is taken only when the element has exactly one child and that child is
				// text, which in DOM includes CDATA. For example, <x>100</x> yields "100". An
				// empty <x/> has a null first child, and <x>1<!--c-->2</x> has three children, so
				// both are logged and the field is left unset.
				if(item.getChildNodes().getLength()>1 || (!(childNode instanceof Text))){
					LOGGER.warn("The node {} is not a pure text node, value not get", nodeName);
				}
				else{
					String nodeValue = childNode.getNodeValue();
					// The lookup uses the exact, case-sensitive element name as the key.
					Field field = map.get(nodeName);
					if(field==null){
						LOGGER.warn("{} cannot find in mapping POJO",nodeName);
					}
					else{
						try {
							// The value is always a String. A field of another type raises
							// IllegalArgumentException, and a field that cannot be accessed raises
							// IllegalAccessException. Either way the problem is logged and the
							// loop moves on to the next child.
							field.set(memberCardInfo, nodeValue);
						} catch (IllegalArgumentException e) {
							LOGGER.warn("type mismatch {} cannot fill, expect [{}], acutual [{}]",new Object[] {nodeName,field.getType(),nodeValue.getClass()});
						} catch (IllegalAccessException e) {
							LOGGER.error("Cannot access {}", nodeName);
						}
					}
				}
			}
		}
		return memberCardInfo;
	}

	
	/**
	 * Passes the new card's details on to the web service. It reads back the result and message
	 * attributes of data plus the text of the cardFacadeCd, minInAmt and transactFee elements,
	 * wherever those elements appear in the reply.
	 */
	public static MemberCard createMemberCard(String argCinemaId,
			String argCinemaLinkId, String argCardPass, String argUsePolicyId,
			String argToken, String argCardUserId, String argBalance,
			String argIdCard, String argAddress, String argMobilePhone,
			String argBirthdate, String argMailAddress, String argPhone) throws XmlPullParserException, IOException {
		
		Object args = WebService.createMemberCard(argCinemaId, argCinemaLinkId, argCardPass, argUsePolicyId, argToken, argCardUserId, argBalance, argIdCard, argAddress, argMobilePhone, argBirthdate, argMailAddress, argPhone);
		LOGGER.debug("Response from [createMemberCard] : {}",args);
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		MemberCard memberCard=null;
		try{
		parser.setInput(read);
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				memberCard=new MemberCard();
				break;
			case XmlPullParser.START_TAG:
				if("data".equals(parser.getName())){
					memberCard.setResult(parser.getAttributeValue(null, "result"));
					memberCard.setMessage(parser.getAttributeValue(null, "message"));
				}else if("cardFacadeCd".equals(parser.getName())){
						// nextText returns the element's text and leaves the parser on its
						// END_TAG, so the following next() moves past this element. It throws
						// XmlPullParserException if the element contains child elements.
						memberCard.setCardFacadeCd(parser.nextText());
					}else if("minInAmt".equals(parser.getName())){
						memberCard.setMinInAmt(parser.nextText());
					}else if("transactFee".equals(parser.getName())){
						memberCard.setTransactFee(parser.nextText());
					}
				break;
			}
			eventType=parser.next();
			}
		
		
		read.close();
		
		return memberCard;

		}finally{
			
			if(read!=null){
				
				read.close();
			}
		
		}
	}
	
	/**
	 * Collects one MemberCardGrade for each cardGrade element, taking every value from that
	 * element's attributes. The result and message of data are not read here. The list is created
	 * at START_DOCUMENT, so a reply with no cardGrade elements yields an empty list rather than
	 * null.
	 */
	public static List<MemberCardGrade> qryGradeList(String argCinemaId,
			String argCinemaLinkId) throws XmlPullParserException, IOException{
		
		Object args = WebService.qryGradeList(argCinemaId, argCinemaLinkId);
		LOGGER.debug("Response from [qryGradeList] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		List<MemberCardGrade> memberCardGradeList=null;
		MemberCardGrade memberCardGrade=null;
		
		try{
		
		parser.setInput(read);
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				memberCardGradeList=new ArrayList<MemberCardGrade>();
				break;
				
			case XmlPullParser.START_TAG:
				if("cardGrade".equals(parser.getName())){
					memberCardGrade=new MemberCardGrade();
					memberCardGrade.setGradeId(parser.getAttributeValue(null, "gradeId"));
					memberCardGrade.setGradeDesc(parser.getAttributeValue(null, "gradeDesc"));
					memberCardGrade.setUsePolicyId(parser.getAttributeValue(null, "usePolicyId"));
					memberCardGrade.setUsePolicyDesc(parser.getAttributeValue(null, "usePolicyDesc"));
					memberCardGrade.setConsumeTm(parser.getAttributeValue(null, "consumeTm"));
					memberCardGrade.setGradeType(parser.getAttributeValue(null, "gradeType"));
				}
				break;
			// A grade is appended only when its end tag is reached. Clearing the reference
			// afterwards means an end tag with no matching new start cannot append the same object
			// twice.
			case XmlPullParser.END_TAG:
				if("cardGrade".equals(parser.getName())){
					if(memberCardGrade!=null&&memberCardGradeList!=null){
						memberCardGradeList.add(memberCardGrade);
						memberCardGrade=null;
					}
				}
				break;
			}
			eventType=parser.next();
			}
		
		read.close();

		return memberCardGradeList;
		
		}finally{
			
			if(read!=null){
				
				read.close();
				
			}
		}
	}
	
	/**
	 * Builds a single MemberCardGrade from the policy-detail reply. The usePolicyId comes from the
	 * card element's attribute, while the flags, limits and amounts come from the text of the
	 * named elements. A value stays unset when its element is missing.
	 */
	public static MemberCardGrade qryUsePolicyDetail(String argCinemaId,String argCinemaLinkId,String argUsePolicyId) throws XmlPullParserException, IOException{
		Object args=WebService.qryUsePolicyDetail(argCinemaId, argCinemaLinkId, argUsePolicyId);
		LOGGER.debug("Response from [qryUsePolicyDetail] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		MemberCardGrade memberCardGrade=null;
		
		try{
			parser.setInput(read);
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					
					memberCardGrade=new MemberCardGrade();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						memberCardGrade.setResult(parser.getAttributeValue(null, "result"));
						memberCardGrade.setMessage(parser.getAttributeValue(null, "message"));
					}else if("card".equals(parser.getName())){
						memberCardGrade.setUsePolicyId(parser.getAttributeValue(null, "usePolicyId"));
					}else if("useNormalFlag".equals(parser.getName())){
						memberCardGrade.setUseNormalFlag(parser.nextText());
					}else if("maxDiscountTicketsPerDay".equals(parser.getName())){
						memberCardGrade.setMaxDiscountTicketsPerDay(parser.nextText());
					}else if("firstMinInAmt".equals(parser.getName())){
						memberCardGrade.setFirstMinInAmt(parser.nextText());
					}else if("minInAmt".equals(parser.getName())){
						memberCardGrade.setMinInAmt(parser.nextText());
					}else if("transactAmtMoney".equals(parser.getName())){
						memberCardGrade.setTransactAmtMoney(parser.nextText());
					}else if("transactValidityPeriod".equals(parser.getName())){
						memberCardGrade.setTransactValidityPeriod(parser.nextText());
					}else if("transactFee".equals(parser.getName())){
						memberCardGrade.setTransactFee(parser.nextText());
					}else if("maxDiscountTicketsPerShow".equals(parser.getName())){
						memberCardGrade.setMaxDiscountTicketsPerShow(parser.nextText());
					}
					break;
				}
				eventType=parser.next();
				}
			
			read.close();

			return memberCardGrade;
			
			}finally{
		
				if(read!=null){
			
					read.close();
				}
		
		}
	}
	
	/**
	 * Reduces the unbind reply to the result and message attributes of data, parsed the same way
	 * as phoneUserCardRelation. The reader is created inside the try block, so the finally block
	 * skips close only when toString or the reader constructor throws.
	 */
	public static Message phoneUserCardUnrelation(String CardRelationTypeId,String CardFacadeCd) throws XmlPullParserException, IOException{
		Object args=WebService.phoneUserCardUnrelation(CardRelationTypeId, CardFacadeCd);
		LOGGER.debug("Reponse from [phoneUserCardUnrelation] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=null;
		Message message=null;
		
		try{
		read=new StringReader(args.toString());
		parser.setInput(read);
	
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					message=new Message();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						message.setResult(parser.getAttributeValue(null, "result"));
						message.setMessage(parser.getAttributeValue(null, "message"));
					}
					break;
			}
			eventType=parser.next();
		}
		return message;
		}finally{
			if(read!=null){
				read.close();
			}
			
		}
	}
	
	/**
	 * Differs from phoneUserCardUnrelation only in also passing the card password to the web
	 * service. The reply is reduced to the same result and message pair.
	 */
	public static Message phoneUserCardUnrelation_beta(String CardRelationTypeId,String CardFacadeCd,String CardPass) throws XmlPullParserException, IOException{
		Object args=WebService.phoneUserCardUnrelation_beta(CardRelationTypeId, CardFacadeCd, CardPass);
		LOGGER.debug("Reponse from [phoneUserCardUnrelation_beta] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=null;
		Message message=null;
		
		try{
		read=new StringReader(args.toString());
		parser.setInput(read);
	
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					message=new Message();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						message.setResult(parser.getAttributeValue(null, "result"));
						message.setMessage(parser.getAttributeValue(null, "message"));
					}
					break;
			}
			eventType=parser.next();
		}
		return message;
		}finally{
			if(read!=null){
				read.close();
			}
			
		}
	}
	
	/**
	 * Streams the order-history reply into a UserOrders. The attributes of data become result and
	 * message, and each order element's attributes become one UserOrder. The collected list is
	 * attached only when data closes.
	 */
	public static UserOrders qryMemberCardOrders(String argCinemaLinkId,
			String argCardFacadeCd, String argCardPass, String argStartDate,
			String argEndDate) throws XmlPullParserException, IOException {
		
		Object args=WebService.qryMemberCardOrders(argCinemaLinkId, argCardFacadeCd, argCardPass, argStartDate, argEndDate);
		LOGGER.debug("Reponse from [qryMemberCardOrders] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		UserOrders userOrders=null;
		List<UserOrder> userOrderList=null;
		UserOrder userOrder=null;
		
		try{
		parser.setInput(read);
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				userOrders=new UserOrders();
				userOrderList=new ArrayList<UserOrder>();
				break;
				
			case XmlPullParser.START_TAG:
				if("data".equals(parser.getName())){
					userOrders.setResult(parser.getAttributeValue(null, "result"));
					userOrders.setMessage(parser.getAttributeValue(null, "message"));
				}if("order".equals(parser.getName())){
					// Every order value is an attribute, and XmlPullParser returns null for an
					// absent attribute, so missing values are stored as null.
					userOrder=new UserOrder();
					userOrder.setCinemaId(parser.getAttributeValue(null, "cinemaId"));
					userOrder.setCinemaLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
					userOrder.setCinemaName(parser.getAttributeValue(null, "cinemaName"));
					userOrder.setTicketCount(parser.getAttributeValue(null, "ticketCount"));
					userOrder.setShowDate(parser.getAttributeValue(null, "showDate"));
					userOrder.setShowTime(parser.getAttributeValue(null, "showTime"));
					userOrder.setFilmId(parser.getAttributeValue(null, "filmId"));
					userOrder.setFilmName(parser.getAttributeValue(null, "filmName"));
					userOrder.setAmt(parser.getAttributeValue(null, "amt"));
					userOrder.setBalanceBefore(parser.getAttributeValue(null, "balanceBefore"));
					userOrder.setBalanceAfter(parser.getAttributeValue(null, "balanceAfter"));
					userOrder.setAmtRefund(parser.getAttributeValue(null, "amtRefund"));
					userOrder.setMarking(parser.getAttributeValue(null, "marking"));
					userOrder.setMarkingRefund(parser.getAttributeValue(null, "markingRefund"));
					userOrder.setRefundFlg(parser.getAttributeValue(null, "refundFlg"));
				}
				break;
				
			case XmlPullParser.END_TAG:
				if("order".equals(parser.getName())){
					if(userOrder!=null&&userOrderList!=null){
						userOrderList.add(userOrder);
						userOrder=null;
					}
				}if("data".equals(parser.getName())){
					if(userOrderList!=null&&userOrders!=null){
						userOrders.setUserOrderList(userOrderList);
						userOrderList=null;
					}
				}
				break;
				
			}
			
			eventType=parser.next();
		}
		
		read.close();

		return userOrders;
		
		}finally{
			
			if(read!=null){
				read.close();
			}
			
		}
	}

	/**
	 * Passes all twelve arguments in order to the web service and returns only the result and
	 * message attributes of data.
	 */
	public static Message modifyMemberCardInfo(String argCinemaLinkId,
			String argCardFacadeCd, String argCardPass, String argCardUserId, String argToken,
			String argIdCard, String argAddress, String argMobilePhone,
			String argBrthdate, String argMailAddress, String argPhone,
			String argSex) throws XmlPullParserException, IOException {
		
		Object args=WebService.modifyMemberCardInfo(argCinemaLinkId, argCardFacadeCd, argCardPass, argCardUserId, argToken, argIdCard, argAddress, argMobilePhone, argBrthdate, argMailAddress, argPhone, argSex);
		LOGGER.debug("Response from [modifyMemberCardInfo] : {}",args);
		Message result=null;
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		
		try{
		parser.setInput(read);
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				result=new Message();
				break;
			case XmlPullParser.START_TAG:
				if("data".equals(parser.getName())){
					result.setResult(parser.getAttributeValue(null, "result"));
					result.setMessage(parser.getAttributeValue(null, "message"));
				}
				break;
			}
			eventType=parser.next();
			}
		
		
		read.close();

		return result;
	
		} finally {
			if (read != null) {
				read.close();
			}
		}
	}
	
	/**
	 * Uses the same streaming layout as qryMemberCardOrders. Each record element's recharge
	 * attributes fill one Record, and the Records are given the list when data closes.
	 */
	public static Records qryMemberCardRechargeRecords(String argCinemaLinkId,
			String argCardFacadeCd, String argCardPass, String argStartDate,
			String argEndDate) throws XmlPullParserException, IOException {
		
		Object args=WebService.qryMemberCardRechargeRecords(argCinemaLinkId, argCardFacadeCd, argCardPass, argStartDate, argEndDate);
		LOGGER.debug("Reponse from [qryMemberCardRechargeRecords] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		Records records=null;
		List<Record> recordList=null;
		Record record=null;
		
		try{
		parser.setInput(read);
		int eventType=parser.getEventType();
		
		while(eventType!=XmlPullParser.END_DOCUMENT){
			
			switch(eventType){
			
			case XmlPullParser.START_DOCUMENT:
				
				records=new Records();
				recordList=new ArrayList<Record>();
				break;
				
			case XmlPullParser.START_TAG:
				if("data".equals(parser.getName())){
					records.setResult(parser.getAttributeValue(null, "result"));
					records.setMessage(parser.getAttributeValue(null, "message"));
				}if("record".equals(parser.getName())){
					record=new Record();
					record.setCinemaLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
					record.setCinemaName(parser.getAttributeValue(null, "cinemaName"));
					record.setRechargeDate(parser.getAttributeValue(null, "rechargeDate"));
					record.setRechargeAmt(parser.getAttributeValue(null, "rechargeAmt"));
					record.setBalanceBefore(parser.getAttributeValue(null, "balanceBefore"));
					record.setBalanceAfter(parser.getAttributeValue(null, "balanceAfter"));
					record.setRechargeMarking(parser.getAttributeValue(null, "rechargeMarking"));
				}
				break;
				
			case XmlPullParser.END_TAG:
				
				if("record".equals(parser.getName())){
					if(record!=null&&recordList!=null){
						recordList.add(record);
						record=null;
					}
				}
				if("data".equals(parser.getName())){
					if(recordList!=null&&records!=null){
						records.setListRecord(recordList);
						recordList=null;
					}
				}
				break;
			}
			eventType=parser.next();
		}
		
		read.close();
		
		return records;
		
		}finally{
			if(read!=null){
				read.close();
			}
		}
	}
	
	/**
	 * Fills the same Records and Record types as the recharge query, but from the markingDate,
	 * marking, refundMarking and method attributes, so the recharge fields of each Record stay
	 * unset. The first argument passed on is a relation type id, not a cinema link id.
	 */
	public static Records qryMemberCardMarkingRecords(
			String argCardRelationTypeId, String argCardFacadeCd,
			String argCardPass, String argStartDate, String argEndDate) throws XmlPullParserException, IOException {
		
		Object args=WebService.qryMemberCardMarkingRecords(argCardRelationTypeId, argCardFacadeCd, argCardPass, argStartDate, argEndDate);
		LOGGER.debug("Reponse from [qryMemberCardMarkingRecords] : {}",args);
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		Records records=null;
		List<Record> recordList=null;
		Record record=null;
		
		try{
		parser.setInput(read);
		int eventType=parser.getEventType();
		
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				records=new Records();
				recordList=new ArrayList<Record>();
				
				break;
			case XmlPullParser.START_TAG:
				if("data".equals(parser.getName())){
					records.setResult(parser.getAttributeValue(null, "result"));
					records.setMessage(parser.getAttributeValue(null, "message"));
				}else if("record".equals(parser.getName())){
					
					record=new Record();
					
					record.setCinemaLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
					record.setCinemaName(parser.getAttributeValue(null, "cinemaName"));
					record.setMarkingDate(parser.getAttributeValue(null, "markingDate"));
					record.setMarking(parser.getAttributeValue(null, "marking"));
					record.setRefundMarking(parser.getAttributeValue(null, "refundMarking"));
					record.setMethod(parser.getAttributeValue(null, "method"));
				}
				
				break;
			case XmlPullParser.END_TAG:
				
				if("record".equals(parser.getName())){
					if(record!=null&&recordList!=null){
						recordList.add(record);
						record=null;
					}
				}else if("data".equals(parser.getName())){
					// As in the order parser, the list is attached once, at the data end tag.
					// Records that close afterwards find the list variable null and are not kept.
					if(recordList!=null&&records!=null){
						records.setListRecord(recordList);
						recordList=null;
					}
				}
				
				break;
			}
			
			eventType=parser.next();
		}
		
		read.close();
	
		return records;
		
		} finally {
			if (read != null) {
				read.close();
			}
		}
	}
	
	/**
	 * Lists the cards bound to the given user name. Parse errors propagate to the caller as
	 * checked exceptions.
	 */
	public static UserCards phoneUserCardRelationList(String username) throws XmlPullParserException, IOException {
		
		Object args = WebService.phoneUserCardRelationList(username);
		LOGGER.debug("Response from [phoneUserCardRelationList] : {}",args);
		return parserCardList(args);
		
	}
	
	/**
	 * Unlike phoneUserCardRelationList, this catches parse and read errors, prints them, and
	 * returns null. Callers must therefore handle a null UserCards as well as one whose result
	 * attribute reports failure. An exception thrown by the web service call itself is outside the
	 * try block and is not caught here.
	 */
	public static UserCards phoneUserCardRelationMatchList(String searchKey,String searchValue) {
		
		Object args = WebService.phoneUserCardRelationMatchList(searchKey,searchValue);
		LOGGER.debug("Response from [phoneUserCardRelationMatchList] : {}",args);
		UserCards userCards = null;
		try {
			userCards = parserCardList(args);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userCards;
		
	}

	/**
	 * Shared by both card-list lookups. A cardRelation start tag opens a new CardRelation, the
	 * text of its child elements fills it, and its end tag appends it to the list. The list is
	 * attached to the UserCards when data closes.
	 */
	private static UserCards parserCardList(Object args) throws XmlPullParserException,
			IOException {
		
		UserCards userCards=null;
		List<CardRelation> cardList=null;
		CardRelation card=null;
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(args.toString());
		try{
			parser.setInput(read);
			int eventType=parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						userCards=new UserCards();
						cardList=new ArrayList<CardRelation>();
						break;
					case XmlPullParser.START_TAG:
						if("data".equals(parser.getName())){
							userCards.setResult(parser.getAttributeValue(null, "result"));
							userCards.setMessage(parser.getAttributeValue(null, "message"));
						}else if("cardRelation".equals(parser.getName())){
							// The card variable is non-null only between a cardRelation's start
							// and end tags, so the field elements below are expected to appear
							// only inside one.
							card=new CardRelation();
						}else if("cinemaId".equals(parser.getName())){
							card.setCinemaId(parser.nextText());
						}else if("cinemaLinkId".equals(parser.getName())){
							card.setCinemaLinkId(parser.nextText());
						}else if("cinemaName".equals(parser.getName())){
							card.setCinemaName(parser.nextText());
						}else if("cardFacadeCd".equals(parser.getName())){
							card.setCardFacadeCd(parser.nextText());
						}else if("memberCardGradeId".equals(parser.getName())){
							card.setMemberCardGradeId(parser.nextText());
						}else if("createTime".equals(parser.getName())){
							card.setCreateTime(parser.nextText());
						}else if("memcardCenterName".equals(parser.getName())){
							card.setMemcardCenterName(parser.nextText());
						}else if("memcardCenterType".equals(parser.getName())){
							card.setMemcardCenterType(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if("cardRelation".equals(parser.getName())){
							if(card!=null&&cardList!=null){
								cardList.add(card);
								card=null;
							}
						}
						if("data".equals(parser.getName())){
							if(userCards!=null&&cardList!=null){
								userCards.setCardList(cardList);
								cardList=null;
							}
						}
						break;
				}
				eventType=parser.next();
			}
			
			read.close();
			
			return userCards;
			
		}finally{
			if(read!=null){
				read.close();
			}
		}
	}
	
	/**
	 * Looks up the account behind a member-card login. It copies result, message, userName and
	 * userPass from the attributes of data into a User.
	 */
	public static User qryUserNameForMemberCardLogin(String linkId,String cardId,String password) throws XmlPullParserException, IOException {
		
		Object args=WebService.qryUserNameForMemberCardLogin(linkId, cardId, password);
		// 响应中含有用户密码，不写入日志
		LOGGER.debug("Response from [qryUserNameForMemberCardLogin] received");
		
		User user=null;
		
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());
		try{
		parser.setInput(read);
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				user=new User();
				break;
				
			case XmlPullParser.START_TAG:
				
				if("data".equals(parser.getName())){
					
					// Each setter runs only when its attribute is present. A missing attribute
					// therefore leaves the User field as a new User holds it, instead of
					// overwriting it with null.
					if(parser.getAttributeValue(null, "result")!=null){
						user.setResult(parser.getAttributeValue(null, "result"));
					}
					if(parser.getAttributeValue(null, "message")!=null){
						user.setMessage(parser.getAttributeValue(null, "message"));
					}
					if(parser.getAttributeValue(null, "userName")!=null){
						user.setUserName(parser.getAttributeValue(null, "userName"));
					}
					if(parser.getAttributeValue(null, "userPass")!=null){
						user.setUserPass(parser.getAttributeValue(null, "userPass"));
					}
					
				}
				

				
				break;
			}
			
			
			eventType=parser.next();
			
		}
		read.close();
		
		return user;
		
		}finally{
			
			if(read!=null){
				
				read.close();
			}
			
		}
	}
	
	/**
	 * Changes the card password, given the old one and the token, and returns only the result and
	 * message attributes of data.
	 */
	public static Message modifyMemberCardOldPassword(String cinemaLinkId,String cardFacadeCd,String token,String oldPass,String newPass) throws XmlPullParserException, IOException {
		
		Object args=WebService.modifyMemberCardOldPassword(cinemaLinkId, cardFacadeCd, token, oldPass, newPass);
		LOGGER.debug("Response from [modifyMemberCardOldPassword] : {}",args);
		
		Message result=null;
		XmlPullParser parser = Xml.newPullParser();
		StringReader read=new StringReader(args.toString());

		try{
		parser.setInput(read);
		
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				
				result=new Message();
				break;
				
			case XmlPullParser.START_TAG:
				if("data".equals(parser.getName())){
					result.setResult(parser.getAttributeValue(null, "result"));
					result.setMessage(parser.getAttributeValue(null, "message"));
				}
				break;
			}
			eventType=parser.next();
			}
		read.close();

		return result;
		
		}finally{
			
			if(read!=null){
				
				read.close();
			}
		}
	}
	
	/**
	 * Runs the same DOM routine as getMemberCardInfo, but builds the name-to-field map itself from
	 * MemberCardInfo through AndroidUtil.introspectBean rather than taking one from the caller.
	 */
	public static MemberCardInfo qrySearchMemberCardInfo(String cinemaLinkId,String cardFadeCd,String searchKey,String searchValue) throws ParserConfigurationException, SAXException, IOException {

		Object resultObject = WebService.qrySearchMemberCardInfo(cinemaLinkId, cardFadeCd, searchKey, searchValue);
		LOGGER.debug("Response from [qrySearchMemberCardInfo] : {}", resultObject);
		return parserCardInfo(resultObject,AndroidUtil.introspectBean(MemberCardInfo.class));
	}
	
	/**
	 * Uses the pull parser rather than parserCardInfo and fills only a few MemberCardInfo fields.
	 * The cardFacadeCd comes from the card element's attribute, and valid, type and usePolicyId
	 * come from element text. Every other field remains unset.
	 */
	public static MemberCardInfo qryCardWebSellInfo (String cinemaLinkId,String gradeId) throws XmlPullParserException, IOException {
		
		Object resultObject = WebService.qryCardWebSellInfo(cinemaLinkId, gradeId);
		LOGGER.debug("Response from [qryCardWebSellInfo] : {}",resultObject);
		
		MemberCardInfo result = null;
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		try {
			parser.setInput(read);
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				
				case XmlPullParser.START_DOCUMENT:
					result = new MemberCardInfo();
					break;
				
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						result.setResult(parser.getAttributeValue(null, "result"));
						result.setMessage(parser.getAttributeValue(null, "message"));
					}else if("card".equals(parser.getName())){
						// The card element is matched by name anywhere in the reply, so its
						// attribute is read even if card is not a direct child of data.
						result.setCardFacadeCd(parser.getAttributeValue(null, "cardFacadeCd"));
					}else if("valid".equals(parser.getName())){
						result.setValid(parser.nextText());
					}else if("type".equals(parser.getName())){
						result.setType(parser.nextText());
					}else if("usePolicyId".equals(parser.getName())){
						result.setUsePolicyId(parser.nextText());
					}
					break;
				
				}
				eventType = parser.next();
			}
			read.close();
			return result;
		}finally {
			if (read != null) {
				read.close();
			}
		}
	}
	
	
}
