/*
 * Sends ksoap2 SOAP 1.1 envelopes over HTTP to payment, authentication and verify endpoints built
 * from the configured mobile service base URL, and helps callers build those envelopes and
 * parameter strings. A caller wraps a request SoapObject with getSoapSerializationEnvelope and
 * registers any mappings it needs. It then passes the envelope and an operation name to a call
 * method, which posts it, traces the raw request and response, and returns envelope.getResponse().
 * The parameter helpers join a map into key=value pairs separated by &, either raw or as an MD5
 * digest via WebServiceUtil.
 */
package com.quanonix.ticket.webservice.wcf;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.webservice.WebServiceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class KsoapWebserviceUtil {

    /**
     * The logger is named by the simple class name, so trace output for the request and response
     * dumps is enabled under that short name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(KsoapWebserviceUtil.class.getSimpleName());

    /**
     * These endpoint fields are public and non-final, and the URL is concatenated once during
     * class initialisation. A base URL changed in Configure after this class is loaded is not seen
     * unless the field is reassigned.
     */
    public static String PSW_URL = Configure.getMobileServiceURL() + "PaymentService.svc";
    public static String PSW_NAMESPACE = "http://service.vendor.example/ticketing/mobile";
    /**
     * The call methods append the operation name to this prefix to form the SOAPAction, so a
     * methodName of "Foo" gives this string followed by "Foo".
     */
    public static String PSW_SOAP_ACTION = "http://service.vendor.example/ticketing/mobile/IPaymentService/";
    public static String PSW_NAMESPACE_DATA = "http://service.vendor.example/ticketing/mobile/data";

    /**
     * 调用PaymentService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callPaymentService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {

        // Each call opens its own transport with a 15000 ms timeout; nothing is kept between
        // calls.
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(PSW_URL, 15000);
        // debug must be set before call(), because only then does ksoap2 fill requestDump and
        // responseDump for the trace lines below; otherwise they are logged as null.
        androidHttpTransport.debug = true;
        androidHttpTransport.call(PSW_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call PaymentService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response PaymentService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        // getResponse reads the first element of the parsed body; a SOAP fault is thrown from here
        // rather than returned.
        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }


    public static String ASW_URL = Configure.getMobileServiceURL() + "AuthenticationService.svc";
    public static String ASW_SOAP_ACTION = "http://service.vendor.example/ticketing/mobile/AuthenticationService/";
    public static String ASW_NAMESPACE = "http://service.vendor.example/ticketing/mobile";
    public static String ASW_NAMESPACE_DATA = "http://service.vendor.example/ticketing/mobile/data";

    /**
     * 调用AuthenticationService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callAuthenticationService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {

        // Same sequence as callPaymentService, against the authentication endpoint. Every
        // authentication-related method below repeats it with the same URL and action prefix,
        // differing only in its trace labels, so methodName must name an operation of that
        // service.
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(ASW_URL, 15000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(ASW_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call AuthenticationService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response AuthenticationService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }

    /**
     * 调用 CheckPhoneBindService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callCheckCredentialService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(ASW_URL, 15000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(ASW_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call CheckPhoneBindService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response CheckPhoneBindService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }

    /**
     * 调用 ResetPasswordService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callResetPasswordService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(ASW_URL, 15000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(ASW_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call ResetPasswordService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response ResetPasswordService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }

    /**
     * 调用 DissociateService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callDissociateService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(ASW_URL, 15000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(ASW_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call callDissociateService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response callDissociateService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }

    public static String VSF_URL = Configure.getMobileServiceURL() + "VerifyService.svc";
    public static String VSF_SOAP_ACTION = "http://service.vendor.example/ticketing/mobile/VerifyService/";
    public static String VSW_NAMESPACE = "http://service.vendor.example/ticketing/mobile";
    public static String VSW_NAMESPACE_DATA = "http://service.vendor.example/ticketing/mobile/data";


    /**
     * VerifyService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callVerifyService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(VSF_URL, 15000);
        androidHttpTransport.debug = true;
        androidHttpTransport.call(VSF_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call VerifyService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response VerifyService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }

    /**
     * 调用 OAuthTokenExchangeService
     *
     * @param envelope   请求 SoapSerializationEnvelope
     * @param methodName 方法名
     * @return Object 对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static Object callOAuthTokenExchangeService(SoapSerializationEnvelope envelope, String methodName) throws IOException, XmlPullParserException {

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(ASW_URL, 15000);

        androidHttpTransport.debug = true;
        androidHttpTransport.call(ASW_SOAP_ACTION + methodName, envelope);

        LOGGER.trace("Call OAuthTokenExchangeService [[{}]{}]", methodName, androidHttpTransport.requestDump);
        LOGGER.trace("Response OAuthTokenExchangeService [[{}]{}]", methodName, androidHttpTransport.responseDump);

        final Object resultSoapObject = envelope.getResponse();

        return resultSoapObject;
    }

    /**
     * 设置 SoapSerializationEnvelope 的信息
     *
     * @param Request
     * @return
     */
    public static SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject Request) {
        // Marshalers and class mappings go on this envelope afterwards, and they must be there
        // before the call, since serialization happens inside the transport call.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // dotNet selects the encoding ksoap2 provides for .NET services, matching the .svc
        // endpoints above.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        return envelope;
    }

    /**
     * 生成MD5校验码
     *
     * @param argParams
     * @return
     */
    public static String gernerateCheckValueKsoap(Map<String, String> argParams) {
        StringBuilder sb = new StringBuilder();

        // Entries are joined in the map's own iteration order, so the same entries in a different
        // order give a different string and hash; a HashMap such as the one from
        // createParameterMapKsoap guarantees no order.
        for (Map.Entry<String, String> param : argParams.entrySet()) {
            // StringBuilder appends a null value as the text null.
            sb.append(param.getKey())
                    .append("=")
                    .append(param.getValue());
            sb.append("&");
        }
        // This drops the trailing separator: {userId=u1, userPass=p1} in that order becomes
        // "userId=u1&userPass=p1". With an empty map there is no separator, so lastIndexOf returns
        // -1 and deleteCharAt throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.lastIndexOf("&"));
        String md5Hash = WebServiceUtil.md5Hash(sb.toString());

        return md5Hash;
    }

    /**
     * 组合请求字符串
     *
     * @param argParams
     * @return
     */
    public static String gernerateParameterStrKsoap(Map<String, String> argParams) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> param : argParams.entrySet()) {
            sb.append(param.getKey())
                    .append("=")
                    .append(param.getValue());
            sb.append("&");
        }
        // Uses the same trailing-separator removal and empty-map exception as
        // gernerateCheckValueKsoap, so both helpers produce identical text for the same map.
        sb.deleteCharAt(sb.lastIndexOf("&"));

        return sb.toString();
    }

    /**
     * 生成请求参数 Map<String, String>
     *
     * @return
     */
    public static Map<String, String> createParameterMapKsoap() {
        // Each call builds a fresh mutable map, so callers can add request-specific entries before
        // joining or hashing it.
        Map<String, String> parameters = new HashMap<String, String>();

        // 用户ID
        parameters.put("userId", Configure.getUserId());
        // 用户密码
        parameters.put("userPass", Configure.getUserPass());

        // Values come from Configure without a null check; a missing value would be joined as the
        // text null by the helpers above.
        return parameters;
    }

}
