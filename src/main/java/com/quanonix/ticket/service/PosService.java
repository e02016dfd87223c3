/*
 * Calls the cinema point-of-sale web operations through WebService and turns each XML reply into
 * model objects: goods classes, goods lists with card discounts, held-order prices, member-card
 * holds, hold-order details and an access token. Each public method makes one WebService call,
 * logs most replies at debug level, then parses the reply's toString() text. Most parsers walk the
 * reply with an Android pull parser and keep the result, the current list and the current item in
 * local variables. An item joins the list at its end tag, and the list is attached to the result
 * at its container's end tag. Goods classes are read with a DOM parser instead, and no state is
 * shared between calls apart from the logger.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsClass;
import com.quanonix.ticket.model.GoodsClasses;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.webservice.WebService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PosService {

    /**
     * Static logger shared by every method; replies are passed as slf4j {} arguments, so their
     * text is only formatted when debug logging is enabled.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger("PosService");
    
    /**
     * 查询锁定商品的价格
     * */
    public static GoodsHoldDetail qryPosHoldPrice(String cinemaId, String cinemaLinkId, String userName,
            String goodsIdList, String goodsCountList, String goodsPriceList, String cardNum)
            throws XmlPullParserException, IOException {
        // Sends the goods ids, counts and prices as list strings in one call; the reply's
        // toString() is the text that gets parsed below.
        Object resultObject = WebService.qryPosHoldPrice(cinemaId, cinemaLinkId , userName, goodsIdList, goodsCountList,
                goodsPriceList, cardNum);
        LOGGER.debug("Response from [qryPosHoldPrice] : {}", resultObject);
        
        // The pull parser only moves forward: each loop pass handles the current event, then
        // next() advances, until END_DOCUMENT ends the loop.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader readShow = new StringReader(resultObject.toString());
        GoodsHoldDetail goodsHoldDetail = null;
        try {
            xmlPullParser.setInput(readShow);
            // Right after setInput the parser reports START_DOCUMENT, which the switch handles on
            // the first pass.
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Because the result is made at the first event, a reply with no data or
                        // holdDetail element still yields a non-null GoodsHoldDetail whose fields
                        // were never set.
                        goodsHoldDetail = new GoodsHoldDetail();
                        break;
                    case XmlPullParser.START_TAG:
                        // getAttributeValue(null, name) reads an attribute with no namespace and
                        // returns null when it is absent, so a missing attribute leaves that field
                        // null.
                        if ("data".equals(xmlPullParser.getName())) {
                            goodsHoldDetail.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            goodsHoldDetail.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        }
                        // Only the three totals are read here; any good elements inside holdDetail
                        // match no branch and are skipped.
                        if ("holdDetail".equals(xmlPullParser.getName())) {
                            goodsHoldDetail.setTotal(xmlPullParser.getAttributeValue(null, "total"));
                            goodsHoldDetail.setTotalDiscount(xmlPullParser.getAttributeValue(null, "totalDiscount"));
                            goodsHoldDetail.setTotalMarking(xmlPullParser.getAttributeValue(null, "totalMarking"));
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            readShow.close();
            return goodsHoldDetail;
        } finally {
            // Also runs when next() or setInput throws, so the reader is closed on the exception
            // path, which skips the close above.
            if (readShow != null) {
                readShow.close();
            }
        }
    }

    /**
     * 会员卡锁定
     * */
    public static GoodsHoldDetail fixPosMemberCardHold(String cinemaId, String cinemaLinkId, String userName,
            String goodsIdList, String goodsCountList, String goodsPriceList, String goodsCreditList,
            String goodsAmountList, String cardNum, String cardPass,String token) throws XmlPullParserException, IOException {
        // Forwards the card number, password and token together with the per-goods lists,
        // including the credit and amount lists.
        Object fixResultObject = WebService.fixPosMemberCardHold(cinemaId , cinemaLinkId,  userName, goodsIdList, goodsCountList,
                goodsPriceList, goodsCreditList, goodsAmountList,  cardNum, cardPass, token);
        LOGGER.debug("Response from [fixPosMemberCardHold] : {}", fixResultObject);
        // Only the text form of the reply is passed on, so the parser works on the same string
        // that was logged; the parser is public and can also be called directly on a stored reply
        // string.
        return fixPosMemberCardHoldParser(fixResultObject.toString());
    }
    
    /**
     * Builds the hold result from a member-card hold reply: data gives the status, holdDetail
     * gives the hold header and opens a fresh goods list, and each good becomes one Good that is
     * added when its end tag arrives. The list is attached when holdDetail closes, so goods reach
     * the result only when they sit inside a holdDetail element.
     */
    public static GoodsHoldDetail fixPosMemberCardHoldParser(String result) throws XmlPullParserException, IOException {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(result);
        GoodsHoldDetail orderResult = null;
        List<Good> listGood = null;
        Good good = null;
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        orderResult = new GoodsHoldDetail();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            orderResult.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            orderResult.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        }
                        if ("holdDetail".equals(xmlPullParser.getName())) {
                            // A new list is opened per holdDetail; with two holdDetail elements in
                            // one reply, the header fields and goods list of the second one are
                            // what remain.
                            listGood = new ArrayList<Good>();
                            orderResult.setId(xmlPullParser.getAttributeValue(null, "id"));
                            orderResult.setPass(xmlPullParser.getAttributeValue(null, "pass"));
                            orderResult.setDatetime(xmlPullParser.getAttributeValue(null, "datetime"));
                            orderResult.setUser(xmlPullParser.getAttributeValue(null, "user"));
                            orderResult.setWorkstation(xmlPullParser.getAttributeValue(null, "workstation"));
                            orderResult.setTotal(xmlPullParser.getAttributeValue(null, "total"));
                            orderResult.setTotalDiscount(xmlPullParser.getAttributeValue(null, "totalDiscount"));
                            orderResult.setTotalMarking(xmlPullParser.getAttributeValue(null, "totalMarking"));
                        }
                        if ("good".equals(xmlPullParser.getName())) {
                            // Price, count, line total and discount price are stored as the
                            // strings found in the reply; no arithmetic is done on them here.
                            good = new Good();
                            good.setId(xmlPullParser.getAttributeValue(null, "id"));
                            good.setName(xmlPullParser.getAttributeValue(null, "name"));
                            good.setPrice(xmlPullParser.getAttributeValue(null, "price"));
                            good.setCount(xmlPullParser.getAttributeValue(null, "count"));
                            good.setTotal(xmlPullParser.getAttributeValue(null, "total"));
                            good.setDiscountPrice(xmlPullParser.getAttributeValue(null, "discountPrice"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A good that closes while no list is open, that is outside holdDetail, is
                        // dropped; resetting good to null keeps one item from being added twice.
                        if ("good".equals(xmlPullParser.getName())) {
                            if (listGood != null) {
                                if (good != null) {
                                    listGood.add(good);
                                    good = null;
                                }
                            }
                        }
                        // Clearing listGood after handing it over means later good elements
                        // outside a holdDetail are not appended to the list already attached.
                        if ("holdDetail".equals(xmlPullParser.getName())) {
                            if (listGood != null) {
                                if (orderResult != null) {
                                    orderResult.setListGood(listGood);
                                    listGood = null;
                                }
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            read.close();
            return orderResult;
        } finally {
            if (read != null) {
                read.close();
            }
        }
    }

    /**
     * Parses the goods-class reply with DOM: the root element's result and message attributes,
     * then every goodsClass element anywhere below the root in document order. Returns null when
     * the reply object is null, otherwise a GoodsClasses whose list may be empty.
     */
    private static GoodsClasses parseCinemaXML(Object argDataString) throws IOException , ParserConfigurationException , SAXException {
        GoodsClasses goodsClasses = new GoodsClasses();
        List<GoodsClass> goodsClassList = new ArrayList<GoodsClass>();
        // The factory is created even for a null reply, but the builder is made and the text
        // parsed only when there is a reply.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        if(argDataString != null){
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The reply text is turned into bytes with the platform default charset, and the whole
            // document is loaded into memory before any field is read.
            Document documentElement = db.parse(new ByteArrayInputStream(argDataString.toString().getBytes()));
            Element element = documentElement.getDocumentElement();
            
            // Unlike the pull-parser methods, DOM getAttribute does not return null for a missing
            // attribute.
            goodsClasses.setResult(element.getAttribute("result"));
            goodsClasses.setMessage(element.getAttribute("message"));

            // 获得节点goodsClass集合：
            NodeList nodes = element.getElementsByTagName("goodsClass");
            // One GoodsClass is added per matched node, so the list length equals the number of
            // goodsClass elements; a reply with three goodsClass elements gives three entries in
            // the same order.
            for (int i = 0; i < nodes.getLength(); i++) {
                GoodsClass goodsClass = new GoodsClass();
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {// 判断是否是元素节点
                    Element childNode = (Element) node;
                    // The class value is the value of the element's first child node, which is its
                    // text when the element starts with text.
                    String id = childNode.getFirstChild().getNodeValue();
                    goodsClass.setGoodsClass(id);
                }
                goodsClassList.add(goodsClass);
            }
            // The list is set even when empty, so callers get an empty list rather than none when
            // the reply has no goodsClass elements.
            goodsClasses.setGoodsClassList(goodsClassList);
            return goodsClasses;
        }
        return null;
    }
    
    /**
     * Fetches goods classes for one cinema and link, logs the raw reply and delegates parsing;
     * null comes back when WebService returns null.
     */
    public static GoodsClasses qryPosGoodsClass(String argCinemaId,String argCinemaLinkId) throws IOException , ParserConfigurationException, SAXException {
        Object resultObject = WebService.qryPosGoodsClass(argCinemaId, argCinemaLinkId);
        LOGGER.debug("response from qryPosGoodsClass: {}", resultObject);
        return parseCinemaXML(resultObject);
    }

    /**
     * Reads the token reply, where token, startDate and endDate are element texts rather than
     * attributes; this method does not log the reply.
     */
    public static TokenObject getToken() throws XmlPullParserException, IOException {
        Object tokenResult = WebService.getToken();
        
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader readShow = new StringReader(tokenResult.toString());
        TokenObject tokenObejct = null;
        try {
            xmlPullParser.setInput(readShow);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at the first event, so the returned TokenObject is non-null even
                        // when no token element appears.
                        tokenObejct = new TokenObject();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("token".equals(xmlPullParser.getName())) {
                            // nextText() returns the element's text and leaves the parser on its
                            // end tag, so the following name checks see the same name and do not
                            // match, and next() then moves past the end tag.
                            tokenObejct.setToken(xmlPullParser.nextText());
                        }
                        if ("startDate".equals(xmlPullParser.getName())) {
                            tokenObejct.setStartDate(xmlPullParser.nextText());
                        }
                        if ("endDate".equals(xmlPullParser.getName())) {
                            tokenObejct.setEndDate(xmlPullParser.nextText());
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            readShow.close();
            return tokenObejct;
        } finally {
            if (readShow != null) {
                readShow.close();
            }
        }
    }
    
    /**
     * Loads the goods of one class for a card: data creates the result, goods opens the list, each
     * good is filled from its attributes and added at its end tag, and a pictureLinks element
     * inside a good collects its link texts.
     */
    public static Goods qryPosGoods(String cinemaId, String cinemaLinkId, String cardFacadeCd, String goodsClassName)
            throws XmlPullParserException, IOException {
        Object resultObject = WebService.qryPosGoods(cinemaId, cinemaLinkId, cardFacadeCd, goodsClassName);
        LOGGER.debug("Response from [qryPosGoods] : {}", resultObject);
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader readShow = new StringReader(resultObject.toString());
        Goods goods = null;
        // listGoods, good and pictureLinks hold the list, item and link list currently open; each
        // is null until its start tag has been seen.
        List<Good> listGoods = null;
        List<String> pictureLinks = null;
        Good good = null;
        try {
            xmlPullParser.setInput(readShow);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Unlike the hold parsers, the result is made only when data starts, so a
                        // reply without data returns null and a goods list that closes before data
                        // is never attached.
                        break;
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            goods = new Goods();
                            goods.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            goods.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                            // A break inside an if leaves the switch, so a start tag is handled by
                            // at most one branch and the loop still advances through next().
                            break;
                        }
                        if ("goods".equals(xmlPullParser.getName())) {
                            // 商品列表
                            listGoods = new ArrayList<Good>();
                            break;
                        }
                        if ("good".equals(xmlPullParser.getName())) {
                            good = new Good();
                            good.setId(xmlPullParser.getAttributeValue(null, "id"));
                            good.setName(xmlPullParser.getAttributeValue(null, "name"));
                            good.setSellPrice(xmlPullParser.getAttributeValue(null, "sellPrice"));
                            good.setDiscountPrice(xmlPullParser.getAttributeValue(null, "discountPrice"));
                            good.setCompound(xmlPullParser.getAttributeValue(null, "compound"));
                            good.setStock(xmlPullParser.getAttributeValue(null, "stock"));
                            good.setType(xmlPullParser.getAttributeValue(null, "type"));
                            // Each good starts with nothing selected and carries the requested
                            // class name, copied from the argument rather than from the reply.
                            good.setSelectNum(0);
                            good.setGoodClassName(goodsClassName);
                            break;
                        }
                        if ("pictureLinks".equals(xmlPullParser.getName())) {
                            pictureLinks = new ArrayList<String>();
                            break;
                        }
                        // Link texts are appended to the list opened by the most recent
                        // pictureLinks start tag.
                        if ("link".equals(xmlPullParser.getName())) {
                            pictureLinks.add(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("good".equals(xmlPullParser.getName())) {
                            // 商品
                            if (good != null) {
                                if (listGoods != null) {
                                    // A good is added only while a goods list is open; clearing
                                    // good afterwards keeps a later end tag from adding it again.
                                    listGoods.add(good);
                                    good = null;
                                }
                            }
                            break;
                        }
                        if ("goods".equals(xmlPullParser.getName())) {
                            // 商品列表
                            if (listGoods != null) {
                                if (goods != null) {
                                    // The finished list is attached to the result and cleared, so
                                    // a later goods element starts over with a new list.
                                    goods.setListGoods(listGoods);
                                    listGoods = null;
                                }
                            }
                            break;
                        }
                        // The collected links go to the good currently open, so pictureLinks must
                        // close before its good does, because good is null after the good's end
                        // tag.
                        if ("pictureLinks".equals(xmlPullParser.getName())) {
                            good.setPictureLinks(pictureLinks);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            readShow.close();
            return goods;
        } finally {
            if (readShow != null) {
                readShow.close();
            }
        }
    }
    
    /**
     * 查询影院指定的某个订单的具体信息
     * */
    public static GoodsHoldDetail qryPosHoldOrder(String argCinemaId, String argCinemaLinkId,String argHoldId) throws XmlPullParserException , IOException {
        // Queries one hold by its id; here the reply is turned into text right away for the log
        // call, and parsing is done by the private helper.
        Object resultObject = WebService.qryPosHoldOrder(argCinemaId,argCinemaLinkId,argHoldId);
        LOGGER.debug("Response from qryPosHoldOrder:{}", resultObject.toString());
        return paramCinemaGoodsOrderInfoObject(resultObject);
    }
    
    /**
     * Parses a hold-order reply: data creates the result, holdDetail fills the header, including
     * status and pass, and opens the goods list, and each good is added at its end tag. The result
     * is null when no data element appears, and holdDetail must come after data because its fields
     * are set on the object data created.
     */
    private static GoodsHoldDetail paramCinemaGoodsOrderInfoObject(Object resultObject) throws XmlPullParserException, IOException {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader readShow = new StringReader(resultObject.toString());
        GoodsHoldDetail goodsHoldDetail = null;
        List<Good> listGoods = null; 
        Good good = null;
        try {
            xmlPullParser.setInput(readShow);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            goodsHoldDetail = new GoodsHoldDetail();
                            goodsHoldDetail.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            goodsHoldDetail.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        }
                        if ("holdDetail".equals(xmlPullParser.getName())) {
                            goodsHoldDetail.setId(xmlPullParser.getAttributeValue(null, "id"));
                            goodsHoldDetail.setDatetime(xmlPullParser.getAttributeValue(null, "datetime"));
                            goodsHoldDetail.setUser(xmlPullParser.getAttributeValue(null, "user"));
                            goodsHoldDetail.setWorkstation(xmlPullParser.getAttributeValue(null, "workstation"));
                            goodsHoldDetail.setTotal(xmlPullParser.getAttributeValue(null, "total"));
                            goodsHoldDetail.setStatus(xmlPullParser.getAttributeValue(null, "status"));
                            goodsHoldDetail.setPass(xmlPullParser.getAttributeValue(null, "pass"));
                            // The list is opened only at holdDetail, so good elements outside it
                            // are parsed but never added.
                            listGoods = new ArrayList<Good>();
                        }
                        if ("good".equals(xmlPullParser.getName())) {
                            good = new Good();
                            good.setId(xmlPullParser.getAttributeValue(null, "id"));
                            good.setName(xmlPullParser.getAttributeValue(null, "name"));
                            good.setPrice(xmlPullParser.getAttributeValue(null, "price"));
                            good.setCount(xmlPullParser.getAttributeValue(null, "count"));
                            good.setTotal(xmlPullParser.getAttributeValue(null, "total"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("good".equals(xmlPullParser.getName())) {
                            if (good != null) {
                                if (listGoods != null) {
                                    listGoods.add(good);
                                    good = null;
                                }
                            }
                        }
                        // The list is handed to the result when holdDetail closes; with several
                        // holdDetail elements the last list is the one kept.
                        if ("holdDetail".equals(xmlPullParser.getName())) {
                            if (listGoods != null) {
                                if (goodsHoldDetail != null) {
                                    goodsHoldDetail.setListGood(listGoods);
                                    listGoods = null;
                                }
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            readShow.close();
            return goodsHoldDetail;
        } finally {
            if (readShow != null) {
                readShow.close();
            }
        }
    }
    
    /**
     * 查询会员卡对指定商品的折扣信息
     * */
    public static Goods qryPosGoodsDiscountWithCardFacadeCd(String cinemaId, String cinemaLinkId, String goodsIdList,
            String cardFacadeCd) throws XmlPullParserException, IOException {
        // Asks for the card's discounts on the given goods ids; the reply lists each good with its
        // prices, stock and an isDiscount flag.
        Object resultObject = WebService.qryPosGoodsDiscountWithCardFacadeCd(cinemaId, cinemaLinkId, goodsIdList, cardFacadeCd);
        LOGGER.debug("Response from [qryPosGoodsDiscountWithCardFacadeCd] : {}", resultObject);
        
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader readShow = new StringReader(resultObject.toString());
        Goods goodsHoldDetail = null;
        List<Good> listGoods = null;
        try {
            xmlPullParser.setInput(readShow);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        goodsHoldDetail = new Goods();
                        // The card code is copied from the argument into the result's public
                        // cardId field, since nothing read from the reply sets it.
                        goodsHoldDetail.cardId = cardFacadeCd;
                        break;
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            goodsHoldDetail.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            goodsHoldDetail.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                            break;
                        }
                        if ("goods".equals(xmlPullParser.getName())) {
                            // 商品列表
                            listGoods = new ArrayList<Good>();
                            break;
                        }
                        // Here a good is added as soon as its start tag is read, so no end-tag
                        // handling for good is needed, but the list must already be open, meaning
                        // good elements sit inside goods.
                        if ("good".equals(xmlPullParser.getName())) {
                            Good good = new Good();
                            good.setId(xmlPullParser.getAttributeValue(null, "id"));
                            good.setName(xmlPullParser.getAttributeValue(null, "name"));
                            good.setSellPrice(xmlPullParser.getAttributeValue(null, "sellPrice"));
                            good.setDiscountPrice(xmlPullParser.getAttributeValue(null, "discountPrice"));
                            good.setCompound(xmlPullParser.getAttributeValue(null, "compound"));
                            good.setStock(xmlPullParser.getAttributeValue(null, "stock"));
                            good.setIsDiscount(xmlPullParser.getAttributeValue(null, "isDiscount"));
                            good.setSelectNum(0);
                            listGoods.add(good);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The list is attached at the goods end tag and cleared; a second goods
                        // element would replace the attached list with its own.
                        if ("goods".equals(xmlPullParser.getName())) {
                            // 商品列表
                            if (listGoods != null) {
                                if (goodsHoldDetail != null) {
                                    goodsHoldDetail.setListGoods(listGoods);
                                    listGoods = null;
                                }
                            }
                            break;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            readShow.close();
            return goodsHoldDetail;
        } finally {
            if (readShow != null) {
                readShow.close();
            }
        }
    }
}
