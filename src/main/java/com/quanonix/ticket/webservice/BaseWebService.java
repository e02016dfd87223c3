package com.quanonix.ticket.webservice;

import com.quanonix.ticket.Configure;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Basic WebService Utility class, redirect and encapsulate the real WebService
 * call.
 */
public final class BaseWebService {
    private static final Logger LOGGER = LoggerFactory.getLogger("BaseWebService");

    private BaseWebService() {
        throw new AssertionError("Should not instantiate a utility class.");
    }

    /** XML soap version */
    private static int SOAP_VERSION = Configure.getSoapVersion();

    public static Object callWebService(String argMethodName, Map<String, String> argParams) throws IOException,
            XmlPullParserException {
        return getWebServiceResponse(argMethodName, argParams);
    }

    public static Object callWebServiceComment(String argMethodName, Map<String, String> argParams) throws IOException,
            XmlPullParserException {
        return getWebServiceResponse(new URL(Configure.getCommentURL()), Configure.getCommentNameSpace(),
                argMethodName, argParams);
    }

    /**
     * Use {@link Configure#getTicketURL()} as Ticket WebService server's URL
     * address and {@link Configure#getTicketNamespace()} as namespace
     * 
     * @see #getWebServiceResponse(URL, String, String, Map)
     */
    static Object getWebServiceResponse(String argMethodName, Map<String, ?> argParams) throws IOException,
            XmlPullParserException {
        return getWebServiceResponse(new URL(Configure.getTicketURL()), Configure.getTicketNamespace(), argMethodName,
                argParams);
    }

    /**
     * Use assigned argServiceUrl,argNamespace as parameters to call core
     * WebService logic
     * 
     * @param argServiceUrl
     *            WebService server's URL address
     * @param argNamespace
     *            Namespace to identify this WebService
     * @param argMethodName
     *            Method to call
     * @param argParams
     *            Request params
     * @return Server return message as Object
     * @throws IOException
     *             Connect with WebService server failed.
     * @throws XmlPullParserException
     *             Parsing return message throws exception
     */
    static Object getWebServiceResponse(URL argServiceUrl, String argNamespace, String argMethodName,
            Map<String, ?> argParams) throws IOException, XmlPullParserException {
        // HTTP transport
        HttpTransportSE transport = new HttpTransportSE(argServiceUrl.toString(), 15000);

        // Call method
        SoapObject callingMethod = new SoapObject(argNamespace, argMethodName);

        // Put params
        for (Map.Entry<String, ?> param : argParams.entrySet()) {
            callingMethod.addProperty(param.getKey(), param.getValue());
        }

        // Build service call model
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SOAP_VERSION);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(callingMethod);

        String soapAction;
        if (argNamespace.endsWith("/")) {
            soapAction = argNamespace + argMethodName;
        } else {
            soapAction = argNamespace + "/" + argMethodName;
        }

        LOGGER.trace("Call WebService [[{}]{}]", argMethodName, mapToString(argParams));

        // Call
        transport.call(soapAction, envelope);
        Object soapObject = envelope.getResponse();

        return soapObject;
    }

    private static String mapToString(Map<?, ?> map) {
        if (!map.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                sb.append(", ");
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
            if (sb.length() > 0) {
                return sb.substring(2);
            }
        }
        return "";
    }
}
