/*
 * Parses XML replies with Android's pull parser, walking events until the document ends. getToken
 * asks WebService.getToken for a response and reads its string form as XML. It fills a TokenObject
 * with the text of the token, startDate and endDate elements. getValue parses a given XML string
 * and returns the text of a cardFacadeCd or balance element. getToken passes parse and read errors
 * to its caller, while getValue prints them and returns whatever it had found so far.
 */
package com.quanonix.ticket.service;

import android.util.Xml;

import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OtherService {
	private static final Logger LOGGER = LoggerFactory.getLogger("OtherService");
	public static TokenObject getToken() throws XmlPullParserException, IOException{
		Object response = WebService.getToken();
		// the response carries the token, so only its arrival is logged
		LOGGER.debug("Response from [{}] received", "getToken");
		XmlPullParser xmlPullParser = Xml.newPullParser(); 
		StringReader fStream = new StringReader(response.toString());
		TokenObject tokenObejct =null;
		try{
			xmlPullParser.setInput(fStream);
			int eventType;
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) 
				    { 
				        switch (eventType) { 
				            case XmlPullParser.START_DOCUMENT: 
				            	// The first event after setInput is START_DOCUMENT, so the object
				            	// exists before any START_TAG writes to it.
				            	tokenObejct= new TokenObject();
				                break; 
				            case XmlPullParser.START_TAG:
				                if ("token".equals(xmlPullParser.getName())) 
				                {
				                	// nextText leaves the parser on this element's END_TAG, so
				                	// getName still returns the same name and the two checks below
				                	// fail for it.
				                	tokenObejct.setToken(xmlPullParser.nextText());
				                } 
				                if ("startDate".equals(xmlPullParser.getName())) {
				                	tokenObejct.setStartDate(xmlPullParser.nextText());
				                }
				                if ("endDate".equals(xmlPullParser.getName())) {
				                	tokenObejct.setEndDate(xmlPullParser.nextText());
				                }
				                break; 
				                
				            case XmlPullParser.END_TAG:

				        
				                break; 
				        } 
				        eventType = xmlPullParser.next(); 
				    }
			fStream.close();
			
		}	
		finally{
			if(fStream != null){
				fStream.close();
			}
		}
			 
		// Logs only whether a token was found, as true or false.
		LOGGER.debug("Token parsed from [{}] : {}", "tokenObejct", tokenObejct.getToken() != null);
		return tokenObejct;
	}
	
	public static String getValue(String s){
		XmlPullParser xmlPullParser = Xml.newPullParser(); 
		StringReader fStream = new StringReader(s);
		String value=null;
		try{
			xmlPullParser.setInput(fStream);
			int eventType;
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) 
				    { 
				        switch (eventType) { 
				            case XmlPullParser.START_DOCUMENT: 
				                break; 
				            case XmlPullParser.START_TAG:
				                // Each match overwrites value, so the last such element in
				                // document order wins: with cardFacadeCd before balance, the
				                // balance text is returned.
				                if ("cardFacadeCd".equals(xmlPullParser.getName())) 
				                {
				                	value =xmlPullParser.nextText();
				                } 
				                if ("balance".equals(xmlPullParser.getName()))
				                {
				                	value =xmlPullParser.nextText();
				                }
				                
				                break; 
				                
				            case XmlPullParser.END_TAG:

				        
				                break; 
				        } 
				        eventType = xmlPullParser.next(); 
				    }
			fStream.close();
			
		}	 catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(fStream != null){
				fStream.close();
			}
		}
		return value;  
	
		
	}

	
	
}
