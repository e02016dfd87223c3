/*
 * Calls the push-notification web operations through WebService and parses each XML reply with an
 * Android pull parser. One method registers a device's push setting and returns only the data
 * element's result and message; the other fetches pushed messages with their counts and a list of
 * single entries. Both methods create their result before parsing, so they return a non-null
 * object even when the reply has none of the expected elements.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.Messages;
import com.quanonix.ticket.model.SingleMessage;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushService {

    /**
     * Debug output from this class is logged under the logger name UserService.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger("UserService");
    
    /**
     * Sends the device location, type, id, application id and allow flag in one call; the reply is
     * read only for the result and message attributes of data.
     */
    public static Message phoneUserPushSetting(String phoneUserLocation, String phoneUserDeviceType,
            String phoneUserDeviceId, String phoneUserApplicationId, String isAllowed) throws XmlPullParserException,
            IOException {
        Object resultData = WebService.phoneUserPushSetting(phoneUserLocation, phoneUserDeviceType, phoneUserDeviceId, phoneUserApplicationId, isAllowed);
        LOGGER.debug("Response from [phoneUserPushSetting] : {}", resultData);
        // Created before parsing, so a reply without a data element returns a Message whose result
        // and message were never set by the parser.
        Message message = new Message();
        
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(resultData.toString());
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            message.setResult(xmlPullParser.getAttributeValue(null, "result"));
                            message.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            read.close();
            return message;
        } finally {
            // Also runs when the parser throws, so the reader is closed on the exception path,
            // which skips the close above.
            if(read != null){
                read.close(); 
            }
        }
    }
    
    
    /**
     * Fetches pushed messages matching a search key and value; the two counts are element texts,
     * and each single element inside list becomes one SingleMessage.
     */
    public static Messages phoneUserGetMessagesPushed(String searchKey, String searchValue )
            throws XmlPullParserException, IOException {
        Object resultData = WebService.phoneUserGetMessagesPushed(searchKey, searchValue);
        LOGGER.debug("Response from [phoneUserGetMessagesPushed] : {}", resultData);
        Messages messages = new Messages();
        List<SingleMessage> listMessage = null;
        SingleMessage singleMessage = null;
        
        // Elements are matched by name alone, so data, totalCount, currentCount and list are
        // picked up wherever they appear in the reply.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(resultData.toString());
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                          if ("data".equals(xmlPullParser.getName())) {
                              messages.setResult(xmlPullParser.getAttributeValue(null, "result"));
                              messages.setMessage(xmlPullParser.getAttributeValue(null, "message"));
                          }
                          if ("totalCount".equals(xmlPullParser.getName())) {
                              // nextText() leaves the parser on this element's end tag, so later
                              // name checks in this pass see totalCount again and do not match.
                              messages.setTotalCount(xmlPullParser.nextText());
                          }
                          if ("currentCount".equals(xmlPullParser.getName())) {
                              messages.setCurrentCount(xmlPullParser.nextText());
                          }
                          if ("list".equals(xmlPullParser.getName())) {
                              listMessage = new ArrayList<SingleMessage>();
                          }
                          // A single starts a new SingleMessage, and its index, title and state
                          // children are written into the current one, so they must appear inside
                          // a single.
                          if ("single".equals(xmlPullParser.getName())) {
                              singleMessage = new SingleMessage();
                          }
                          if ("index".equals(xmlPullParser.getName())) {
                              singleMessage.setIndex(xmlPullParser.nextText());
                          }
                          if ("title".equals(xmlPullParser.getName())) {
                              singleMessage.setTitle(xmlPullParser.nextText());
                          }
                          if ("state".equals(xmlPullParser.getName())) {
                              singleMessage.setState(xmlPullParser.nextText());
                          }
                          break;
                    case XmlPullParser.END_TAG:
                          // A finished single is added only while a list is open, and clearing it
                          // afterwards keeps it from being added twice.
                          if ("single".equals(xmlPullParser.getName())) {
                              if(singleMessage != null){
                                  if(listMessage != null){
                                      listMessage.add(singleMessage);
                                      singleMessage = null;
                                  }
                              }
                          }
                          // The list is handed to the result when list closes and then cleared, so
                          // singles that close after it are not added to it.
                          if ("list".equals(xmlPullParser.getName())) {
                              if(messages != null){
                                  if(listMessage != null){
                                      messages.setListMessage(listMessage);
                                      listMessage = null;
                                  }
                              }
                          }
                          break;
                }
                eventType = xmlPullParser.next();
            }
            // 关闭流
            read.close();
            return messages;
        } finally {
            if(read != null){
                read.close(); 
            }
        }
    }
}
