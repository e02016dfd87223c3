/*
 * Fetches film data from a remote service and maps it into model objects. Three of the query
 * methods call a WebService method, log the raw reply and walk it as a DOM tree. The simple-detail
 * query hands its reply to a pull parser and writes it to a cache file when the parsed result
 * attribute is "0". The phone search posts a Gson-encoded request over HTTP and decodes the JSON
 * reply, and logAll splits long strings into pieces for logcat. Every member is static and no
 * state is kept beyond the logger.
 */
package com.quanonix.ticket.service;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.WebFunctionName;
import com.quanonix.ticket.httpservice.HttpService;
import com.quanonix.ticket.model.Dimensional;
import com.quanonix.ticket.model.Film;
import com.quanonix.ticket.model.FilmConfig;
import com.quanonix.ticket.model.FilmsResponse;
import com.quanonix.ticket.model.Imax;
import com.quanonix.ticket.model.PictureLink;
import com.quanonix.ticket.model.QrySearchShowByPhoneRequest;
import com.quanonix.ticket.model.ShowDate;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.webservice.WebService;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilmService
{
	/**
	 * SLF4J logger used for the raw-response debug lines; logAll writes through android.util.Log
	 * instead.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger("FilmService");
	
	/**
	 * Linear scan reporting whether any film in the list already has the given id; a null list or
	 * a null id gives false. It runs once per parsed film, so deduplicating n films costs up to
	 * about n²/2 comparisons.
	 */
	public static boolean checkFilmRepeat(final List<Film> listFilm, final String filmId) {
		if ((listFilm == null) || (filmId == null)) {
			return false;
		}
		for (int i = 0; i < listFilm.size(); i++) {
			if (listFilm.get(i).getId().equals(filmId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据类型查询影片
	 * @param searchKey
	 * @param searchValue
	 * @return
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static List<Film> qrySearchUniqueFilm(final String searchKey, final String searchValue) throws ParserConfigurationException, IOException, SAXException
	{
		// Result list; it stays empty when the reply has no filmUs element.
		final List<Film> listFilmU = new ArrayList<Film>();
		final Object resultObject = WebService.qrySearchUniqueFilm(searchKey, searchValue);
		LOGGER.debug("Response from [qrySearchUniqueFilm] : {}", resultObject);
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder builder = factory.newDocumentBuilder();
		// The reply object's toString() is parsed as one whole XML document; a malformed reply
		// raises SAXException to the caller.
		final Document dom = builder.parse(new InputSource(new StringReader(resultObject.toString())));
		final NodeList Films = dom.getDocumentElement().getElementsByTagName("filmUs");
		// Only the first filmUs element is read, and each of its children is one film entry.
		final Node filmListNode = Films.item(0);
		if (null != filmListNode)
		{
			final NodeList filmList = filmListNode.getChildNodes();
			for (int j = 0; j < filmList.getLength(); j++)
			{
				final Film filmObject = new Film();
				final List<PictureLink> pictureLinks = new ArrayList<PictureLink>();
				final Element filmNode = (Element)filmList.item(j);
				final String filmId = filmNode.getAttribute("id");
				// Entries whose id already appears in the list are dropped. For ids A, B, A the
				// result holds two films, and the first A's attributes are kept.
				if (!checkFilmRepeat(listFilmU, filmId)) {
					filmObject.setId(filmNode.getAttribute("id"));
					filmObject.setName(filmNode.getAttribute("name"));
					filmObject.setType(filmNode.getAttribute("type"));
					filmObject.setDirector(filmNode.getAttribute("director"));
					filmObject.setPlayer(filmNode.getAttribute("player"));
					
					filmObject.setDateIn(null == filmNode.getAttribute("dateIn") ? "" : filmNode.getAttribute("dateIn"));
					
					// The first child of each film element is taken as the container of its
					// picture links. Each link element's text becomes the URL and its type
					// attribute the link type.
					final Node pictureLinksNode = filmNode.getChildNodes().item(0);
					
					final NodeList linkList = pictureLinksNode.getChildNodes();
					for (int h = 0; h < linkList.getLength(); h++)
					{
						final PictureLink link = new PictureLink();
						final Element linkElement = (Element)linkList.item(h);
						final Node linkNode = linkList.item(h);
						// Link elements with no content are skipped rather than being added with a
						// null URL.
						if(null != linkNode.getFirstChild())
						{
							link.setType(linkElement.getAttribute("type"));
							link.setUrl(linkNode.getFirstChild().getNodeValue());
							pictureLinks.add(link);
						}
					}
					filmObject.setPictureLinks(pictureLinks);
					listFilmU.add(filmObject);
				}
			}
			return listFilmU;
		}
		return listFilmU;
	}
	
	/**
	 * 根据影片Id查询影片详细信息
	 * @param filmUId
	 * @return
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static Film qryUniqueFilmDetail(final String filmUId) throws ParserConfigurationException, IOException, SAXException
	{
		// Returned even when no filmU element exists, in which case it carries only the root's
		// result and message.
		final Film filmObject = new Film();
		final Object resultObject = WebService.qryUniqueFilmDetail(filmUId);
		LOGGER.debug("Response from [qryUniqueFilmDetail] : {}", resultObject);
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder builder = factory.newDocumentBuilder();
		final Document dom = builder.parse(new InputSource(new StringReader(resultObject.toString())));
		final Element root = dom.getDocumentElement();
		filmObject.setResult(root.getAttribute("result"));
		filmObject.setMessage(root.getAttribute("message"));
		final NodeList filmInfo = root.getElementsByTagName("filmU");
		final Node filmInfoNode = filmInfo.item(0);
		if (null != filmInfoNode)
		{
			// Each child of the first filmU element is matched by tag name to one setter. A tag
			// that appears twice leaves the later value, and unknown tags are ignored.
			final NodeList filmInfoList = filmInfoNode.getChildNodes();
			
			for (int i = 0; i < filmInfoList.getLength(); i++)
			{
				final Node filmInfoChildNode = filmInfoList.item(i);
				final String nodeName = filmInfoChildNode.getNodeName();
				// Empty elements are skipped entirely, so their fields keep the Film defaults
				// rather than being set to an empty string.
				if(null != filmInfoChildNode.getFirstChild())
				{
					if(nodeName.equals("filmUId"))
					{
						filmObject.setId(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("filmUName"))
					{
						filmObject.setName(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("title"))
					{
						filmObject.setTitle(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("type"))
					{
						filmObject.setType(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("duration"))
					{
						filmObject.setDuration(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("dateIn"))
					{
						filmObject.setDateIn(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("dateOut"))
					{
						filmObject.setDateOut(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					// The tag name is matched exactly as spelled, so the reply must use
					// "distribuor".
					if(nodeName.equals("distribuor"))
					{
						filmObject.setDistribuor(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("director"))
					{
						filmObject.setDirector(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("player"))
					{
						filmObject.setPlayer(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					
					if(nodeName.equals("language"))
					{
						filmObject.setLanguage(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("introduction"))
					{
						filmObject.setIntroduction(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					if(nodeName.equals("comment"))
					{
						filmObject.setComment(filmInfoChildNode.getFirstChild().getNodeValue());
					}
					
					// In each nested list, every child's text becomes one entry (PictureLink,
					// Imax, Dimensional or ShowDate), and empty children are left out.
					if(nodeName.equals("pictureLinks"))
					{
						final List<PictureLink> pictureLinksList = new ArrayList<PictureLink>();
						final NodeList pictureLinksNodeList = filmInfoChildNode.getChildNodes();
						for (int j = 0; j < pictureLinksNodeList.getLength(); j++)
						{
							final PictureLink pictureLink = new PictureLink();
							final Element pictureLinkEle = (Element)pictureLinksNodeList.item(j);
							final Node pictureLinkNode = pictureLinksNodeList.item(j);
							if(null != pictureLinkNode.getFirstChild())
							{
								pictureLink.setType(pictureLinkEle.getAttribute("type"));
								pictureLink.setUrl(pictureLinkNode.getFirstChild().getNodeValue());
								pictureLinksList.add(pictureLink);
							}
						}
						filmObject.setPictureLinks(pictureLinksList);
					}
					
					// Only the text of each child is kept here; attributes are not read, unlike
					// picture links.
					if(nodeName.equals("imaxContained"))
					{
						final List<Imax> imaxList = new ArrayList<Imax>();
						final NodeList imaxNodeList = filmInfoChildNode.getChildNodes();
						for (int h = 0; h < imaxNodeList.getLength(); h++)
						{
							final Imax imax = new Imax();
							final Node imaxNode = imaxNodeList.item(h);
							if(null != imaxNode.getFirstChild())
							{
								imax.setName(imaxNode.getFirstChild().getNodeValue());
								imaxList.add(imax);
							}
						}
						filmObject.setImaxContained(imaxList);
					}
					
					if(nodeName.equals("dimensionalContained"))
					{
						final List<Dimensional> dimensionalList = new ArrayList<Dimensional>();
						final NodeList dimensionalNodeList = filmInfoChildNode.getChildNodes();
						for (int k = 0; k < dimensionalNodeList.getLength(); k++)
						{
							final Dimensional dimensional = new Dimensional();
							final Node dimensionalNode = dimensionalNodeList.item(k);
							if(null != dimensionalNode.getFirstChild())
							{
								dimensional.setName(dimensionalNode.getFirstChild().getNodeValue());
								dimensionalList.add(dimensional);
							}
						}
						filmObject.setDimensionalContained(dimensionalList);
					}
					
					if(nodeName.equals("showDateContained"))
					{
						final List<ShowDate> showDateList = new ArrayList<ShowDate>();
						final NodeList showDateNodeList = filmInfoChildNode.getChildNodes();
						for (int g = 0; g < showDateNodeList.getLength(); g++)
						{
							final ShowDate showDate = new ShowDate();
							final Node showDateNode = showDateNodeList.item(g);
							if(null != showDateNode.getFirstChild())
							{
								showDate.setName(showDateNode.getFirstChild().getNodeValue());
								showDateList.add(showDate);
							}
						}
						filmObject.setShowDateContained(showDateList);
					}
				}
			}
			return filmObject;
		}
		return filmObject;
	}
	
	/**
	 * 获取筛选条件
	 * @param filmUId
	 * @param searchKey
	 * @return
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static FilmConfig qryUniqueFilmConfig(final String filmUId, final String searchKey) throws ParserConfigurationException, IOException, SAXException
	{
		// Lists are set only for config types present in the reply, so an absent type leaves that
		// field at the FilmConfig default.
		final FilmConfig filmConfig = new FilmConfig();
		final Object resultObject = WebService.qryUniqueFilmConfig(filmUId, searchKey);
		LOGGER.debug("Response from [qryUniqueFilmConfig] : {}", resultObject);
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder builder = factory.newDocumentBuilder();
		final Document dom = builder.parse(new InputSource(new StringReader(resultObject.toString())));
		final Element root = dom.getDocumentElement();
		filmConfig.setResult(root.getAttribute("result"));
		filmConfig.setMessage(root.getAttribute("message"));
		final NodeList configs = root.getElementsByTagName("configs");
		final Node configsNode = configs.item(0);
		if(null != configsNode)
		{
			final NodeList configList = configsNode.getChildNodes();
			for (int i = 0; i < configList.getLength(); i++)
			{
				final Node configNode = configList.item(i);
				final Element configElement = (Element)configList.item(i);
				// The type attribute decides which list a config group fills: "dimensional",
				// "imax" or "showDate". Other types are ignored, and a repeated type replaces the
				// earlier list.
				final String nodeType = configElement.getAttribute("type");
				//维度类型
				if(nodeType.equals("dimensional"))
				{
					final List<String> listDimensional = new ArrayList<String>();
					final NodeList dimensionalNodeList = configNode.getChildNodes();
					for (int h = 0; h < dimensionalNodeList.getLength(); h++)
					{
						final Node imaxNode = dimensionalNodeList.item(h);
						if(null != imaxNode.getFirstChild())
						{
							// Values are stored as plain strings, and empty entries are left out.
							listDimensional.add(imaxNode.getFirstChild().getNodeValue());
						}
					}
					filmConfig.setListDimensional(listDimensional);
				}
				//IMAX类型
				if(nodeType.equals("imax"))
				{
					final List<String> listImax = new ArrayList<String>();
					final NodeList imaxNodeList = configNode.getChildNodes();
					for (int k = 0; k < imaxNodeList.getLength(); k++)
					{
						final Node imaxNode = imaxNodeList.item(k);
						if(null != imaxNode.getFirstChild())
						{
							listImax.add(imaxNode.getFirstChild().getNodeValue());
						}
					}
					filmConfig.setListImax(listImax);
				}
				//上映时间
				if(nodeType.equals("showDate"))
				{
					final List<String> showDateList = new ArrayList<String>();
					final NodeList showDateNodeList = configNode.getChildNodes();
					for (int g = 0; g < showDateNodeList.getLength(); g++)
					{
						final Node showDateNode = showDateNodeList.item(g);
						if(null != showDateNode.getFirstChild())
						{
							showDateList.add(showDateNode.getFirstChild().getNodeValue());
						}
					}
					filmConfig.setListShowDate(showDateList);
				}
			}
			return filmConfig;	
		}
		return filmConfig;	
	}
	
	/**
	 * 获取电影摘要(简单详情)
	 * @param argFilmId
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Film qryUniqueFilmSimpleDetail(final String argFilmId) throws XmlPullParserException, IOException
	{
		// Fetches the raw reply and parses it with the pull parser. The raw text is written to
		// disk only when parsing gives a result attribute of "0".
		final Object resultObject = WebService.qryUniqueFilmSimpleDetail(argFilmId);
		String result = resultObject.toString();
		LOGGER.debug("Reponse from [qryUniqueFilmSimpleDetail] : {}", result);
		final Film filmObject = parserUniqueFilmSimpleDetail(result);
		if(null != filmObject && "0".equals(filmObject.getResult()))
		{
			final String fileName = argFilmId;
			// The file name is the decimal String.hashCode of the film id. For example, id "12"
			// gives 49*31+50 = 1569, so the file is named "1569". Two ids with equal hashes share
			// one file.
			final File cacheFile = new File(FileUtil.getSavePath("/FINIXX/fileCache"), String.valueOf(fileName.hashCode()));
			FileUtil.writeStringFile(cacheFile, result);
		}
		return filmObject;
	}
	
	/**
	 * 解析电影简单详情
	 * @param result 电影数据
	 * @return Film 电影信息
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Film parserUniqueFilmSimpleDetail(final String result) throws XmlPullParserException, IOException {
		Film filmObject = new Film();
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		StringReader filmInfoRead = null;
		filmInfoRead = new StringReader(result);
		parser.setInput(filmInfoRead); //设置输入流
		
		int type = parser.getEventType();
		
		try {
			// Single forward pass over pull-parser events in which only START_TAG events are
			// inspected, and each recognised tag's text is read with nextText().
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					
					// The data element carries result and message as attributes rather than as
					// text.
					if ("data".equals(parser.getName())) {
						filmObject.setResult(parser.getAttributeValue(null, "result"));
						filmObject.setMessage(parser.getAttributeValue(null, "message"));
					}
					
				
					// nextText() reads the element's text and leaves the parser on its END_TAG, so
					// the following parser.next() moves past that element. Tags are matched by
					// name at any depth.
					if ("title".equals(parser.getName())) {
						filmObject.setTitle(parser.nextText());
					}
					if ("type".equals(parser.getName())) {
						filmObject.setType(parser.nextText());
					}
					if("duration".equals(parser.getName())) {
						filmObject.setDuration(parser.nextText());
					}
					if("director".equals(parser.getName())) {
						filmObject.setDirector(parser.nextText());
					}
					if("player".equals(parser.getName())) {
						filmObject.setPlayer(parser.nextText());
					}
					if("introduction".equals(parser.getName())) {
						filmObject.setIntroduction(parser.nextText());
					}
					if("comment".equals(parser.getName())) {
						filmObject.setComment(parser.nextText());
					}
					if("dateIn".equals(parser.getName())) {
						filmObject.setDateIn(parser.nextText());
					}
					if("language".equals(parser.getName())) {
						filmObject.setLanguage(parser.nextText());
					}
					break;
				default:
					break;
				}
				//如果xml没有结束，则导航到下一个节点
				type = parser.next();
			}
		} finally {
			// The reader is closed even when parsing throws.
			if (filmInfoRead != null) {
				filmInfoRead.close();
			}
		}
		return filmObject;
	}
	
	public static FilmsResponse qrySearchShowByPhone(QrySearchShowByPhoneRequest requestData)
	{
		// The same Gson instance serialises the request and decodes the reply.
		Gson gson = new Gson();
		String requestConent = gson.toJson(requestData);
		logAll("qrySearchShowByPhoneResquest", requestConent);
		
		// Posts the JSON body to the ticket URL joined with the function name, using UTF-8 for
		// both request and response; the reply body is then read from the map's "result" key when
		// present.
		Map<String, Object> result = HttpService.executeHttpPost(Configure.getWebTicketURL()+WebFunctionName.QRY_SEARCH_SHOW_BY_PHONE, HttpService.getBaseMap(), requestConent, "UTF-8", "UTF-8", HttpService.SUCCESSCODE);
		
		FilmsResponse resultObj = null;
		String resultContent = null;
		if (result.containsKey("result"))
		{
			resultContent = (String) result.get("result");
		}
		
		logAll("resultContent", resultContent);
		
		// A missing or empty reply yields null, so callers must check for it. Otherwise
		// initCinemas runs on the decoded data before it is returned.
		if(!AndroidUtil.isEmpty(resultContent))
		{
			resultObj = gson.fromJson(resultContent, FilmsResponse.class);
			resultObj.data.initCinemas();
		}
		return resultObj;
	}
	
	public static void logAll(String begintTag,Object showResult){
		// Output is split into pieces of at most 2000 characters so that long values are not cut
		// off by logcat.
		int maxLogSize = 2000;
		// Logs the length after every '&' is removed; the same stripped text is then printed.
		Log.d("mydebug", begintTag+":" + String.valueOf(showResult).replace("&", "").length());
		String rstr =  begintTag+":" + String.valueOf(showResult).replace("&", "");
		// Number of full pieces. For 4500 characters j is 2, so the loop prints [0,2000) and
		// [2000,4000), and the tail prints [4000,4500). When the length is an exact multiple, such
		// as 4000, the tail is an empty string.
		int j = rstr.length() / maxLogSize;
		for (int i = 0; i < j; i++) {
			Log.d("mydebug", rstr.substring(i * maxLogSize, maxLogSize + i * maxLogSize));
		}

		Log.d("mydebug", rstr.substring(j * maxLogSize, rstr.length()));
		// Separator line marking the end of one logged value.
		Log.d("mydebug", "-------------");

	}

	
}
