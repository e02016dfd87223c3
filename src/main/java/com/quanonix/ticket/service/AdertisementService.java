/*
 * Fetches XML replies through WebService and turns them into model objects. qryCinemaAtivity uses
 * DOM parsing for an activity list, with the same positional layout as the push receiver's parser.
 * qryCinemaActivityDetail uses Android's pull parser for a single activity. qryStartPic fetches
 * start-screen pictures, checks them with parserQryStartPic, and caches the raw XML only when the
 * reply's result is "0". Unlike the receiver, these methods let parse exceptions reach the caller.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.Advertisement;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaActivity;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.webservice.WebService;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 广告service类
 */
public class AdertisementService {
	/**
	 * logger
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger("AdertisementService");

	/**
	 * 
	 * 查询活动
	 * 
	 * @param searchKey
	 * @param searchValue
	 * @return 活动列表
	 * @throws DOMException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static CinemaActivities qryCinemaAtivity(String searchKey,
			String searchValue) throws ParserConfigurationException,
			SAXException, IOException, DOMException {
		// The reply object's toString() is treated as the XML text.
		Object resultObject = WebService.qryCinemaAtivity(searchKey, searchValue);
		String dataXml = resultObject.toString();

		LOGGER.debug("response from[qryCinemaAtivity]: {}", dataXml);
		CinemaActivities activities = new CinemaActivities();
		List<CinemaActivity> activityList = new ArrayList<CinemaActivity>();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(new InputSource(new StringReader(
				resultObject.toString())));
		Element root = dom.getDocumentElement();
		activities.setResult(root.getAttribute("result"));
		activities.setMessage(root.getAttribute("message"));
		if (!root.hasChildNodes()) {
			return activities;
		}
		// getElementsByTagName searches all descendants, so the first "activities" element at any
		// depth is used.
		Node activitiesNodeList = root.getElementsByTagName("activities").item(
				0);
		if (activitiesNodeList == null || !activitiesNodeList.hasChildNodes()) {
			return activities;
		}
		// totalCount
		Node total = activitiesNodeList.getChildNodes().item(0);

		activities.setTotalCount(total.getFirstChild().getNodeValue());

		// currentCount
		Node current = activitiesNodeList.getChildNodes().item(1);
		activities.setCurrentCount(current.getFirstChild().getNodeValue());

		// activityList
		Node activitiesNode = activitiesNodeList.getChildNodes().item(2);
		if (activitiesNode != null) {

			NodeList activityNodeList = activitiesNode.getChildNodes();
			for (int j = 0; j < activityNodeList.getLength(); j++) {
				CinemaActivity activity = new CinemaActivity();

				NodeList activityNode = activityNodeList.item(j)
						.getChildNodes();
				for (int h = 0; h < activityNode.getLength(); h++) {
					// Every child of an activity is cast to Element. Empty elements are skipped
					// and their fields keep their defaults. Unlike the receiver's parser, content
					// is not read here.
					Element single = (Element) activityNode.item(h);
					String nodeName = activityNode.item(h).getNodeName();

					if (single.getFirstChild() == null) {
						continue;
					}

					if ("index".equals(nodeName)) {
						activity.setIndex(single.getFirstChild().getNodeValue());
					}
					if ("title".equals(nodeName)) {
						activity.setTitle(single.getFirstChild().getNodeValue());
					}
					if ("createAt".equals(nodeName)) {
						activity.setCreateAt(single.getFirstChild()
								.getNodeValue());
					}
					if ("cinemaLinkId".equals(nodeName)) {
						activity.setCinemaLinkId(single.getFirstChild()
								.getNodeValue());
					}

					if ("state".equals(nodeName)) {
						activity.setState(single.getFirstChild().getNodeValue());
					}
					if ("beginDate".equals(nodeName)) {
						activity.setBeginDate(single.getFirstChild()
								.getNodeValue());
					}
					if ("endDate".equals(nodeName)) {
						activity.setEndDate(single.getFirstChild()
								.getNodeValue());
					}
					// pictureLinks
					if ("pictureLinks".equals(nodeName)) {
						List<PictureLink> pictureLinksList = new ArrayList<PictureLink>();
						NodeList pictureLinksNodeList = single.getChildNodes();
						for (int k = 0; k < pictureLinksNodeList.getLength(); k++) {
							PictureLink pictureLink = new PictureLink();
							Element pictureLinkEle = (Element) pictureLinksNodeList
									.item(k);
							Node pictureLinkNode = pictureLinksNodeList.item(k);
							if (pictureLinkNode.getFirstChild() == null) {
								continue;
							}
							pictureLink.setType(pictureLinkEle
									.getAttribute("type"));
							pictureLink.setUrl(pictureLinkNode.getFirstChild()
									.getNodeValue());

							pictureLinksList.add(pictureLink);
						}
						activity.setPictureLinks(pictureLinksList);
					}
				}
				activityList.add(activity);

			}
		}

		// Early returns above leave the activity list unset on the returned object.
		activities.setActivityList(activityList);
		return activities;
	}

	/**
	 * 
	 * 查询活动详情(android)
	 * 
	 * @param activityId
	 * @return 活动详情
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static CinemaActivity qryCinemaActivityDetail(String activityId)
			throws XmlPullParserException, IOException {
		Object resultObject = WebService.qryCinemaActivityDetail(activityId);
		String dataXml = resultObject.toString();

		LOGGER.debug("response from[qryCinemaAtivity]: {}", dataXml);

		CinemaActivity activity = null;
		// The pull parser walks events until END_DOCUMENT. Tags are matched by name at any depth,
		// so a later tag with the same name overwrites an earlier value.
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(dataXml);
		try {
			parser.setInput(read);
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// Created on START_DOCUMENT, before any tag, so the setters below always have
					// an object to fill.
					activity = new CinemaActivity();
					break;
				case XmlPullParser.START_TAG:
					// Root attributes are read from the "data" tag. This check is separate from
					// the else-if chain below, which does not match "data".
					if ("data".equals(parser.getName())) {
						activity.setResult(parser.getAttributeValue(null,
								"result"));
						activity.setMessage(parser.getAttributeValue(null,
								"message"));
					}
					if ("index".equals(parser.getName())) {
						// nextText returns the element's text and leaves the parser on its
						// END_TAG; the next() at the end of the loop then moves past it.
						activity.setIndex(parser.nextText());
					} else if ("title".equals(parser.getName())) {
						activity.setTitle(parser.nextText());
					} else if ("cover".equals(parser.getName())) {
						activity.setCover(parser.nextText());
					} else if ("createAt".equals(parser.getName())) {
						activity.setCreateAt(parser.nextText());
					} else if ("cinemaLinkId".equals(parser.getName())) {
						activity.setCinemaLinkId(parser.nextText());
					} else if ("state".equals(parser.getName())) {
						activity.setState(parser.nextText());
					} else if ("beginDate".equals(parser.getName())) {
						activity.setBeginDate(parser.nextText());
					} else if ("endData".equals(parser.getName())) {
						activity.setEndDate(parser.nextText());
					} else if ("content".equals(parser.getName())) {
						activity.setContent(parser.nextText());
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			// Closing a StringReader twice is harmless. The finally block also closes it when the
			// parser throws.
			read.close();

			return activity;
		} finally {
			if (read != null) {
				read.close();
			}
		}
	}

	/**
	 * Returns null when there is no reply, when parsing yields no advertisement, or when result is
	 * not "0". Only a successful reply is written to the cache, so a failed reply never replaces a
	 * cached good one.
	 */
	public static Advertisement qryStartPic() throws ParserConfigurationException, SAXException, IOException {
		 Object objectResult = WebService.qryStartPic();
		 
		 if(objectResult == null){
			 return null;
		 }
		 
		 String objectString = objectResult.toString();
		 
		 LOGGER.debug("response from [qryStartPic]:{}", objectString);
		 Advertisement advertisement = parserQryStartPic(objectString);
		 if(advertisement == null || !"0".equals(advertisement.getResult())){
			 return null;
		 }
		 
		 String fileName = "qryStartPic";
		 // The cache file name is the decimal hashCode of "qryStartPic". It is the same on every
		 // run, so each successful reply overwrites the previous one.
		 File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"), String.valueOf(fileName.hashCode()));
		 FileUtil.writeStringFile(cacheFile, objectString);
		 return advertisement;
	}

	/**
	 * Parses the start-picture XML. Result and message come from the root. If result is "0" and
	 * the root has children, the first "pics" element supplies beginDate, endDate and the picture
	 * list. For example, <data result="0"><pics beginDate="a" endDate="b"><pic
	 * type="t">u</pic></pics></data> gives one PictureLink with type t and URL u.
	 */
	public static Advertisement parserQryStartPic(String objectString) throws ParserConfigurationException, SAXException, IOException {
		Advertisement ad = new Advertisement();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(new InputSource(new StringReader(objectString)));
		Element root = dom.getDocumentElement();
		if(root != null){
			ad.setResult(root.getAttribute("result"));
			ad.setMessage(root.getAttribute("message"));
		}else{
			ad = null;
			return ad;
		}
		
		if(!root.hasChildNodes() || !"0".equals(ad.getResult())){
			// On early return the picture list is left unset; qryStartPic discards non-"0" results
			// anyway.
			return ad;
		}
		
		// A reply with result "0" and child nodes must contain a pics element, because this value
		// is used without a null check.
		Element pics = (Element)root.getElementsByTagName("pics").item(0);
		
		ad.setBeginDate(pics.getAttribute("beginDate"));
		ad.setEndDate(pics.getAttribute("endDate"));
		
		// pictureLinks
		List<PictureLink> pictureLinksList = new ArrayList<PictureLink>();
		NodeList pictureLinksNodeList = pics.getChildNodes();
		for (int k = 0; k < pictureLinksNodeList.getLength(); k++) {
			PictureLink pictureLink = new PictureLink();
			// Every child of pics is cast to Element, so pics must contain elements only. Empty
			// children are skipped, and child tag names are not checked.
			Element pictureLinkEle = (Element) pictureLinksNodeList.item(k);
			Node pictureLinkNode = pictureLinksNodeList.item(k);
			if (pictureLinkNode.getFirstChild() == null) {
				continue;
			}
			pictureLink.setType(pictureLinkEle.getAttribute("type"));
			pictureLink.setUrl(pictureLinkNode.getFirstChild().getNodeValue());
			pictureLinksList.add(pictureLink);
		}
		ad.setPictureLinks(pictureLinksList);
		return ad;
	}
}
