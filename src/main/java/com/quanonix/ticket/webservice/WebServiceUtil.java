/*
 * Provides the helpers that the web-service calls use to build request values. md5Hash turns a
 * string's GB2312 bytes into a 32-character upper-case hex MD5 digest, and gernerateCheckValue
 * uses it to sign a parameter map. generateOrderNo and generateRandom make short pseudo-random
 * identifiers, and generateToPaymentXml uses reflection to turn an object graph into XML text.
 * None of the methods keep state between calls.
 */
package com.quanonix.ticket.webservice;

import android.util.Xml;

import com.quanonix.ticket.util.AndroidUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Utility class for WebService calls: MD5 hashing, order number and random
 * generation, check values and payment XML generation.
 */
public class WebServiceUtil {
    private WebServiceUtil() {
        throw new AssertionError("Should not instantiate a utility class.");
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(WebService.class);

    /** Used in Hexadecimal conversion */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Compute raw string and return string's MD5 digest algorithm.<br>
     * </p> Charset used in this method is "GB2312"
     * 
     * @param string
     * @return Raw String's MD5 digest algorithm hexadecimal string
     */
    public static String md5Hash(String string) {
        Charset gb2312 = Charset.forName("GB2312");
        return md5Hash(string, gb2312);
    }

    /**
     * Each of the 16 digest bytes becomes two hex characters, so the result is always exactly 32
     * characters long and upper case.
     */
    private static String md5Hash(String string, Charset charset) {

        try {
            char[] md5Chars = new char[32];
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            // The string-name overload of getBytes declares UnsupportedEncodingException, which is
            // why that exception is caught below.
            byte[] digest = md5.digest(string.getBytes(charset.name()));

            int k = 0;
            for (byte i : digest) {
                // The byte is sign-extended to an int before the shift, so the mask keeps only the
                // high nibble. For example, byte 0xA7 (-89) gives 'A' here and '7' on the next
                // line.
                md5Chars[k++] = hexDigits[i >>> 4 & 0xf];
                md5Chars[k++] = hexDigits[i & 0xf];
            }

            return String.valueOf(md5Chars);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("Cannot find MD5 digest algorithm");
            // A missing MD5 algorithm or charset is treated as unrecoverable, so it is rethrown as
            // an unchecked AssertionError instead of a checked exception.
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Cannot find {} charset", charset.name());
            throw new AssertionError(e);
        }

    }

    public static String generateOrderNo() {
        // Integer.toString does not pad, so the random part varies in length. For example, a draw
        // of 35 gives "z", and the whole result is upper-cased below.
        String random = Integer.toString(new Random().nextInt(60466175), 36);
        String timestamp = Long.toString(System.currentTimeMillis(), 36);
        return (random + timestamp).toUpperCase();
    }

    public static String generateRandom() {
        char[] randoms = new char[8];
        for (int i = 0; i < randoms.length; i++) {
            // Each character is a decimal digit from '0' to '9', so the result is an 8-digit
            // numeric string that may start with zero.
            randoms[i] = (char) (new Random().nextInt(10) + '0');
        }
        return String.valueOf(randoms);
    }

    /**
     * Joins the pairs as "k1=v1&k2=v2" in the map's iteration order, so the hash depends on that
     * order. An empty map throws StringIndexOutOfBoundsException, because lastIndexOf finds no '&'
     * and returns -1.
     */
    public static String gernerateCheckValue(Map<String, String> argParams) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : argParams.entrySet()) {
            sb.append(param.getKey()).append("=").append(param.getValue());
            sb.append("&");
        }
        // Delete last '&' character
        sb.deleteCharAt(sb.lastIndexOf("&"));

        String md5Hash = md5Hash(sb.toString());
        return md5Hash;
    }

    public static String generateToPaymentXml(Object object, Set<String> attributeKeySet) throws IllegalArgumentException, IllegalStateException,
            IOException, IllegalAccessException {
        String xmlString = null;
        // A null object returns null, not an empty string.
        if (object != null) {
            // XML serializer
            XmlSerializer serializer = Xml.newSerializer();

            // Root element is named after the lower-cased class name
            String className = object.getClass().getSimpleName().toLowerCase();

            StringWriter sw = new StringWriter();
            serializer.setOutput(sw);
            // The root element is the simple class name in lower case. For example, a class Order
            // gives <order>.
            serializer.startTag(null, className);

            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();

                Object value = field.get(object);

                // The value is read before this check, which also works for the static
                // serialVersionUID field.
                if("serialVersionUID".equals(name)){
                    continue;
                }
                
                // XmlSerializer accepts attributes only while the start tag is still open. A field
                // listed as "classname.field" in attributeKeySet must therefore come before any
                // element field or list in declaration order. For example, "order.id" with id=5
                // gives <order id="5">.
                if (AndroidUtil.isNormalObject(value)) {
                    if (attributeKeySet.contains(className + "." + name)) {
                        serializer.attribute(null, name, value + "");
                    } else {
                        serializer.startTag(null, name);
                        serializer.text(value + "");
                        serializer.endTag(null, name);
                    }
                } else if (List.class.isInstance(value)) {
                    for (int i = 0; i < ((List) value).size(); i++) {
                        // Flushing first writes the serializer's pending output, including the
                        // closing '>' of an open start tag, so the nested XML written straight to
                        // the writer lands in the right place.
                        serializer.flush();
                        sw.write(generateToPaymentXml(((List) value).get(i), attributeKeySet));
                    }
                } 
            }

            serializer.endTag(null, className);
            serializer.flush();
            String s = sw.toString();
            sw.close();
            // Nested XML was written directly to the writer, so keep it as is
            xmlString = s;
        }

        return xmlString;
    }

}
