/*
 * Turns cinema, show, seat and configuration responses from WebService and HttpService into model
 * objects, with one static method per remote query. Most methods take the response's string form
 * and walk it with an XmlPullParser event loop. The loop keeps one current object per nesting
 * level, fills it on its start tag, attaches it to its parent on the matching end tag, and returns
 * the root object built at START_DOCUMENT. qryCinemaDetail walks a DOM tree instead, and the
 * qryCinemaSeatEx group posts a JSON request and decodes JSON with the shared Gson instance. Some
 * methods write responses to cache files named by the hash code of a key string, and the
 * incremental seat query reads that cache back and merges a partial response into it.
 */
package com.quanonix.ticket.service;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.WebFunctionName;
import com.quanonix.ticket.httpservice.HttpService;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.CinemaSimple;
import com.quanonix.ticket.model.Cinemas;
import com.quanonix.ticket.model.Effective;
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.model.HallSection;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.model.MemberCardPermission;
import com.quanonix.ticket.model.MembercardTypes;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.model.Price;
import com.quanonix.ticket.model.QryCinemaSeatRequestObject;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.SeatPlan;
import com.quanonix.ticket.model.SeatPlanData;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.SectionEx;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.ShowSeats;
import com.quanonix.ticket.model.SpecialCard;
import com.quanonix.ticket.model.SpecialCardMessage;
import com.quanonix.ticket.model.Through;
import com.quanonix.ticket.model.VoucherType;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.util.PinyinUtil;
import com.quanonix.ticket.util.TimeUtil;
import com.quanonix.ticket.webservice.WebService;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 影院接口
 * @className: CinemaService 
 *
 */
public class CinemaService {
	/**
	 * Logger used by the query methods to write the raw response at debug level before parsing it.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger("CinemaService");
	
	/**
	 * One Gson instance, reused to encode the seat request and to decode both live and cached
	 * SeatPlanData JSON.
	 */
	private static Gson gson = new Gson();
	/**
	 * 简单影院列表查询 （查询影院）
	 * Service
	 * @param locationName
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public static List<Cinema> qrySearchSimpleCinema(String locationName) throws XmlPullParserException, IOException{
		// The fixed value "L" is passed together with the location name, and the response's
		// toString form is what gets parsed below.
		Object resultObject = WebService.qrySearchSimpleCinema("L",locationName);
		LOGGER.debug("Response from [qrySearchSimpleCinema] : {}",resultObject);
		List<Cinema> cinemaList = new ArrayList<Cinema>();
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader read = new StringReader(resultObject.toString());
		io = read;
		int event = 0;
		Cinema cinema = null;
		try {
			parser.setInput(io);
			event = parser.getEventType();
        	while(event != XmlPullParser.END_DOCUMENT){
        		
                switch(event){
                case XmlPullParser.START_DOCUMENT:	
                	// The list created before parsing is replaced here, so the returned list holds
                	// only cinemas from this response; a document with no cinema elements returns
                	// an empty list, not null.
                	cinemaList = new ArrayList<Cinema>();
                	break;
                case XmlPullParser.START_TAG:
                	
	                // Every field of a cinema comes from attributes on its start tag, so the whole
	                // object is filled here; an absent attribute comes back from getAttributeValue
	                // as null.
	                if("cinema".equals(parser.getName())){
	                	cinema = new Cinema();
	                	
	                	cinema.setId(parser.getAttributeValue(null, "id"));
	                	cinema.setName(parser.getAttributeValue(null, "name"));
	                	// A pinyin form of the name is computed by PinyinUtil from whatever name
	                	// the attribute supplied and is stored alongside it.
	                	String cinemaName = PinyinUtil.getPinYin(cinema.getName());
	                	cinema.setNamepinyin(cinemaName);
	                	cinema.setLinkId(parser.getAttributeValue(null, "linkId"));
	                	cinema.setLocal(parser.getAttributeValue(null, "local"));	                	
	                	cinema.setHallCount(parser.getAttributeValue(null, "hallCount"));
	                	cinema.setStatus(parser.getAttributeValue(null, "status"));
	                	
	                	String lat = parser.getAttributeValue(null, "latitude");
	                	// Latitude is set only when the attribute is present and non-empty,
	                	// otherwise Cinema keeps its default; a non-numeric value makes
	                	// Double.valueOf throw NumberFormatException, which leaves the method.
	                	// Longitude below follows the same rule.
	                	if (lat != null && !lat.equals("")){
	                		cinema.setLatitude(Double.valueOf(lat));
	                	}
	                	
	                	String lon = parser.getAttributeValue(null, "longitude");
	                	if (lon != null && !lon.equals("")){
	                		cinema.setLongitude(Double.valueOf(lon));
	                	}	
	                	
	                	cinema.setAddress(parser.getAttributeValue(null, "addr"));
	                }
	                
                	break;
                case XmlPullParser.END_TAG:
                	// The cinema is added on its end tag and the slot is then cleared, so each
                	// cinema element yields one list entry even when it has child elements.
                	if("cinema".equals(parser.getName()) && cinemaList != null){
                		cinemaList.add(cinema);	
                		cinema = null;
                	}
                	
                	break;
                default:
                	break;
                
                }
                event = parser.next();
        	}
        	// This close runs on the normal path, and the finally block covers the exception path;
        	// calling StringReader.close twice has no further effect.
        	io.close();
        	
		}finally{
			if(io != null){
				io.close();
			}
		}
		
		return cinemaList;
	}
	
	/**
	 * 获取影院信息 （影院详细查询）
	 * Service
	 * @param cinemaLinkId
	 * @return
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public static Cinema qryCinemaDetail(String cinemaLinkId,String cinemaId) throws ParserConfigurationException, IOException, SAXException{
		// The detail response is read as a DOM tree because its fields are child elements of a
		// cinema element rather than attributes.
		Object resultObject = WebService.qryCinemaDetail(cinemaLinkId,cinemaId);
		LOGGER.debug("Reponse from [qryCinemaDetail] : {}",resultObject);
		Cinema cinema = new Cinema();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The response string is wrapped in an InputSource so that the DOM builder reads it from
		// memory.
		Document dom = builder.parse(new InputSource(new StringReader(resultObject.toString())));
		Element root = dom.getDocumentElement();
		// Only the direct children of the first cinema element are read; any later cinema elements
		// in the response are ignored.
		NodeList cinemaDataList = root.getElementsByTagName("cinema").item(0)
				.getChildNodes();
		List<BookingType> bookingTypes;
		MemberCardPermission memberCardPermission = new MemberCardPermission();
		for (int i = 0; i < cinemaDataList.getLength(); i++) {
			Node cinemaNode = cinemaDataList.item(i);
			// Each child is cast to Element so that attributes such as type, latitude and
			// paymentMethod can be read; the text-valued fields use the node's first child
			// instead.
			Element cinemaElement = (Element)cinemaDataList.item(i);
			String nodeName = cinemaNode.getNodeName();
			// Children with no content at all are skipped, including empty containers such as an
			// empty bookingTypes, so their setters are never called and the Cinema keeps its
			// defaults for them.
			if (cinemaNode.getFirstChild() != null) {
				// For a text-only element this is its text; container elements enter this branch
				// too, but their branches ignore value.
				String value = cinemaNode.getFirstChild().getNodeValue();
				if (nodeName.equals("cinemaId")) {
					cinema.setId(value);
				} else if (nodeName.equals("cinemaLinkId")) {
					cinema.setLinkId(value);
				} else if (nodeName.equals("name")) {
					cinema.setName(value);
				} else if (nodeName.equals("city")) {
					cinema.setCity(value);
				} else if (nodeName.equals("tel")) {
					cinema.setTel(value);
				} else if (nodeName.equals("address")) {
					cinema.setAddress(value);
				} else if (nodeName.equals("traffic")) {
					cinema.setTraffic(value);
				} else if (nodeName.equals("introduction")) {
					cinema.setIntroduction(value);
				} else if (nodeName.equals("maxTicketsPerBooking")) {
					cinema.setMaxTicketsPerBooking(value);
				} else if (nodeName.equals("ticketFee")) {
					// The fee type is taken from the type attribute and the amount from the
					// element text; for example, a ticketFee with type "x" and text "5" gives
					// feeType "x" and feeValue "5".
					cinema.setFeeType(cinemaElement.getAttribute("type"));
					cinema.setFeeValue(value);
				} else if (nodeName.equals("Coods")) {
					// Coordinates come from attributes of the Coods element, with the same empty
					// check as in qrySearchSimpleCinema.
					String lat = cinemaElement.getAttribute("latitude");
					if (lat != null && !lat.equals("")){
						cinema.setLatitude(Double.valueOf(lat));
					}
					String lon = cinemaElement.getAttribute("longitude");
					if (lon != null && !lon.equals("")){
						cinema.setLongitude(Double.valueOf(lon));
					}
				}else if (nodeName.equals("bookingTypes")) {
					// Each bookingTypes element starts a new list, and each of its children
					// becomes one entry, apart from the "ALI" case below.
					bookingTypes = new ArrayList<BookingType>();
					NodeList bookingTypesList = cinemaNode.getChildNodes();
					for (int j = 0; j < bookingTypesList.getLength(); j++) {
						BookingType bookingType = new BookingType();
						Element bookingTypeEle = (Element)bookingTypesList.item(j);
						String paymentMethod = bookingTypeEle
								.getAttribute("paymentMethod");
						String bookingMethod = bookingTypeEle
								.getAttribute("bookingMethod");
						bookingType.setBookingMethod(bookingMethod);
						bookingType.setPaymentMethod(paymentMethod);
						// A child whose paymentMethod is "ALI" is replaced by two entries that
						// keep its paymentMethod and carry two fixed bookingMethod labels, so the
						// server's own bookingMethod for it is dropped. For example, one "ALI"
						// child and one other child produce three entries.
						if("ALI".equals(paymentMethod)){
							BookingType alipayClient = new BookingType();
							alipayClient.setBookingMethod("安全购票");
							alipayClient.setPaymentMethod(paymentMethod);
							
							bookingTypes.add(alipayClient);
							
							BookingType alipayWap = new BookingType();
							alipayWap.setBookingMethod("网页购票");
							alipayWap.setPaymentMethod(paymentMethod);
							
							bookingTypes.add(alipayWap);
						}else{
							bookingTypes.add(bookingType);
						}
					}
					cinema.setBookingTypes(bookingTypes);
				}else if(nodeName.equals("posTypes")){
					// posTypes stays null when the element has no children. Every entry gets the
					// same fixed bookingMethod label that qryCinemaConfig and fillBoAndPosTypes
					// use for POS entries.
					List<BookingType> posTypes = null;
					NodeList posTypesList = cinemaNode.getChildNodes();
					if(posTypesList.getLength() > 0){
						posTypes = new ArrayList<BookingType>();
						for(int j = 0; j < posTypesList.getLength(); j++){
							BookingType bpt = new BookingType();
							bpt.setPaymentMethod(((Element)posTypesList.item(j)).getAttribute("paymentMethod"));
							bpt.setBookingMethod("购买");
							posTypes.add(bpt);
						}
					}
					cinema.setPosTypes(posTypes);
				
				}else if (nodeName.equals("smsIdentities")){
					// Only the typeKey of identities whose isAvailable is exactly "Y" is kept; a
					// missing attribute comes back from DOM getAttribute as an empty string and so
					// excludes the identity.
					NodeList iList = cinemaNode.getChildNodes();
					if(iList != null && iList.getLength() > 0){
						List<String> smsIdentitys = new ArrayList<String>();
					for(int k = 0; k < iList.getLength(); k++){
						Element identityNode = ((Element)iList.item(k));
						String name = identityNode.getAttribute("typeKey");
						if(identityNode.getAttribute("isAvailable").equals("Y")){
							smsIdentitys.add(name);
						}
					}
					cinema.setSmsIdentitys(smsIdentitys);
				}
				}else if (nodeName.equals("createMemberCardFLg")) {
					// The member-card flags are collected into a single MemberCardPermission that
					// is attached after the loop, so the Cinema always carries a permission
					// object, even when none of these flags appear.
					memberCardPermission.setCreate(value);
				}else if (nodeName.equals("modifyMemberCardInfoFLg")) {
					memberCardPermission.setInfo(value);
				}else if (nodeName.equals("modifyMemberCardPasswordFLg")) {
					memberCardPermission.setPassword(value);
				}else if (nodeName.equals("modifyMemberCardStateFLg")) {
					memberCardPermission.setState(value);
				}else if (nodeName.equals("modifyMemberCardCreditsFLg")) {
					memberCardPermission.setCredits(value);
				}else if (nodeName.equals("modifyMemberCardBalanceFLg")) {
					memberCardPermission.setBalance(value);
				}else if (nodeName.equals("modifyMemberCardGradeFLg")) {
					memberCardPermission.setGrade(value);
				}else if (nodeName.equals("resBeforeShowTime")) {
					cinema.setResBeforeShowTime(value);
				}
				
				 
			}
		}
		cinema.setMemberCardPermission(memberCardPermission);
		return cinema;
		
	}
	/**
	 * 	排片查询 （模糊查询）
	 * 	Service
	 * @param searchKey
	 * @param searchValue
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public static List<Show> qrySearchShow(String searchKey,String searchValue,List<PictureLink> pictures) throws XmlPullParserException, IOException{
		// Only the show XML comes from the server; the pictures argument is not read from the
		// response and is set as the picture links of every Film parsed.
		Object showResult = WebService.qrySearchShow(searchKey,searchValue);
		LOGGER.debug("Response from [qrySearchShow] : {}", showResult);
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader readShow = new StringReader(showResult.toString());
		io = readShow;
		int eventType =0;
		Show showObject = null;
		Film filmObject = null;
		Price priceObject = null;
		Through through = null;
		// Parser state holds one open object per nesting level (show, film, price, section,
		// through). Each is created on its start tag and handed to its parent on its end tag.
		List<Section> listSection = null;
		Section sectionObject = null;
        List<Show> listShow = null;
        try {
        	parser.setInput(io);
        	eventType = parser.getEventType();
        	while(eventType != XmlPullParser.END_DOCUMENT){
        		
                switch(eventType){
                 case XmlPullParser.START_DOCUMENT:	
                	 // listShow is created only at START_DOCUMENT, so a response without show
                	 // elements returns an empty list.
                	 listShow = new ArrayList<Show>();
                	break;
                case XmlPullParser.START_TAG:
                	
	                if("show".equals(parser.getName())){
	                	showObject = new Show();
	                	showObject.setHallId(parser.getAttributeValue(null, "hallId"));
	                	showObject.setHallName(parser.getAttributeValue(null, "hallName"));
	                	showObject.setSeqNo(parser.getAttributeValue(null, "seqNo"));
	                	showObject.setShowSeqNo(parser.getAttributeValue(null, "showSeqNo"));
	                	showObject.setDate(parser.getAttributeValue(null, "date"));
	                	showObject.setTime(parser.getAttributeValue(null, "time"));
	                	showObject.setUpdateLevel(parser.getAttributeValue(null, "updateLevel"));
	                	showObject.setUpdateType(parser.getAttributeValue(null, "updateType"));
	                	
	                }else if("film".equals(parser.getName())){
	                	filmObject = new Film();
	                	filmObject.setId(parser.getAttributeValue(null, "id"));
	                	filmObject.setName(parser.getAttributeValue(null, "name"));
	                	filmObject.setLanguage(parser.getAttributeValue(null, "language"));
	                	filmObject.setTitle(parser.getAttributeValue(null, "title"));
	                	filmObject.setDuration(parser.getAttributeValue(null, "duration"));
	                	filmObject.setImax(parser.getAttributeValue(null, "imax"));
	                	filmObject.setDimensional(parser.getAttributeValue(null, "dimensional"));
	                	filmObject.setPictureLinks(pictures);
	                	
	                }else if("price".equals(parser.getName())){
	                	priceObject = new Price();
	                	// A new section list starts with each price, so sections always stay with
	                	// the price that encloses them.
	                	listSection = new ArrayList<Section>();
	                	priceObject.setLowest(parser.getAttributeValue(null, "lowest"));
	                	
	                }else if("section".equals(parser.getName())){
	                	sectionObject = new Section();
	                	sectionObject.setSectionId(parser.getAttributeValue(null, "id"));
	                	sectionObject.setSectionName(parser.getAttributeValue(null, "name"));
	                	sectionObject.setStandard(parser.getAttributeValue(null, "standard"));
	                	
	                }else if("through".equals(parser.getName())){
	                	through = new Through();
	                	through.setFlag(parser.getAttributeValue(null, "flag"));
	                }
	                
                	break;
                case XmlPullParser.END_TAG:
                	if("film".equals(parser.getName())){
                		// A film is attached only while no through element is open, so a film that
                		// closes inside a through element is not attached; a film that closes
                		// while no show is open is not attached either.
                		if(filmObject !=null && showObject != null && through==null){
                			showObject.setFilm(filmObject);
                			filmObject=null;
                		}
                	}else if("section".equals(parser.getName())){
                		if(sectionObject != null && listSection != null){
                			listSection.add(sectionObject);
                			sectionObject = null;
                		}
                	}else if("price".equals(parser.getName())){
                		// The price and its sections go onto the show together on the price end
                		// tag, and both slots are cleared so the next price starts fresh.
                		if(priceObject != null && listSection != null && showObject !=null ){
                			priceObject.setListSection(listSection);
                			showObject.setPrice(priceObject);
                			priceObject = null;
                			listSection = null;
                		}
                	}else if("through".equals(parser.getName())){
                		// Clearing through here means films that close after the through element
                		// can be attached to the show again.
                		if(through!=null && showObject !=null){
                			showObject.setThrough(through);
                			through = null;
                		}
                	}else if("show".equals(parser.getName())){
                		// A show joins the result only when its end tag arrives; a show still open
                		// at END_DOCUMENT is not returned.
                		if(showObject != null && listShow != null){
                			listShow.add(showObject);
                			showObject = null;
                		}
                	}
                	
                	break;
                default:
                	break;
                
                }
                eventType=parser.next();
        	}
        	io.close();
        	readShow.close();
		} finally {
			if (io != null){
				io.close();
			}
			if (readShow != null){
				readShow.close();
			}
		}
		return listShow;

	}
	/**
	 * 按条件查询影院 含排片
	 * Service
	 * @param searchKey
	 * @param searchValue
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public static List<Cinema> qrySearchLocationShow(String searchKey,String searchValue) throws XmlPullParserException, IOException{
			// Uses the same remote query as qrySearchShow but groups shows under the enclosing
			// shows element, which carries the cinema's id, link id and name. Films parsed here
			// get no picture links.
			Object showResult = WebService.qrySearchShow(searchKey,searchValue);
			LOGGER.debug("Response from [qrySearchShow] : {}", showResult);
			XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
			StringReader io = null;
			StringReader readShow = new StringReader(showResult.toString());
			io = readShow;
			int eventType =0;
	        Show showObject = null;
	        Film filmObject = null;
	        Price priceObject = null;
	        Through through = null;
	        List<Section> listSection = null;
	        Section sectionObject = null;
	        List<Show> listShow = null;
	        Cinema cinema = null;
	        List<Cinema> listCinema = null;
	        try{
	        	parser.setInput(io);
	        	eventType = parser.getEventType();
	        	while(eventType != XmlPullParser.END_DOCUMENT){
	        		
	        		switch(eventType){
	        		case XmlPullParser.START_DOCUMENT:
	        			listCinema = new ArrayList<Cinema>();
	        			break;
	        		case XmlPullParser.START_TAG:
	        			// Each shows element opens a new Cinema with its own show list, so shows
	        			// are never mixed across cinemas.
	        			if("shows".equals(parser.getName())){
	        				cinema = new Cinema();
	        				listShow = new ArrayList<Show>();
	        				cinema.setId(parser.getAttributeValue(null, "cinemaId"));
	        				cinema.setLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
	        				cinema.setName(parser.getAttributeValue(null, "cinemaName"));
	        			}else if("show".equals(parser.getName())){
		                	showObject = new Show();
		                	showObject.setHallId(parser.getAttributeValue(null, "hallId"));
		                	showObject.setHallName(parser.getAttributeValue(null, "hallName"));
		                	showObject.setSeqNo(parser.getAttributeValue(null, "seqNo"));
		                	showObject.setShowSeqNo(parser.getAttributeValue(null, "showSeqNo"));
		                	showObject.setDate(parser.getAttributeValue(null, "date"));
		                	showObject.setTime(parser.getAttributeValue(null, "time"));
		                	showObject.setUpdateLevel(parser.getAttributeValue(null, "updateLevel"));
		                	showObject.setUpdateType(parser.getAttributeValue(null, "updateType"));
		                	
		                }else if("film".equals(parser.getName())){
		                	filmObject = new Film();
		                	filmObject.setId(parser.getAttributeValue(null, "id"));
		                	filmObject.setName(parser.getAttributeValue(null, "name"));
		                	filmObject.setLanguage(parser.getAttributeValue(null, "language"));
		                	filmObject.setTitle(parser.getAttributeValue(null, "title"));
		                	filmObject.setDuration(parser.getAttributeValue(null, "duration"));
		                	filmObject.setImax(parser.getAttributeValue(null, "imax"));
		                	filmObject.setDimensional(parser.getAttributeValue(null, "dimensional"));
		                	
		                }else if("price".equals(parser.getName())){
		                	priceObject = new Price();
		                	listSection = new ArrayList<Section>();
		                	priceObject.setLowest(parser.getAttributeValue(null, "lowest"));
		                	
		                }else if("section".equals(parser.getName())){
		                	sectionObject = new Section();
		                	sectionObject.setSectionId(parser.getAttributeValue(null, "id"));
		                	sectionObject.setSectionName(parser.getAttributeValue(null, "name"));
		                	sectionObject.setStandard(parser.getAttributeValue(null, "standard"));
		                	
		                }else if("through".equals(parser.getName())){
		                	through = new Through();
		                	through.setFlag(parser.getAttributeValue(null, "flag"));
		                }
		                
		              
	        			
	        			break;
	        		case XmlPullParser.END_TAG:
	        			if("film".equals(parser.getName())){
	        				// Same attachment rule as in qrySearchShow: a film that closes inside
	        				// an open through element is not attached.
	        				if(filmObject !=null && showObject != null && through==null){
	                			showObject.setFilm(filmObject);
	                			filmObject=null;
	                		}
	        			}else if("section".equals(parser.getName())){
	                		if(sectionObject != null && listSection != null){
	                			listSection.add(sectionObject);
	                			sectionObject = null;
	                		}
	                	}else if("price".equals(parser.getName())){
	                		if(priceObject != null && listSection != null && showObject !=null ){
	                			priceObject.setListSection(listSection);
	                			showObject.setPrice(priceObject);
	                			priceObject = null;
	                			listSection = null;
	                		}
	                	}else if("through".equals(parser.getName())){
	                		if(through!=null && showObject !=null){
	                			showObject.setThrough(through);
	                			through = null;
	                		}
	                	}else if("show".equals(parser.getName())){
	                		if(showObject != null && listShow != null ){
	                			listShow.add(showObject);
	                			showObject = null;
	                		}
	                	}else if("shows".equals(parser.getName())){
	                		// On the shows end tag, the collected shows go onto the Cinema and the
	                		// Cinema goes into the result. For example, two shows elements with
	                		// three and two show children yield two cinemas with lists of three
	                		// and two shows.
	                		if(listShow!=null && cinema!=null){
	                			cinema.setListShow(listShow);
	                			listCinema.add(cinema);
	                			listShow = null;
	                			cinema = null;
	                		}
	                	}
	        			break;
	        		default:
	        			break;
	        		}
	        		eventType=parser.next();
	        	}
	        	io.close();
	        	readShow.close();
	        } finally{
	        	if(io!=null){
	        		io.close();
	        	}
	        	if(readShow != null){
	        		readShow.close();
	        	}
	        }
		return listCinema;
	}
	/**
	 * 	座位查询 （查询座位）
	 * 	Service
	 * @param cinemaLinkId
	 * @param cinemaId
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public static SeatPlan qryCinemaSeat(String cinemaId,String cinemaLinkId,String cinemaHallId,String date) throws XmlPullParserException, IOException{
		// Fetches the seat plan for one hall and date, parses it with parserQryCinemaSeat and,
		// when the plan is usable, caches the raw XML.
		Object resultObject = WebService.qrySeatWithDate(cinemaId, cinemaLinkId, cinemaHallId,date);
		String dataXml = resultObject.toString();
		LOGGER.debug("Response from [qrySeat] : {}",dataXml);
		SeatPlan seatPlanObject = parserQryCinemaSeat(dataXml);
		// The cache file name is the decimal hash code of cinemaId followed directly by
		// cinemaHallId; for example, "12" and "3" give the key string "123".
		String fileName = cinemaId + cinemaHallId;
		// The XML is written only when result equals "0" (ignoring case) and the first effective
		// date's first section has at least one seat, so a failed or empty plan never replaces an
		// earlier cache file.
		if (seatPlanObject.getResult() != null && "0".equalsIgnoreCase(seatPlanObject.getResult())){
			if(!AndroidUtil.isEmpty(seatPlanObject.getListEffective())){
				if(!AndroidUtil.isEmpty(seatPlanObject.getListEffective().get(0).getListSection())){
					if(!AndroidUtil.isEmpty((seatPlanObject.getListEffective().get(0).getListSection().get(0).getListSeat()))){
						File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"),String.valueOf(fileName.hashCode()));
						FileUtil.writeStringFile(cacheFile, dataXml);
					}
				}
			}
		}
		return seatPlanObject;
	}
	/**
	 * Parses seat-plan XML text into a SeatPlan. Unlike most parsers here, it catches
	 * XmlPullParserException and IOException itself, prints the stack trace and returns whatever
	 * was built so far, which is null if parsing failed before START_DOCUMENT.
	 */
	public static SeatPlan parserQryCinemaSeat(String dataXml){
		SeatPlan seatPlanObject = null;
		List<Effective> listEffective = null;
		List<HallSection> listHallSection = null;
		Effective effectiveObject = null;
		HallSection hallSection = null;
		List<Seat> listSeat = null;
		Seat seatObject = null;
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader seatPlanRead = null;
		try {
			  seatPlanRead = new StringReader(dataXml);
		      int event = 0;
		      io = seatPlanRead;
	          parser.setInput(io);
			  event = parser.getEventType();
	          while(event != XmlPullParser.END_DOCUMENT){
	        		
	                switch(event){
	                 case XmlPullParser.START_DOCUMENT:	
	                	 seatPlanObject = new SeatPlan();
	                	break;
	                case XmlPullParser.START_TAG:
	                	
		                // Elements nest as data, seatPlan, effective, section, seat; the data
		                // element contributes only the result code.
		                if("data".equals(parser.getName())){
		                	seatPlanObject.setResult(parser.getAttributeValue(null, "result"));
		                	
		                }else if("seatPlan".equals(parser.getName())){
		                	// A new effective list begins with each seatPlan, and each effective
		                	// gets its own section list below, so dates and sections stay with
		                	// their parents.
		                	listEffective = new ArrayList<Effective>();
		                	seatPlanObject.setCinemaId(parser.getAttributeValue(null, "cinemaId"));
		                	seatPlanObject.setHallId(parser.getAttributeValue(null, "hallId"));
		                	seatPlanObject.setSeatUpdateTime(parser.getAttributeValue(null, "seatUpdateTime"));
		                	
		                }else if("effective".equals(parser.getName())){
		                	listHallSection = new ArrayList<HallSection>();
		                	effectiveObject = new Effective();
		                	effectiveObject.setDate(parser.getAttributeValue(null, "date"));
		                	
		                }else if("section".equals(parser.getName())){
		                	listSeat = new ArrayList<Seat>();
		                	hallSection = new HallSection();
		                	hallSection.setId(parser.getAttributeValue(null, "id"));
		                	hallSection.setName(parser.getAttributeValue(null, "name"));
		                	
		                }else if("seat".equals(parser.getName())){
		                	seatObject = new Seat();
		                	seatObject.setRowId(parser.getAttributeValue(null, "rowId"));
		                	// AndroidUtil.stringChangeNum converts the row and column numbers to
		                	// numbers, while the row and column ids stay strings. Every seat
		                	// starts with its select mark set to false.
		                	seatObject.setRowNum(AndroidUtil.stringChangeNum(parser.getAttributeValue(null, "rowNum")));
		                	seatObject.setColumnId(parser.getAttributeValue(null, "columnId"));
		                	seatObject.setColumnNum(AndroidUtil.stringChangeNum(parser.getAttributeValue(null, "columnNum")));
		                	seatObject.setDamagedFlg(parser.getAttributeValue(null, "damagedFlg"));
		                	seatObject.setLoveInd(parser.getAttributeValue(null,"loveInd"));
		                	seatObject.setTypeInd(parser.getAttributeValue(null,"typeInd"));
		                	seatObject.setSelectMark(false);
		                }
	                	break;
	                case XmlPullParser.END_TAG:
	                	if("seat".equals(parser.getName())){
	                		if(seatObject != null && listSeat != null){
	                			listSeat.add(seatObject);
	                			seatObject = null;
	                		}
	                	
	                	}else if("section".equals(parser.getName())){
	                		// A finished section goes into the current effective's section list.
	                		// listSeat is cleared, and hallSection is replaced only when the next
	                		// section starts.
	                		if(listSeat != null && hallSection != null && listHallSection !=null){
	                			hallSection.setListSeat(listSeat);
	                			listHallSection.add(hallSection);
	                			listSeat = null;
	                		}
	                	}else if("effective".equals(parser.getName())){
	                		if(listHallSection != null && effectiveObject != null && listEffective != null){
	                			effectiveObject.setListSection(listHallSection);
	                		}
	                		// The effective is added on its end tag and its section list is
	                		// cleared, so the next effective starts with a new list.
	                		listEffective.add(effectiveObject);
	                		listHallSection = null;
	                	}else if("seatPlan".equals(parser.getName())){
	                		// The collected dates are attached to the SeatPlan when the seatPlan
	                		// element closes.
	                		if(listEffective != null && seatPlanObject != null){
	                			seatPlanObject.setListEffective(listEffective);
	                			listEffective = null;
	                		}
	                	}
	                	break;
	                default:
	                	break;
	                
	                }
	                event=parser.next();
	        	}
	          io.close();
	          seatPlanRead.close();
	          
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(io != null){
					io.close();
				}
				if(seatPlanRead != null){
					seatPlanRead.close();
				}
			}
		
		return seatPlanObject;
	}
	/**
	 * 	售出座位信息
	 * 	Service
	 * @param cinemaId
	 * @param cinemaLinkId
	 * @param cinemaHallId
	 * @param cinemaHallSectionId
	 * @param showFilmId
	 * @param showSeqNo
	 * @param showDate
	 * @param showTime
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public static ShowSeats qrySoldSeat(String cinemaId,String cinemaLinkId,String cinemaHallId,String cinemaHallSectionId,String showFilmId,String showSeqNo,String showDate,String showTime) throws XmlPullParserException, IOException{
		// Builds ShowSeats from the ticket query: the sections with the seats reported for this
		// show, where each seat carries only its row and column ids.
		Object resultObject = WebService.qryTicket(cinemaId, cinemaLinkId, cinemaHallId, cinemaHallSectionId, showFilmId, showSeqNo, showDate, showTime);
		LOGGER.debug("Response from [qryTicket] : {}", resultObject);
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader read =null;
		ShowSeats showSeatObject = null;
		List<HallSection> listHallSection = null;
		HallSection sectionObject = null;
		List<Seat> listSeat = null;
		Seat seatObject = null;
		try {
	        read = new StringReader(resultObject.toString());
	        io = read;
	        parser.setInput(io);
	        // The for header both reads the first event and advances the parser. There is no
	        // default case, so events other than the three handled are ignored.
	        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	            	showSeatObject = new ShowSeats();
	            	// showSeqNo comes from the argument, not from the response, so the result is
	            	// tagged with the requested show.
	            	showSeatObject.setShowSeqNo(showSeqNo);
	            	// The section list is created at START_DOCUMENT, so it exists even without a
	            	// showSeats element, but it is attached only when showSeats closes.
	            	listHallSection = new ArrayList<HallSection>();
					break;
	            case XmlPullParser.START_TAG:
	            	
	            	if("showSeats".equals(parser.getName())){
	            		showSeatObject.setCinemaId(parser.getAttributeValue(null, "cinemaId"));
	            		showSeatObject.setHallId(parser.getAttributeValue(null, "hallId"));
	            		showSeatObject.setSeatUpdateTime(parser.getAttributeValue(null, "seatUpdateTime"));
	            		showSeatObject.setMessage(parser.getAttributeValue(null, "message"));
	            		
	            	}else if("section".equals(parser.getName())){
	            		listSeat = new ArrayList<Seat>();
	            		sectionObject = new HallSection();
	            		sectionObject.setId(parser.getAttributeValue(null, "id"));
	            		sectionObject.setName(parser.getAttributeValue(null, "name"));
	            	}else if("seat".equals(parser.getName())){
	            		seatObject = new Seat();
	            		seatObject.setRowId(parser.getAttributeValue(null, "rowId"));
	            		seatObject.setColumnId(parser.getAttributeValue(null, "columnId"));
	            	}
	                
	                break;
	            case XmlPullParser.END_TAG:
                	if("seat".equals(parser.getName())){
                		if(seatObject!=null && listSeat != null){
                			listSeat.add(seatObject);
                			seatObject = null;
                		}
                	}else if("section".equals(parser.getName())){
                		// Sections are added on their end tag and both slots are cleared. A seat
                		// that is not inside a section is not collected, because listSeat is null
                		// at that point.
                		if(sectionObject != null && listSeat != null && listHallSection != null ){
                			sectionObject.setListSeat(listSeat);
                			listHallSection.add(sectionObject);
                			listSeat = null;
                			sectionObject = null;
                		}
                	}else if("showSeats".equals(parser.getName())){
                		if(listHallSection != null && showSeatObject != null){
                			showSeatObject.setListSectionSoldSeat(listHallSection);
                		}
                	}
                	break;
	            }
            
	        }
		}finally{
			// Only read is closed because io refers to the same reader.
			if(read != null){
				read.close();
			}
		}
		return  showSeatObject;
	}
	/**
	 * 	客户端解锁座位
	 * 	Service
	 * @param phoneUserName
	 * @param cinemaId
	 * @param cinemaLinkId
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public static Message phoneUnlockSeat(String phoneUserName,String cinemaId,String cinemaLinkId) throws XmlPullParserException, IOException{
		// The reply is reduced to the result and message attributes of the data element; without a
		// data element, the returned Message has neither set.
		Object resultObject = WebService.phoneUnlockSeat(phoneUserName,cinemaId,cinemaLinkId);
		LOGGER.debug("Response from [phoneUnlockSeat] : {}",resultObject);
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader read = null;
		Message orderMessage = null;
		try {
			read = new StringReader(resultObject.toString());
	        int event = 0;
	        io = read;
	        parser.setInput(io);
	        event = parser.getEventType();
	        while(event != XmlPullParser.END_DOCUMENT){
	        	switch(event){
	        	case XmlPullParser.START_DOCUMENT:
	        		orderMessage = new Message();
	        		break;
	        	case XmlPullParser.START_TAG:
	        		if("data".equals(parser.getName())){
	        			orderMessage.setResult(parser.getAttributeValue(null, "result"));
	        			orderMessage.setMessage(parser.getAttributeValue(null, "message"));
	        		}
	        		break;
	        	default:
	        		break;
	        	}
	        	event = parser.next();
	        }
		}finally{
			if (read != null){
				read.close();
			}
		}
		return  orderMessage;
	}
     /**
      * 	客户端锁定座位
      *  Service
      * @param phoneUserName
      * @param orderNo
      * @param selectSeatCount
      * @param cinemaId
      * @param cinemaLinkId
      * @param showHallId
      * @param selectSectionId
      * @param showFilmId
      * @param showSeqNo
      * @param showDate
      * @param showTime
      * @param seatIdStr
      * @return
      * @throws IOException 
      * @throws XmlPullParserException 
      */
	public static SeatLock phoneLockSeat(String phoneUserName,String orderNo,Number selectSeatCount,String cinemaId,String cinemaLinkId,String showHallId,String selectSectionId,String showFilmId,String showSeqNo,String showDate,String showTime,String seatIdStr) throws XmlPullParserException, IOException{
		// Sends the lock request with every show and seat detail, then reads result and message as
		// element text and collects the locked seats' row and column ids.
		Object resultObject = WebService.phoneLockSeat(phoneUserName, orderNo, selectSeatCount, cinemaId, cinemaLinkId, showHallId, selectSectionId, showFilmId, showSeqNo, showDate, showTime, seatIdStr);
		LOGGER.debug("Reponse from [phoneLockSeat] : {}",resultObject);

		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader seatPlanRead = null;
		List<Seat> listSeat = null;
		Seat lockSeat = null;
		SeatLock seatLockResult = null;
		try{
		    seatPlanRead = new StringReader(resultObject.toString());
		    io = seatPlanRead;
		    parser.setInput(io);
		    for(int event=parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event=parser.next()){
		    		
		                switch(event){
		                 case XmlPullParser.START_DOCUMENT:	
		                	 seatLockResult = new SeatLock();
		                	break;
		                case XmlPullParser.START_TAG:
		                	
			                if("result".equals(parser.getName())){
			                	// nextText returns the element's text and leaves the parser on its
			                	// end tag, so the loop's next() continues after that element.
			                	seatLockResult.setResult(parser.nextText());
			                	
			                }else if ("message".equals(parser.getName())){
			                	seatLockResult.setMessage(parser.nextText());
			                }else if("seats".equals(parser.getName())){
			                	listSeat = new ArrayList<Seat>();
			                }else if("seat".equals(parser.getName())){
			                 lockSeat = new Seat();
			                 lockSeat.setRowId(parser.getAttributeValue(null, "rowId"));
			                 lockSeat.setColumnId(parser.getAttributeValue(null, "columnId"));
		                }
			                
			              
		                	break;
		                case XmlPullParser.END_TAG:
		                	if("seat".equals(parser.getName())){
		                		if(lockSeat != null && listSeat != null){
		                			listSeat.add(lockSeat);
		                			lockSeat = null;
		                		}
		                	}
		                	// The seat list is attached once seats closes; without a seats
		                	// element, the SeatLock gets no seat list.
		                	if("seats".equals(parser.getName())){
		                		if(listSeat != null && seatLockResult != null){
		                			seatLockResult.setSeatList(listSeat);
		                		}
		                	}
		                	break;
		                default:
		                	break;
		                
		                }
		        	}
		    io.close();
		    seatPlanRead.close();
			} finally {
				if(io != null){
					io.close();
				}
				if(seatPlanRead != null){
					seatPlanRead.close();
				}
			}
		return seatLockResult;
	}
	/**
	 * 获取城市 (地址列表)
	 * Service
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public static List<LocationObject> qryLocation() throws XmlPullParserException, IOException{
		// The list exists before the request is made, so a response without location elements
		// returns an empty list.
		List<LocationObject> locations = new ArrayList<LocationObject>();
		Object resultObject = WebService.qryLocation();
		String dataXml = resultObject.toString();
		LOGGER.debug("Response from [qryLocation] : {}",dataXml);
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		StringReader io = null;
		StringReader read = new StringReader(dataXml);

		try{
		    io = read;
		    LocationObject location = null;
		    parser.setInput(io);
		    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
               switch (event) {
                case XmlPullParser.START_TAG:
                	if("location".equals(parser.getName())){
                		 location = new LocationObject();
                		 location.setCityName(parser.getAttributeValue(null, "name"));
                		 // Each city also gets a pinyin form of its name from PinyinUtil, computed
                		 // from the name attribute.
                		 String cityName = PinyinUtil.getPinYin(location.getCityName());
                		 location.setCityPinyin(cityName);
                	}
                	break;
                case XmlPullParser.END_TAG:
                	if("location".equals(parser.getName())){
                		// locations is never null here, so in practice only location decides
                		// whether the entry is added.
                		if(location != null && locations != null ){
                			locations.add(location);
                			location = null;
                		}
                	}
                	break;
                default:
                	break;
                }
	        }
		    io.close();
			read.close();
		} finally {
			if(io != null){
				io.close();
			}
			if(read != null){
				read.close();
			}
		}
		return locations;

	}
	
	
	//影院 配置信息
	
	public static CinemaConfig qryCinemaConfig(String cinemaId,String cinemaLinkId) throws XmlPullParserException, IOException{
		// Reads the cinema's configuration from one response: limits, fees, SMS availability,
		// member-card permissions and the payment-method lists.
		Object result = WebService.qryCinemaConfig(cinemaId, cinemaLinkId);
		String resultString = result.toString();
		LOGGER.debug("Response from [qryCinemaConfig] : {}", resultString);
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		CinemaConfig config = null;
		List<BookingType> bookingTypeList = null;
		List<BookingType> posTypeList = null;
		List<BookingType> boPosTypeList = null;
		List<VoucherType> voucherTypeList = null;
		List<String> memberCardTypes = null;
			StringReader reader = new StringReader(resultString);
			
			try{
				parser.setInput(reader);
				// parserName is refreshed in the loop's update step after each next(), so the
				// switch compares the current event's tag name. Before the first event, getName
				// returns null for START_DOCUMENT.
				String parserName = parser.getName();
		        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next(), parserName = parser.getName()) {
                   switch (eventType) {
		            case XmlPullParser.START_DOCUMENT:
		            	config = new CinemaConfig();
	                  break;
		            case XmlPullParser.START_TAG:
		            	if("data".equals(parserName)){
		                	config.setResult(parser.getAttributeValue(null, "result"));
		                	config.setMessage(parser.getAttributeValue(null, "message"));
		                }else if("maxTicketsPerBooking".equals(parserName)){
		                	// Text-valued elements are read with nextText. The end tag it consumes
		                	// is never seen by the switch, because the loop's next() moves on to
		                	// the following event first.
		                	config.setMaxTicketsPerBooking(parser.nextText());
		                }else if("limitBeforeShowTime".equals(parserName)){
		                	config.setLimitBeforeShowTime(parser.nextText());
		                }else if("resBeforeShowTime".equals(parserName)){
		                	config.setResBeforeShowTime(parser.nextText());
		                }else if("bookingTypes".equals(parserName)){
		                	// List elements follow one pattern: the container's start tag creates
		                	// the list, each child's start tag adds an entry directly, and the
		                	// container's end tag hands the list to config.
		                	bookingTypeList = new ArrayList<BookingType>();
		                }else if("bookingType".equals(parserName)){
		                	BookingType bt = new BookingType();
		                	bt.setPaymentMethod(parser.getAttributeValue(null, "paymentMethod"));
		                	bt.setBookingMethod(parser.getAttributeValue(null, "bookingMethod"));
		                	bookingTypeList.add(bt);
		                }else if("posTypes".equals(parserName)){
		                	posTypeList = new ArrayList<BookingType>();
		                }else if("posType".equals(parserName)){
		                	BookingType bpt = new BookingType();
		                	bpt.setPaymentMethod(parser.getAttributeValue(null, "paymentMethod"));
		                	// Only paymentMethod is read from POS and box-office POS entries; each
		                	// gets the same fixed bookingMethod label used by fillBoAndPosTypes.
		                	bpt.setBookingMethod("购买");
		                	posTypeList.add(bpt);
		                }else if("boPosTypes".equals(parserName)){
		                	boPosTypeList = new ArrayList<BookingType>();
		                }else if("boPosType".equals(parserName)){
		                	BookingType bpt = new BookingType();
		                	bpt.setPaymentMethod(parser.getAttributeValue(null, "paymentMethod"));
		                	bpt.setBookingMethod("购买");
		                	boPosTypeList.add(bpt);
		                }else if("voucherTypes".equals(parserName)){
		                	voucherTypeList = new ArrayList<VoucherType>();
		                }else if("voucherType".equals(parserName)){
		                	VoucherType vt = new VoucherType();
		                	vt.setPaymentMethod(parser.getAttributeValue(null, "paymentMethod"));
		                	vt.setPosType(parser.getAttributeValue(null, "postType"));
		                	voucherTypeList.add(vt);
		                }else if("smsIdentity".equals(parserName)){
		                	// The typeKey chooses which config field receives the isAvailable
		                	// string, stored as given; unknown typeKeys are ignored. For example,
		                	// typeKey "fixPos" with isAvailable "Y" sets fixPosSms to "Y".
		                	String typeKey = parser.getAttributeValue(null, "typeKey");
		                	String isAvailable = parser.getAttributeValue(null, "isAvailable");
		                	if("resTicket".equals(typeKey)){
		                		config.setResTicketSms(isAvailable);		                		
		                	}else if("fixTicket".equals(typeKey)){
		                		config.setFixTicketSms(isAvailable);
		                	}else if("fixPos".equals(typeKey)){
		                		config.setFixPosSms(isAvailable);
		                	}else if("createMemberCard".equals(typeKey)){
		                		config.setCreateMemberCardSms(isAvailable);
		                	}else if("modifyMemberCardBalance".equals(typeKey)){
		                		config.setModifyMemberCardBalanceSms(isAvailable);
		                	}else if("modifyMemberCardPassword".equals(typeKey)){
		                		config.setModifyMemberCardPasswordSms(isAvailable);
		                	}else if("modifyUserPassword".equals(typeKey)){
		                		config.setModifyUserPasswordSms(isAvailable);
		                	}
		                }else if("ticketFee".equals(parserName)){
		                	// The type attribute has to be read before nextText, which moves the
		                	// parser off the start tag whose attributes it exposes.
		                	config.setTicketType(parser.getAttributeValue(null, "type"));
		                	config.setTicketFee(parser.nextText());
		                	
		                }else if("create".equals(parserName)){
		                	config.setCreatePermission(parser.nextText());
		                } else if("info".equals(parserName)){
		                	config.setInfoPermission(parser.nextText());
		                } else if("password".equals(parserName)){
		                	config.setPasswordPermission(parser.nextText());
		                }else if("state".equals(parserName)){
		                	config.setStatePermission(parser.nextText());
		                }else if("credits".equals(parserName)){
		                	config.setCreditsPermission(parser.nextText());
		                } else if("balance".equals(parserName)){
		                	config.setBalancePermission(parser.nextText());
		                }else if("grade".equals(parserName)){
		                	config.setGradePermission(parser.nextText());
		                }else if("membercardTypes".equals(parserName)){
		                	memberCardTypes = new ArrayList<String>();
		                }else if("membercardType".equals(parserName)){
		                	// Member-card types are kept as plain paymentMethod strings and
		                	// wrapped in a MembercardTypes when the container closes.
		                	memberCardTypes.add(parser.getAttributeValue(null, "paymentMethod"));
		                }
		                break;
		            case XmlPullParser.END_TAG:
	                  if("bookingTypes".equals(parserName)){
	                	  config.setBookingTypeList(bookingTypeList);
	                  }else if("posTypes".equals(parserName)){
	                	  config.setPosTypeList(posTypeList);
	                  }else if("boPosTypes".equals(parserName)){
	                	  config.setBoPosList(boPosTypeList);
	                  }else if("voucherTypes".equals(parserName)){
	                	  config.setVoucherTypeList(voucherTypeList);
	                  }else if("membercardTypes".equals(parserName)){
	                	  MembercardTypes m = new MembercardTypes();
	                	  m.setPaymentType(memberCardTypes);
	                	  config.setMembercardTypes(m);
	                  }
	                  break;
		            default:
		            	break;
		            }
		        }    
				reader.close();
			}finally{
				if(reader != null){
					reader.close();
				}
			}
		return config;
	}
	
	/**
	 * 简单影院信息查询
	 * @param cinemaId
	 * @param cinemaLinkId
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public static CinemaSimple qryCinemaSimpleDetail(String cinemaId,String cinemaLinkId) throws XmlPullParserException, IOException{
		CinemaSimple cinemaSimple = new CinemaSimple();
		
		Object resultObject = WebService.qryCinemaSimpleDetail(cinemaId, cinemaLinkId);
		String dataXml = resultObject.toString();
		LOGGER.debug("Response from [qryCinemaSimpleDetail] : {}", dataXml);
		// The reply is parsed first and then cached whatever its result, under the hash code of
		// cinemaId + cinemaLinkId + "detail"; for example, "12" and "7" give the key string
		// "127detail".
		cinemaSimple = parserCinemaSimpleDetail(dataXml);
		String fileName = cinemaId + cinemaLinkId + "detail";
		File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"),String.valueOf(fileName.hashCode()));
		FileUtil.writeStringFile(cacheFile, dataXml);
		return cinemaSimple;
	}
	
	/**
	 * Reads result and message from the data element and every other field from the text of the
	 * element with the same name; coordinates stay strings here. Tags are matched by name at any
	 * depth, so a later element with the same name overwrites an earlier value.
	 */
	public static CinemaSimple parserCinemaSimpleDetail(String dataXml) throws XmlPullParserException, IOException{
		XmlPullParser parser = Xml.newPullParser(); //获取解析XML数据的实例
		CinemaSimple cinemaSimple = new CinemaSimple();
		StringReader read = new StringReader(dataXml);
		StringReader io = read;
		try{
		    parser.setInput(io);
		    int event = parser.getEventType();
		    while(event != XmlPullParser.END_DOCUMENT){
		    	switch(event){
		    	case XmlPullParser.START_DOCUMENT:
		    		break;
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(parser.getName())){
		    			cinemaSimple.setResult(parser.getAttributeValue(null, "result"));
		    			cinemaSimple.setMessage(parser.getAttributeValue(null, "message"));
		    		}else if("cinemaId".equals(parser.getName())){
		    			cinemaSimple.setCinemaId(parser.nextText());
		    		}else if("cinemaLinkId".equals(parser.getName())){
		    			cinemaSimple.setCinemaLinkId(parser.nextText());
		    		}else if("name".equals(parser.getName())){
		    			cinemaSimple.setName(parser.nextText());
		    		}else if("city".equals(parser.getName())){
		    			cinemaSimple.setCity(parser.nextText());
		    		}else if("tel".equals(parser.getName())){
		    			cinemaSimple.setTel(parser.nextText());
		    		}else if("address".equals(parser.getName())){
		    			cinemaSimple.setAddress(parser.nextText());
		    		}else if("traffic".equals(parser.getName())){
		    			cinemaSimple.setTraffic(parser.nextText());
		    		}else if("introduction".equals(parser.getName())){
		    			cinemaSimple.setIntroduction(parser.nextText());
		    		}else if("longitude".equals(parser.getName())){
		    			cinemaSimple.setLongitude(parser.nextText());
		    		}else if("latitude".equals(parser.getName())){
		    			cinemaSimple.setLatitude(parser.nextText());
		    		}
		    		break;
		    	case XmlPullParser.END_TAG:
		    		break;
		    	default:
		    		break;
		    	}
		    	event = parser.next();
		    }
		    
		    io.close();
		    read.close();
		}finally{
			if(io!=null){
				io.close();
			}
			if(read!=null){
				read.close();
			}
		}
		
		return cinemaSimple;
	}
	
	
	/**
	 * 排期查询影院  
	 * @param key
	 * @param value
	 * @return
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	
	public static Cinemas qrySearchShowCinemas(String key,String value) throws XmlPullParserException, IOException{
		// Returns a Cinemas holding the result, the message and the cinemas found by the key/value
		// search, each with only id, name and link id filled.
		Object resultObject = WebService.qrySearchShowCinemas(key, value);
		LOGGER.debug("Response from [qrySearchShowCinemas] : {}",resultObject);
		XmlPullParser parser = Xml.newPullParser();
		Cinemas cinemas = null;
		List<Cinema> cinemaList = null;
		Cinema cinema = null;
		StringReader io = null;
		StringReader read = new StringReader(resultObject.toString());
		try{
			io = read;
		    parser.setInput(io);
		    int event = parser.getEventType();
		    while(event != XmlPullParser.END_DOCUMENT){
		    	switch(event){
		    	case XmlPullParser.START_DOCUMENT:
		    		cinemas = new Cinemas();
		    		break;
		    	case XmlPullParser.START_TAG:
		    		if("data".equals(parser.getName())){
		    			cinemas.setResult(parser.getAttributeValue(null, "result"));
		    			cinemas.setMessage(parser.getAttributeValue(null, "message"));
		    		}else if("cinemas".equals(parser.getName())){
		    			cinemaList = new ArrayList<Cinema>();
		    		}else if("cinema".equals(parser.getName())){
		    			cinema = new Cinema();
		    			cinema.setId(parser.getAttributeValue(null, "cinemaId"));
		    			cinema.setName(parser.getAttributeValue(null, "cinemaName"));
		    			cinema.setLinkId(parser.getAttributeValue(null, "cinemaLinkId"));
		    		}
		    		break;
		    	case XmlPullParser.END_TAG:
		    		if("cinema".equals(parser.getName())){
		    			// A cinema is added only once the cinemas container has opened, and the
		    			// whole list goes to Cinemas when that container closes.
		    			if(cinemaList != null){
		    				cinemaList.add(cinema);
		    				cinema = null;
		    			}
		    		}else if("cinemas".equals(parser.getName())){
		    			cinemas.setCinemas(cinemaList);
		    		}
		    		break;
		    	default:
		    		break;
		    	}
		    	event = parser.next();
		    }
		    io.close();
		    read.close();
		}finally{
			if(io!=null){
				io.close();
			}
			if(read!=null){
				read.close();
			}
		}
		return cinemas;
	}
	
	
	/**
	 * 查询卡信息 所有
	 * @param cinemaLinkId
	 * @return
	 */
	public static SpecialCardMessage qrySpecialCard(String cinemaLinkId){
		// Unlike the other queries here, this one declares no checked exceptions, and the catch
		// below takes every Exception, so the result is null whenever parsing never reached
		// START_DOCUMENT.
		Object resultObject = WebService.qrySpecialCard(cinemaLinkId);
		LOGGER.debug("Response from [qrySpecialCard] : {}",resultObject);
		SpecialCardMessage special = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		StringReader reader = new StringReader(resultObject.toString());
		
			try{
				List<SpecialCard> specialList = null;
				xmlPullParser.setInput(reader);
	            for (int i = xmlPullParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = xmlPullParser.next()) {
	                switch (i) {
	                case XmlPullParser.START_DOCUMENT:
	                	special = new SpecialCardMessage();
	                    break;
	                case XmlPullParser.START_TAG:
	                	if("data".equals(xmlPullParser.getName())){
	                		special.setResult(xmlPullParser.getAttributeValue(null, "result"));
	                		special.setMessage(xmlPullParser.getAttributeValue(null, "message"));
	                	}else if("specialcards".equals(xmlPullParser.getName())){
	                		specialList = new ArrayList<SpecialCard>();
	                	}else if("specialcard".equals(xmlPullParser.getName())){
	                		SpecialCard sc = new SpecialCard();
	    	                sc.setCinemaCode(xmlPullParser.getAttributeValue(null, "cinemaCode"));
	                		sc.setCinemaLinkId(xmlPullParser.getAttributeValue(null, "cinemaLinkId"));
	                		sc.setCardType(xmlPullParser.getAttributeValue(null, "cardType"));
	                		sc.setPrefixCode(xmlPullParser.getAttributeValue(null, "prefixCode"));
	                		sc.setCinemaName(xmlPullParser.getAttributeValue(null, "cinemaName"));
	                		// Each card is added on its start tag because all of its fields are
	                		// attributes; the list reaches the message only when specialcards
	                		// closes.
	                		specialList.add(sc);
	                	}
	                    break;
	                case XmlPullParser.END_TAG:
	                	if("specialcards".equals(xmlPullParser.getName())){
	                		special.setSpecialcards(specialList);
	                	}
	                    break;
	                }
	            }
			}catch(Exception e){
				// 解析失败时返回已解析的结果
			}finally{
				if(reader != null){
					reader.close();
				}
			}
		return special;
	}
	/**
	 * 查询座位，使用本地缓存的 seatUpdateTime 做增量更新
	 * @param argShowObject
	 * @param cinemaObject
	 * @param sectionId
	 * @return
	 */
	public static Map<String, Object> qryCinemaSeatEx(Show argShowObject,Cinema cinemaObject,String sectionId){
		// Incremental seat query: loads the cached JSON plan for this cinema link, hall and
		// section, sends its seatUpdateTime as the request's update time, and lets parserResponse
		// either replace or patch that cache. Returns null when the response map has no result
		// entry.
		SeatPlanData seatPlan = getLocalQrySeatWithDate(cinemaObject, argShowObject,sectionId);
		String dateString;
		if(seatPlan == null){
			dateString = TimeUtil.getStringDateTime(null);
		} else {
			// The cached seatUpdateTime is padded with a midnight time before TimeUtil formats it;
			// for example, a value D becomes "D 00:00:00".
			dateString = TimeUtil.getStringDateTime(seatPlan.getData().getSeatUpdateTime()+" 00:00:00");
		}
		Map<String, Object> responseMap = qryCinemaSeat(cinemaObject, argShowObject, sectionId, dateString);
		return parserResponse(responseMap, argShowObject, cinemaObject, seatPlan,sectionId);
	}
	
	private static Map<String, Object> qryCinemaSeat(Cinema cinemaObject,
			Show argShowObject, String sectionId, String dateString) {
		// The request is the JSON encoding of QryCinemaSeatRequestObject. The show must carry a
		// Film, because the film id is read from it.
		QryCinemaSeatRequestObject qryCinemaSeatRequestObject = new QryCinemaSeatRequestObject();
		qryCinemaSeatRequestObject.cinemaId = cinemaObject.getId();
		qryCinemaSeatRequestObject.cinemaLinkId = cinemaObject.getLinkId();
		qryCinemaSeatRequestObject.sectionId = sectionId;
		qryCinemaSeatRequestObject.hallId = argShowObject.getHallId();
		qryCinemaSeatRequestObject.filmId = argShowObject.getFilm().getId();
		qryCinemaSeatRequestObject.showDate = argShowObject.getDate();
		qryCinemaSeatRequestObject.showTime = argShowObject.getTime();
		qryCinemaSeatRequestObject.updateTime = dateString;
		qryCinemaSeatRequestObject.showSeqNo = argShowObject.getShowSeqNo();
		
		String request = gson.toJson(qryCinemaSeatRequestObject);
		Log.i("seatRequest",request);
		// The request is posted to the web ticket URL plus QRY_SEAT_BY_PHONE, with UTF-8 for both
		// request and response. parserResponse then reads the returned map through its "result"
		// and "model" keys.
		Map<String, Object> responseMap = HttpService.executeHttpPost(
				Configure.getWebTicketURL() + WebFunctionName.QRY_SEAT_BY_PHONE,
				HttpService.getBaseMap(), request, "UTF-8",
				"UTF-8", HttpService.SUCCESSCODE);
		return responseMap;
	}
	private static Map<String, Object> parserResponse(
			Map<String, Object> responseMap, Show argShowObject,
			Cinema cinemaObject, SeatPlanData seatPlan,String sectionId) {
		// map stays null unless the response map contains "result", so a reply without seat data
		// returns null to the caller.
		Map<String, Object> map = null;
		if(responseMap.containsKey("result")){
			String result = (String) responseMap.get("result");
			Log.i("seat",result);
			SeatPlanData seatPlanReturn = gson.fromJson(result, SeatPlanData.class);
			// On both update paths, the fresh plan's POS entries are first given their fixed
			// booking label.
			seatPlanReturn = fillBoAndPosTypes(seatPlanReturn);
			List<Map<String,Integer>> listMapInt = null;
			if("0".equals(responseMap.get("model"))){//全量更新
				// For a full reply, the index maps come from the fresh plan, and the raw JSON is
				// cached for later incremental calls.
				listMapInt = getSeatMapInt(seatPlanReturn,sectionId);
				saveSeatLocal(result,cinemaObject,argShowObject,sectionId);
			}else{//增量更新
				// For an incremental reply, the index maps are built from the cached plan, whose
				// seat list MergeSeatPlanData then patches, so the cached plan is what gets
				// returned.
				listMapInt = getSeatMapInt(seatPlan,sectionId);
				Map<String, Integer> seatMapintId = listMapInt.get(0);
				seatPlanReturn = MergeSeatPlanData(seatMapintId,seatPlan,seatPlanReturn,sectionId);
			}
			// Element 1 maps rowNum_columnNum to a seat's index in the filtered section; element
			// 0, used only for merging, maps rowId_columnId.
			Map<String,Integer> seatMapint = listMapInt.get(1);
			map = new HashMap<String, Object>();
			// The caller reads the result under the keys "SeatPlanData" and "SeatMapint".
			map.put("SeatPlanData", seatPlanReturn);
			map.put("SeatMapint", seatMapint);
		}
		return map;
	}
	
	private static SeatPlanData getLocalQrySeatWithDate(Cinema cinemaObject,
			Show showObject,String seciontId) {
		// The cache key is the link id, hall id and section id joined by underscores, for example
		// "L1_3_S2", and its hash code names the file. saveSeatLocal writes under the same key,
		// which differs from the XML cache key used by qryCinemaSeat.
		String fileName = cinemaObject.getLinkId() + "_" + showObject.getHallId() + "_" + seciontId;
		
		SeatPlanData data;
		File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"),String.valueOf(fileName.hashCode()));
		// A missing or zero-length file counts as no cache, so the caller builds the update time
		// without a cached seatUpdateTime.
		if(cacheFile.exists() && cacheFile.length() != 0){
			String datajson = FileUtil.getFileString(cacheFile);
			data = gson.fromJson(datajson, SeatPlanData.class);
		}else{
			data = null;
		}
		return data;
	}
	/**
	 * Sets the same fixed bookingMethod label on every box-office POS and POS entry of the parsed
	 * plan, in place, before the lists are set back.
	 */
	private static SeatPlanData fillBoAndPosTypes(SeatPlanData seatPlanObject){
		List<BookingType> boPosTypes = seatPlanObject.getData().getBoPosTypes();
		List<BookingType> posTypes = seatPlanObject.getData().getPosTypes();
		for(int i=0;i<boPosTypes.size();i++){
			boPosTypes.get(i).setBookingMethod("购买");
		}
		for(int i=0;i<posTypes.size();i++){
			posTypes.get(i).setBookingMethod("购买");
		}
		seatPlanObject.getData().setBoPosTypes(boPosTypes);
		seatPlanObject.getData().setPosTypes(posTypes);
		return seatPlanObject;
	}
	
	private static void saveSeatLocal(String seatPlanString,Cinema cinemaObject,
			Show showObject,String seciontId){
		// Before caching, every statusInd of "B" (with or without a space after the colon) is
		// rewritten to "T", so the cached baseline holds no "B" seats. MergeSeatPlanData later
		// sets "B" only on seats listed in an incremental reply.
		String s = seatPlanString.replace("\"statusInd\":\"B\"", "\"statusInd\":\"T\"")
				.replace("\"statusInd\": \"B\"", "\"statusInd\":\"T\"");
				String fileName = cinemaObject.getLinkId() + "_" + showObject.getHallId() + "_" + seciontId;
				File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"),String.valueOf(fileName.hashCode()));
				FileUtil.writeStringFile(cacheFile, s);
	}
	/**
	 * Narrows the plan to the requested section and indexes its seats in two ways. For example,
	 * the seat at list index 5 with rowId "A", columnId "7", rowNum 1 and columnNum 7 yields "A_7"
	 * to 5 in the first map and "1_7" to 5 in the second; a repeated key keeps the later index.
	 */
	private static List<Map<String, Integer>> getSeatMapInt(SeatPlanData seatPlan,String sectionId){
		Map<String, Integer> seatMapIntId = new HashMap<String, Integer>();
		Map<String, Integer> seatMapInt = new HashMap<String, Integer>();
		// The filtering changes seatPlan itself, so afterwards its section 0 is the requested
		// section, and the stored indexes refer to that same seat list.
		seatPlan.getData().setSections(filterSection(seatPlan.getData().getSections(),sectionId));
		List<Seat> listSeat = seatPlan.getData().getSections().get(0).getSeats();
		for(int i=0;i<listSeat.size();i++){
			seatMapIntId.put(listSeat.get(i).getRowId() + "_" + listSeat.get(i).getColumnId(), i);
			seatMapInt.put(listSeat.get(i).getRowNum()+"_"+listSeat.get(i).getColumnNum(), i);
		}
		List<Map<String,Integer>> resultList = new ArrayList<Map<String,Integer>>();
		resultList.add(seatMapIntId);
		resultList.add(seatMapInt);
		return resultList;
	}
	/**
	 * Applies an incremental reply to the cached plan. Each seat in the reply's section whose
	 * rowId_columnId is found in seatMapint gets statusInd "B" in the cached list, and seats with
	 * unknown keys are skipped.
	 */
	private static SeatPlanData MergeSeatPlanData(Map<String,Integer> seatMapint,SeatPlanData seatPlan,
			SeatPlanData seatPlanReturn,String sectionId){
		if(seatPlanReturn.getData()!=null){
		if(!AndroidUtil.isEmpty(seatPlanReturn.getData().getSections())){
			seatPlanReturn.getData().setSections(filterSection(seatPlanReturn.getData().getSections(),sectionId));
			List<Seat> listRefreshSeat = seatPlanReturn.getData().getSections().get(0).getSeats();
			// listSeat is the cached plan's section that getSeatMapInt already filtered, so the
			// indexes in seatMapint line up with it.
			List<Seat> listSeat = seatPlan.getData().getSections().get(0).getSeats();
			for(Seat seat : listRefreshSeat){
				String key = seat.getRowId() + "_" + seat.getColumnId();
				if(seatMapint.containsKey(key)){
					listSeat.get(seatMapint.get(key)).setStatusInd("B");
				}
			}
		}
			// The cached plan then takes the reply's fee, ticket limit, booking, POS, member-card
			// and SMS settings, so only the seat layout and seat status come from the cache.
			seatPlan.getData().setTicketFee(seatPlanReturn.getData().getTicketFee());
			seatPlan.getData().setMaxTicketPerBooking(seatPlanReturn.getData().getMaxTicketPerBooking());
			seatPlan.getData().setBookingTypes(seatPlanReturn.getData().getBookingTypes());
			seatPlan.getData().setBoPosTypes(seatPlanReturn.getData().getBoPosTypes());
			seatPlan.getData().setPosTypes(seatPlanReturn.getData().getPosTypes());
			seatPlan.getData().setMemberCardPermission(seatPlanReturn.getData().getMemberCardPermission());
			seatPlan.getData().setMemberCardTypes(seatPlanReturn.getData().getMemberCardTypes());
			seatPlan.getData().setSmsIdentities(seatPlanReturn.getData().getSmsIdentities());
		}
		// Returns the cached plan object, now updated; when the reply has no data, the plan is
		// returned unchanged.
		return seatPlan;
	}
	/**
	 * Keeps only the section whose id equals sectionId, emptying and refilling the given list in
	 * place; if several sections match, the last one wins.
	 */
	private static List<SectionEx> filterSection(List<SectionEx> listSection,String sectionId){
		SectionEx section = null;
		for(SectionEx se : listSection){
			if(se.getId().equals(sectionId)){
				section = se;
			}
		}
		listSection.clear();
		listSection.add(section);
		return listSection;
	}
	
	
}
