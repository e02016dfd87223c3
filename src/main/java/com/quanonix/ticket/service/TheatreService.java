/*
 * Fetches theatre data through WebService and turns each XML response into a model object with
 * Android's pull parser. Each public query method makes one WebService call and hands the raw
 * result to a matching private parser, so nothing is kept between calls except the shared logger.
 * The three list parsers follow one pattern: a container and a list are created at document start,
 * and each single element opens a new item that its child tags fill in. The item is added when
 * single closes, and the list is attached to the container only when the list's wrapping element
 * closes. Parse and I/O errors are printed, not thrown, so callers get whatever was built before
 * the failure.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.FilmTop;
import com.quanonix.ticket.model.FilmTops;
import com.quanonix.ticket.model.Magazine;
import com.quanonix.ticket.model.Magazines;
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

public class TheatreService {

    /**
     * Shared by all four parsers to log the raw response text at debug level before parsing.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("TheatreService");

    /**
     * Takes no search arguments, and the result is always a non-null Theatre because the parser
     * creates it before reading any XML.
     */
    public static Theatre qryTheatreDetail() {
        Object resultObject = WebService.qryTheatreDetail();
        return parserTheatreDetail(resultObject);
    }

    /**
     * The search key and value are passed through to WebService unchanged; this class does not
     * read them. The returned news list is set only if the response contains a closing news
     * element.
     */
    public static TheatreInfos qryTheaterNews(String searchKey, String searchValue) {
        Object resultObject = WebService.qryTheaterNews(searchKey, searchValue);
        return parserQryTheaterNews(resultObject);
    }

    /**
     * Same pass-through as the news query; the magazine list is attached only when a closing
     * magazines element is read.
     */
    public static Magazines qryTheaterMagazine(String searchKey, String searchValue) {
        Object resultObject = WebService.qryTheaterMagazine(searchKey, searchValue);
        return parserQryTheaterMagazine(resultObject);
    }

    /**
     * Same pass-through; the rank parser reads no totalCount or currentCount tags, so those values
     * are never set from this response.
     */
    public static FilmTops qryTheaterFilmsRank(String searchKey, String searchValue) {
        Object resultObject = WebService.qryTheaterFilmsRank(searchKey, searchValue);
        return parserQryTheaterFilmsRank(resultObject);
    }

    /**
     * Reads a flat response: attributes of the data element give the status, and each known child
     * tag's text becomes one Theatre field, while unknown tags are skipped. Tags are matched by
     * name at any depth, so a later element with the same name overwrites the earlier value.
     */
    private static Theatre parserTheatreDetail(Object objResult) {
        // The response object is turned into text with toString, so the web call must return
        // non-null; a null here throws NullPointerException before the try block, where it is not
        // caught.
        String result = objResult.toString();
        LOGGER.debug("Response from [qryTheatreDetail]: {}", result);

        Theatre theatre = new Theatre();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(result);
        try {
            // Once input is set, the parser sits on START_DOCUMENT, which this loop ignores
            // because only START_TAG events are handled here.
            xmlPullParser.setInput(stringReader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = "";
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        if ("data".equals(nodeName)) {
                            // Passing null as the namespace matches attributes that have no
                            // namespace; a missing attribute yields null, which is stored as is.
                            theatre.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            theatre.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        } else if ("name".equals(nodeName)) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's END_TAG, so the next() at the bottom of the loop moves
                            // past it; for <name>Hall</name> the name becomes Hall.
                            theatre.setName(xmlPullParser.nextText());
                        } else if ("city".equals(nodeName)) {
                            theatre.setCity(xmlPullParser.nextText());
                        } else if ("tel".equals(nodeName)) {
                            theatre.setTel(xmlPullParser.nextText());
                        } else if ("address".equals(nodeName)) {
                            theatre.setAddress(xmlPullParser.nextText());
                        } else if ("traffic".equals(nodeName)) {
                            theatre.setTraffic(xmlPullParser.nextText());
                        } else if ("introduction".equals(nodeName)) {
                            theatre.setIntroduction(xmlPullParser.nextText());
                        } else if ("logoUrl".equals(nodeName)) {
                            theatre.setLogoUrl(xmlPullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                // Advancing after every event, including after a nextText call, is what moves the
                // loop forward; reaching END_DOCUMENT ends it.
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stringReader != null) {
                // Closed in finally so the reader is released whether parsing ends normally or
                // through one of the caught exceptions.
                stringReader.close();
            }
        }
        return theatre;
    }


    /**
     * 新闻资讯
     */
    private static TheatreInfos parserQryTheaterNews(Object objResult) {
        // Same precondition as the detail parser: calling toString on a null response throws
        // outside the try block.
        String result = objResult.toString();
        LOGGER.debug("Response from [qryTheaterNews]: {}", result);

        // These three start as null and are only created when the START_DOCUMENT event is handled,
        // which is the first event the loop sees.
        TheatreInfos theatreInfos = null;//返回
        List<TheatreInfo> theatreInfolist = null;//新闻列表
        TheatreInfo theatreInfo = null;//单条新闻

        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(result);
        try {
            xmlPullParser.setInput(stringReader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = "";
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        // Creating the container and list here ties their lifetime to this one
                        // pass over the document.
                        theatreInfos = new TheatreInfos();
                        theatreInfolist = new ArrayList<>();
                        break;
                    }
                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        if ("data".equals(nodeName)) {
                            theatreInfos.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            theatreInfos.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        } else if ("totalCount".equals(nodeName)) {
                            theatreInfos.setTotalCount(xmlPullParser.nextText());
                        } else if ("currentCount".equals(nodeName)) {
                            theatreInfos.setCurrentCount(xmlPullParser.nextText());
                        } else if ("single".equals(nodeName)) {
                            // A single element starts a new news item; index, title, content,
                            // createAt and cover are expected inside it, since outside one the
                            // current item is null.
                            theatreInfo = new TheatreInfo();
                        } else if ("index".equals(nodeName)) {
                            theatreInfo.setIndex(xmlPullParser.nextText());
                        } else if ("title".equals(nodeName)) {
                            theatreInfo.setTitle(xmlPullParser.nextText());
                        } else if ("content".equals(nodeName)) {
                            theatreInfo.setContent(xmlPullParser.nextText());
                        } else if ("createAt".equals(nodeName)) {
                            theatreInfo.setCreateAt(xmlPullParser.nextText());
                        } else if ("cover".equals(nodeName)) {
                            // The cover tag's text is stored through setThumUrl rather than a
                            // setter named after cover.
                            theatreInfo.setThumUrl(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the single and news end tags reach this branch, because the end
                        // tags of text fields are consumed by nextText and stepped over by next().
                        if ("single".equals(xmlPullParser.getName())) {
                            // The item is added when its single closes and then cleared, so tags
                            // between items cannot write into an item already in the list.
                            theatreInfolist.add(theatreInfo);
                            theatreInfo = null;
                        } else if ("news".equals(xmlPullParser.getName())) {
                            // The list is attached only here; if the response is cut off before
                            // news closes, theatreInfos is returned with no list set. For a news
                            // element with three single children, the list holds three items in
                            // document order.
                            theatreInfos.setTheatreInfos(theatreInfolist);
                            theatreInfolist = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }
        // Returned even after a caught error, possibly with only some fields filled or no list
        // set.
        return theatreInfos;
    }


    /**
     * Same scheme as the news parser, with each single item built as a Magazine and the list held
     * until the magazines element closes.
     */
    private static Magazines parserQryTheaterMagazine(Object objResult) {
        String result = objResult.toString();
        LOGGER.debug("Response from [qryTheaterMagazine]: {}", result);

        Magazines magazines = null;//杂志
        List<Magazine> magazineList = null;//杂志列表
        Magazine magazine = null;//单条杂志

        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(result);
        try {
            xmlPullParser.setInput(stringReader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = "";
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        magazines = new Magazines();
                        magazineList = new ArrayList<>();
                        break;
                    }
                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        if ("data".equals(nodeName)) {
                            magazines.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            magazines.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        } else if ("totalCount".equals(nodeName)) {
                            magazines.setTotalCount(xmlPullParser.nextText());
                        } else if ("currentCount".equals(nodeName)) {
                            magazines.setCurrentCount(xmlPullParser.nextText());
                        } else if ("single".equals(nodeName)) {
                            // The child tags index, title, cover, url, createAt and size fill the
                            // Magazine opened here, so they must sit inside a single element.
                            magazine = new Magazine();
                        } else if ("index".equals(nodeName)) {
                            magazine.setIndex(xmlPullParser.nextText());
                        } else if ("title".equals(nodeName)) {
                            magazine.setTitle(xmlPullParser.nextText());
                        } else if ("cover".equals(nodeName)) {
                            magazine.setCover(xmlPullParser.nextText());
                        } else if ("url".equals(nodeName)) {
                            magazine.setUrl(xmlPullParser.nextText());
                        } else if ("createAt".equals(nodeName)) {
                            magazine.setCreateAt(xmlPullParser.nextText());
                        } else if ("size".equals(nodeName)) {
                            magazine.setSize(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("single".equals(xmlPullParser.getName())) {
                            magazineList.add(magazine);
                            magazine = null;
                        } else if ("magazines".equals(xmlPullParser.getName())) {
                            magazines.setMagazineList(magazineList);
                            magazineList = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }
        return magazines;
    }


    /**
     * 影片榜单查询
     */
    private static FilmTops parserQryTheaterFilmsRank(Object objResult) {
        // Builds FilmTops the same way as the other list parsers, but the wrapping element is
        // films and only the data attributes are read at the top level.
        String result = objResult.toString();
        LOGGER.debug("Response from [qryTheaterFilmsRank]: {}", result);

        FilmTops filmTops = null;//影片榜单
        List<FilmTop> filmTopList = null;//榜单影片列表
        FilmTop filmTop = null;//单个影片

        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(result);
        try {
            xmlPullParser.setInput(stringReader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = "";
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        filmTops = new FilmTops();
                        filmTopList = new ArrayList<>();
                        break;
                    }
                    case XmlPullParser.START_TAG:
                        nodeName = xmlPullParser.getName();
                        if ("data".equals(nodeName)) {
                            filmTops.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            filmTops.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        } else if ("single".equals(nodeName)) {
                            // filmCode, title, rank, boxOffice and cover fill this FilmTop, each
                            // as the raw text from nextText, so a rank of 3 is passed on as the
                            // string 3 without any number check.
                            filmTop = new FilmTop();
                        } else if ("filmCode".equals(nodeName)) {
                            filmTop.setFilmCode(xmlPullParser.nextText());
                        } else if ("title".equals(nodeName)) {
                            filmTop.setTitle(xmlPullParser.nextText());
                        } else if ("rank".equals(nodeName)) {
                            filmTop.setRank(xmlPullParser.nextText());
                        } else if ("boxOffice".equals(nodeName)) {
                            filmTop.setBoxOffice(xmlPullParser.nextText());
                        } else if ("cover".equals(nodeName)) {
                            filmTop.setCover(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("single".equals(xmlPullParser.getName())) {
                            // When single closes, the filled item joins the list in the order the
                            // items appear in the response.
                            filmTopList.add(filmTop);
                            filmTop = null;
                        } else if ("films".equals(xmlPullParser.getName())) {
                            filmTops.setFilmTops(filmTopList);
                            filmTopList = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }
        // As in the other parsers, a caught error still returns the object built so far.
        return filmTops;
    }
}
