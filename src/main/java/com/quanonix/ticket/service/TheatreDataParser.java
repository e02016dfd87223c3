/*
 * Fetches theatre data from WebService and turns each XML reply into model objects. Each public
 * qry method passes its arguments to the matching WebService call and hands the raw result to a
 * private parser. Each parser walks the reply with an Android pull parser: it reads the result and
 * message attributes of "data" and copies element text into setters. List parsers create an item
 * on an opening item tag, fill it from child tags, add it on the closing item tag, and attach the
 * list when the wrapper tag closes. Parse errors are printed or swallowed, and the caller gets
 * whatever was built up to that point.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.FilmTop;
import com.quanonix.ticket.model.FilmTops;
import com.quanonix.ticket.model.Magazine;
import com.quanonix.ticket.model.Magazines;
import com.quanonix.ticket.model.RankTypes;
import com.quanonix.ticket.model.Ranktype;
import com.quanonix.ticket.model.Theatre;
import com.quanonix.ticket.model.TheatreInfo;
import com.quanonix.ticket.model.TheatreInfos;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TheatreDataParser {

	/**
	 * Each parser logs the full raw response text at debug level before parsing it.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(TheatreDataParser.class.getSimpleName());
	
	/**
	 * Takes no arguments; the parser calls toString on the web service result, so a null result
	 * throws NullPointerException there.
	 */
	public static Theatre qryTheatreDetail()
	{
		Object resultObject = WebService.qryTheatreDetail();
		return parserTheatreDetail(resultObject);
	}
	
	/**
	 * Both search arguments go to the web service unchanged; the result is null only if parsing
	 * fails before the first event is handled.
	 */
	public static TheatreInfos qryTheaterNews(String searchKey,String searchValue)
	{
		Object resultObject = WebService.qryTheaterNews(searchKey,searchValue);
		return parserQryTheaterNews(resultObject);
	}
	
	/**
	 * Returns one news item for the given id, or null if parsing fails before the first event.
	 */
	public static TheatreInfo qryTheaterNewsByID(String newsId)
	{
		Object resultObject = WebService.qryTheaterNewsByID(newsId);
		return parserQryTheaterNewsByID(resultObject);
	}
	
	public static Magazines qryTheaterMagazine(String searchKey,String searchValue)
	{
		Object resultObject = WebService.qryTheaterMagazine(searchKey,searchValue);
		return parserQryTheaterMagazine(resultObject);
	}
	
	public static FilmTops qryTheaterFilmsRank(String searchKey,String searchValue)
	{
		Object resultObject = WebService.qryTheaterFilmsRank(searchKey,searchValue);
		return parserQryTheaterFilmsRank(resultObject);
	}
	
	public static RankTypes qryTheaterFilmsRankType()
	{
		Object resultObject = WebService.qryTheaterFilmsRankType();
		return parserQqryTheaterFilmsRankType(resultObject);
	}

	/*************************************************** Parser ***********************************************************************/
	private static Theatre parserTheatreDetail(Object object) 
	{
		// The web service result is expected to be XML text once converted with toString.
		String response = object.toString();
		LOGGER.debug("Response from [qryTheatreDetail]: {}", response);
		// Created before parsing, so a non-null Theatre is returned even when parsing fails part
		// way, with any unread fields left unset.
		Theatre theatre = new Theatre();
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(response);
		try {
			xmlParser.setInput(reader);
			// Right after setInput the event is START_DOCUMENT; the loop reads one event per pass
			// and calls next() at the bottom.
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xmlParser.getName();
					// The "data" element carries its status in attributes rather than in child
					// text.
					if ("data".equals(nodeName)) {
						theatre.setResult(xmlParser.getAttributeValue(null, "result"));
						theatre.setMessage(xmlParser.getAttributeValue(null, "message"));
					} else if ("name".equals(nodeName)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() at the bottom moves past it. Tags are matched by name
						// only, so a repeated "name" anywhere overwrites the earlier value.
						theatre.setName(xmlParser.nextText());
					} else if ("city".equals(nodeName)) {
						theatre.setCity(xmlParser.nextText());
					} else if ("tel".equals(nodeName)) {
						theatre.setTel(xmlParser.nextText());
					} else if ("address".equals(nodeName)) {
						theatre.setAddress(xmlParser.nextText());
					} else if ("traffic".equals(nodeName)) {
						theatre.setTraffic(xmlParser.nextText());
					} else if ("introduction".equals(nodeName)) {
						theatre.setIntroduction(xmlParser.nextText());
					} else if ("logoUrl".equals(nodeName)) {
						theatre.setLogoUrl(xmlParser.nextText());
					}
					break;
				// End tags carry nothing for this single-object reply, so they fall through with
				// the default.
				case XmlPullParser.END_TAG:
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are only printed; the partly filled theatre is still returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return theatre;
	}
	
	private static TheatreInfos parserQryTheaterNews(Object object)
	{
		String response = object.toString();
		LOGGER.debug("Response from [qryTheaterNews]: {}", response);
		// Stays null until START_DOCUMENT is handled, which is the first event the loop sees.
		TheatreInfos theatreInfos = null;
		List<TheatreInfo> theatreInfolist = null;
		TheatreInfo theatreInfo = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(response);
		try {
			xmlParser.setInput(reader);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Made here so the container and list exist before any tag arrives.
					theatreInfos = new TheatreInfos();
					theatreInfolist = new ArrayList<TheatreInfo>();
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xmlParser.getName();
					if ("data".equals(nodeName)) {
						theatreInfos.setResult(xmlParser.getAttributeValue(null, "result"));
						theatreInfos.setMessage(xmlParser.getAttributeValue(null, "message"));
					} else if ("totalCount".equals(nodeName)) {
						theatreInfos.setTotalCount(xmlParser.nextText());
					} else if ("currentCount".equals(nodeName)) {
						theatreInfos.setCurrentCount(xmlParser.nextText());
					} else if ("single".equals(nodeName)) {
						theatreInfo = new TheatreInfo();
					} else if ("index".equals(nodeName)) {
						theatreInfo.setIndex(xmlParser.nextText());
					} else if ("title".equals(nodeName)) {
						theatreInfo.setTitle(xmlParser.nextText());
					} else if ("content".equals(nodeName)) {
						theatreInfo.setContent(xmlParser.nextText());
					} else if ("createAt".equals(nodeName)) {
						theatreInfo.setCreateAt(xmlParser.nextText());
					} else if ("cover".equals(nodeName)) {
						// The "cover" text is stored as the item's thumbnail URL.
						theatreInfo.setThumUrl(xmlParser.nextText());
					} 

					break;
				case XmlPullParser.END_TAG:
					// The finished item is appended and the reference cleared, so a stray child
					// tag after it cannot overwrite the item already in the list.
					if ("single".equals(xmlParser.getName())) {
						theatreInfolist.add(theatreInfo);
						theatreInfo = null;
					}else if("news".equals(xmlParser.getName())){
						theatreInfos.setTheatreInfos(theatreInfolist);
						// Cleared after attaching, so a "single" closing after "news" throws
						// NullPointerException on the add.
						theatreInfolist = null;
					} 
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return theatreInfos;
	}
	
	private static TheatreInfo parserQryTheaterNewsByID(Object object)
	{
		String response = object.toString();
		LOGGER.debug("Response from [parserQryTheaterNewsByID]: {}", response);
		// No "single" wrapper here: every matching tag in the document fills the same object, and
		// later duplicates overwrite earlier values.
		TheatreInfo theatreInfo = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(response);
		try {
			xmlParser.setInput(reader);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Created at document start, so "data" and the field tags always have an
					// object to fill.
					theatreInfo = new TheatreInfo();
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xmlParser.getName();
					if ("data".equals(nodeName)) {
						theatreInfo.setResult(xmlParser.getAttributeValue(null, "result"));
						theatreInfo.setMessage(xmlParser.getAttributeValue(null, "message"));
					}  else if ("index".equals(nodeName)) {
						theatreInfo.setIndex(xmlParser.nextText());
					} else if ("title".equals(nodeName)) {
						theatreInfo.setTitle(xmlParser.nextText());
					} else if ("content".equals(nodeName)) {
						theatreInfo.setContent(xmlParser.nextText());
					} else if ("createAt".equals(nodeName)) {
						theatreInfo.setCreateAt(xmlParser.nextText());
					} else if ("cover".equals(nodeName)) {
						// As in the news list, "cover" becomes the thumbnail URL.
						theatreInfo.setThumUrl(xmlParser.nextText());
					} 

					break;
				// End tags need no handling because nothing is collected into a list.
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		// Holds whatever fields were read before the end of the document or an error.
		return theatreInfo;
	}	
	
	private static Magazines parserQryTheaterMagazine(Object object)
	{
		String response = object.toString();
		LOGGER.debug("Response from [qryTheaterMagazine]: {}", response);
		// Follows the same item-and-list pattern as the news parser, with "magazines" as the
		// wrapper tag.
		Magazines magazines = null;
		List<Magazine> magazineList = null;
		Magazine magazine = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(response);
		try {
			xmlParser.setInput(reader);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					magazines = new Magazines();
					magazineList = new ArrayList<Magazine>();
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xmlParser.getName();
					if ("data".equals(nodeName)) {
						magazines.setResult(xmlParser.getAttributeValue(null, "result"));
						magazines.setMessage(xmlParser.getAttributeValue(null, "message"));
					} else if ("totalCount".equals(nodeName)) {
						magazines.setTotalCount(xmlParser.nextText());
					} else if ("currentCount".equals(nodeName)) {
						// The counts are stored as raw text and are not checked against the number
						// of items parsed.
						magazines.setCurrentCount(xmlParser.nextText());
					} else if ("single".equals(nodeName)) {
						magazine = new Magazine();
					} else if ("index".equals(nodeName)) {
						magazine.setIndex(xmlParser.nextText());
					} else if ("title".equals(nodeName)) {
						magazine.setTitle(xmlParser.nextText());
					} else if ("cover".equals(nodeName)) {
						magazine.setCover(xmlParser.nextText());
					} else if ("url".equals(nodeName)) {
						magazine.setUrl(xmlParser.nextText());
					} else if ("createrAt".equals(nodeName)) {
						magazine.setCreateAt(xmlParser.nextText());
					} else if ("size".equals(nodeName)) {
						magazine.setSize(xmlParser.nextText());
					} 
					
					break;
				case XmlPullParser.END_TAG:
					if ("single".equals(xmlParser.getName())) {
						magazineList.add(magazine);
						magazine = null;
					}else if("magazines".equals(xmlParser.getName())){
						magazines.setMagazineList(magazineList);
						magazineList = null;
					} 
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return magazines;
	}
	
	private static FilmTops parserQryTheaterFilmsRank(Object object)
	{
		String response = object.toString();
		LOGGER.debug("Response from [qryTheaterFilmsRank]: {}", response);
		// Uses the same pattern as the other list parsers with "films" as the wrapper tag; this
		// reply has no total or current counts.
		FilmTops filmTops = null;
		List<FilmTop> filmTopList = null;
		FilmTop filmTop = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(response);
		try {
			xmlParser.setInput(reader);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					filmTops = new FilmTops();
					filmTopList = new ArrayList<FilmTop>();
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xmlParser.getName();
					if ("data".equals(nodeName)) {
						filmTops.setResult(xmlParser.getAttributeValue(null, "result"));
						filmTops.setMessage(xmlParser.getAttributeValue(null, "message"));
					}  else if ("single".equals(nodeName)) {
						filmTop = new FilmTop();
					} else if ("filmCode".equals(nodeName)) {
						filmTop.setFilmCode(xmlParser.nextText());
					} else if ("title".equals(nodeName)) {
						filmTop.setTitle(xmlParser.nextText());
					} else if ("rank".equals(nodeName)) {
						// Rank and box office are kept as text exactly as sent.
						filmTop.setRank(xmlParser.nextText());
					} else if ("boxOffice".equals(nodeName)) {
						filmTop.setBoxOffice(xmlParser.nextText());
					} else if ("cover".equals(nodeName)) {
						filmTop.setCover(xmlParser.nextText());
					} 
					
					break;
				case XmlPullParser.END_TAG:
					if ("single".equals(xmlParser.getName())) {
						filmTopList.add(filmTop);
						filmTop = null;
					}else if("films".equals(xmlParser.getName())){
						// The list is attached only on the closing "films" tag.
						filmTops.setFilmTops(filmTopList);
						filmTopList = null;
					} 
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return filmTops;
	}
	
	/**
	 * Unlike the other list parsers, this one creates the list on the opening "ranktypes" tag, and
	 * each item is a "ranktype" tag with "id" and "name" children.
	 */
	private static RankTypes parserQqryTheaterFilmsRankType(Object object)
	{
		String response = object.toString();
		LOGGER.debug("Response from [parserQqryTheaterFilmsRankType]: {}", response);
		RankTypes rankTypes = null;
		List<Ranktype> listRanktype = null;
		Ranktype ranktype = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		StringReader reader = new StringReader(response);
		try {
			xmlParser.setInput(reader);
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Only the container is made at document start; the list waits for
					// "ranktypes".
					rankTypes = new RankTypes();
					break;
				case XmlPullParser.START_TAG:
					String nodeName = xmlParser.getName();
					if ("data".equals(nodeName)) {
						rankTypes.setResult(xmlParser.getAttributeValue(null, "result"));
						rankTypes.setMessage(xmlParser.getAttributeValue(null, "message"));
					}else if("ranktypes".equals(nodeName)){
						// A second "ranktypes" element would replace the list, and its closing tag
						// would set the new list on the container.
						listRanktype = new ArrayList<Ranktype>();
					}else if("ranktype".equals(nodeName)){
						ranktype = new Ranktype();
					}else if("id".equals(nodeName)) {
						// Requires an open "ranktype"; otherwise the NullPointerException lands in
						// the catch below, which ignores it.
						ranktype.setId(xmlParser.nextText());
					} else if ("name".equals(nodeName)) {
						ranktype.setName(xmlParser.nextText());
					} 
					break;
				case XmlPullParser.END_TAG:
					String nodeName2 = xmlParser.getName();
					if("ranktypes".equals(nodeName2)){
						// The list reference is not cleared after attaching, so items added later
						// still go into the attached list.
						rankTypes.setListRanktype(listRanktype);
					}else if("ranktype".equals(nodeName2)){
						// A "ranktype" outside "ranktypes" leaves listRanktype null; the resulting
						// exception ends parsing early.
						listRanktype.add(ranktype);
						ranktype = null;
					} 
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		// Every exception is caught and ignored, so this may return a container with only some
		// fields or items filled.
		return rankTypes;
	}


		
}
