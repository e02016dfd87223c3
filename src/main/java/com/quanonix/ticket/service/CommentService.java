/*
 * Each static method calls one WebService operation, logs the raw response, and reads the
 * response's string form with an XML pull parser into a model object. getComment collects one
 * CommentContent per comment element and masks each user name before storing it. addComment and
 * addFav keep only the result and message attributes of the data element. getFavAndUserFavFlag
 * reads those attributes plus the favNumber and favFlag values. Nothing is shared between calls:
 * each method creates its own parser and reader and closes the reader in a finally block.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.CommentContent;
import com.quanonix.ticket.model.FavNumber;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommentService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger("CommentService");
	
	/**
	 * Walks the parse events once and fills a fresh CommentContent between each comment start tag
	 * and end tag; because the catch below swallows any exception, the caller gets whatever
	 * comments had been completed before the failure.
	 */
	public static List<CommentContent> getComment(String searchKey,String searchValue,String phoneUserName) throws XmlPullParserException, IOException{
		List<CommentContent> listCommentContent = new ArrayList<CommentContent>();
		Object resultObject = WebService.getComment(searchKey, searchValue, phoneUserName);
		LOGGER.debug("Response from [getComment] : {}",resultObject);
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		Message resultMessage = null;
		CommentContent commentContent = null;
		try {
			parser.setInput(read);
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					resultMessage = new Message();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						resultMessage.setResult(parser.getAttributeValue(null, "result"));
						resultMessage.setMessage(parser.getAttributeValue(null, "message"));
					}
					else if("comment".equals(parser.getName())){
						// The content, createTime, userName and commentId branches write to this
						// object, so they rely on a comment start tag having been seen first.
						commentContent = new CommentContent();
					}
					else if("content".equals(parser.getName())){
						// nextText consumes the text and leaves the parser on this child's end
						// tag, so the END_TAG case never sees child elements, only the comment end
						// tag.
						commentContent.setContent(parser.nextText());
					}else if("createTime".equals(parser.getName())){
						commentContent.setCreateTime(parser.nextText());
					}else if("userName".equals(parser.getName())){
						// mask the user name before showing it
						String nameStr = parser.nextText();
						// Names shorter than three characters are starred completely, so "ab"
						// becomes "**"; the later loops then star nothing for such names because
						// their bounds are empty.
						if(!AndroidUtil.isEmpty(nameStr)) {
							StringBuilder sbuilder = new StringBuilder(nameStr);
							if (nameStr.length() < 3) {
								for (int i = 0; i < nameStr.length(); i ++) {
									sbuilder.setCharAt(i, '*');
								}
							}
							// When validateMoblie accepts the name, the first three and last two
							// characters stay visible: for an 11-character name, indices 3 to 8
							// become '*'.
							if(AndroidUtil.validateMoblie(nameStr)){
								for (int i = 3; i < nameStr.length() -2; i ++) {
									sbuilder.setCharAt(i, '*');
								}
							} else {
								// Otherwise only the first and last characters stay visible, so
								// "alice" becomes "a***e".
								for (int i = 1; i < nameStr.length() -1; i ++) {
									sbuilder.setCharAt(i, '*');
								}
							}
							
							nameStr = sbuilder.toString();
						}
						commentContent.setUserName(nameStr);
					}else if("commentId".equals(parser.getName())){
						commentContent.setCommentId(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					if("comment".equals(parser.getName())){
						// Only comments whose end tag is reached are added, so a comment cut off
						// by a parse error is dropped.
						listCommentContent.add(commentContent);
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// on a parse error the comments read so far are returned
		} finally {
			if(null != read) {
				read.close();
			}
		}
		return listCommentContent;
	}
	/**
	 * Unlike getComment, this has no catch, so parser and IO errors reach the caller.
	 */
	public static Message addComment(String searchKey,String searchValue,String phoneUserName,String content) throws XmlPullParserException, IOException{
		Object resultObject = WebService.addComment(searchKey, searchValue, phoneUserName, content);
		LOGGER.debug("Response from [addComment] : {}",resultObject);
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		Message resultMessage = null;
		try {
			parser.setInput(read);
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					resultMessage = new Message();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						resultMessage.setResult(parser.getAttributeValue(null, "result"));
						resultMessage.setMessage(parser.getAttributeValue(null, "message"));
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} finally {
			if(null != read) {
				read.close();
			}
		}
		// If the response has no data element, the Message still exists but its result and message
		// stay unset.
		return resultMessage;
	}
	public static Message addFav(String searchKey,String searchValue,String favFlag,String phoneUserName) throws XmlPullParserException, IOException{
		Object resultObject = WebService.addFav(searchKey, searchValue, favFlag, phoneUserName);
		LOGGER.debug("Response from [addFav] : {}",resultObject);
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		Message resultMessage = null;
		try {
			parser.setInput(read);
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					resultMessage = new Message();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						resultMessage.setResult(parser.getAttributeValue(null, "result"));
						resultMessage.setMessage(parser.getAttributeValue(null, "message"));
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} finally {
			if(null != read) {
				read.close();
			}
		}
		return resultMessage;
	}
	public static FavNumber getFavAndUserFavFlag(String argKeyType,String argKeyValue,String userName) throws XmlPullParserException, IOException{
		Object resultObject = WebService.getFavAndUserFavFlag(argKeyType, argKeyValue, userName);
		LOGGER.debug("Response from [getFavAndUserFavFlag] : {}",resultObject);
		XmlPullParser parser = Xml.newPullParser();
		StringReader read = new StringReader(resultObject.toString());
		FavNumber resultMessage = null;
		try {
			parser.setInput(read);
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					resultMessage = new FavNumber();
					break;
				case XmlPullParser.START_TAG:
					if("data".equals(parser.getName())){
						resultMessage.setResult(parser.getAttributeValue(null, "result"));
						resultMessage.setMessage(parser.getAttributeValue(null, "message"));
					}else if("favNumber".equals(parser.getName())){
						// Integer.parseInt throws NumberFormatException on non-numeric text, and
						// nothing here catches it.
						resultMessage.setFavNumber(Integer.parseInt(parser.nextText()));
					}else if("favFlag".equals(parser.getName())){
						// Only the exact, case-sensitive text "true" gives true; any other text,
						// such as "TRUE" or "1", gives false.
						resultMessage.setFavFlag(parser.nextText().equals("true") ? true : false);
					}
					
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} finally {
			if(null != read) {
				read.close();
			}
		}
		return resultMessage;
	}
}
