/*
 * Sends a message through WebService.messageSender and parses the XML reply into a Message holding
 * the root element's result and message attributes. It returns null when the document has no root
 * element.
 */
package com.quanonix.ticket.service;

import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.webservice.WebService;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MessageService
{
    private static final Logger LOGGER = LoggerFactory.getLogger("MessageService");
    public static Message messageSender(String cinemaLinkId, String phoneNum, String content, String invokeType,
                                        String specialIdentity, String system)
            throws ParserConfigurationException, SAXException, IOException
    {
        Message msg = null;
        Object result = WebService.messageSender(cinemaLinkId, phoneNum, content, invokeType, specialIdentity, system);
        // The reply's toString is both logged and parsed, so the reply must be non-null and its
        // string form must be the XML text.
        LOGGER.debug("response from [messageSender]:{}", result.toString());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations where the parser supports it, to block external entities
        try
        {
            // If the parser lacks this feature, the exception is swallowed and parsing continues
            // with the other settings.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException ignored)
        {
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document dom = builder.parse(new InputSource(new StringReader(result.toString())));
        Element root = dom.getDocumentElement();
        if (null != root)
        {
            msg = new Message();
            // DOM getAttribute returns an empty string, not null, for a missing attribute.
            msg.setResult(root.getAttribute("result"));
            msg.setMessage(root.getAttribute("message"));
        }
        return msg;
    }
}
