package com.quanonix.ticket.httpservice;

import android.util.Log;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.FileUtil;
import com.quanonix.ticket.util.ObjectToMapFactory;
import com.quanonix.ticket.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Static helpers over HttpURLConnection; failures are logged, and each method reports them through
 * its return value instead of throwing.
 */
public class HttpService {

	public static final String UTFCODE = "UTF-8";
	public static final int SUCCESSCODE = 200;
	public static final String RESULT = "result";
	public static final String RETURNCODE = "returnCode";
	
	@SuppressWarnings("unchecked")
    public static HashMap<String, Object> getBaseMap(){
		
		// The configured ticket URL travels as a map entry, not as the address this class connects
		// to.
		String soapAddress = com.quanonix.ticket.Configure.getTicketURL();
		//request header param
	    HashMap<String, Object> requestBaseMap = new HashMap<String, Object>();
		// Every entry of this map becomes a request header in executeHttp, so the credentials are
		// sent as headers.
		requestBaseMap.put("UserName", com.quanonix.ticket.Configure.getUserId());
		requestBaseMap.put("PassWord", com.quanonix.ticket.Configure.getUserPass());
		
		requestBaseMap.put("SoapAddress", soapAddress);
		
	    requestBaseMap.put("Device", "phone");
	    
		return requestBaseMap;
	}
	
	public static HashMap<String, Object> getSpecialMap(Object newObj){
		// A null object gives a null map, which executeHttp treats as no extra headers.
		return (newObj!=null)?((HashMap<String, Object>)ObjectToMapFactory.getInstance().Parse(newObj)):null;
	}
	
	/**
	 * Sends a POST request with the given body.
	 * @param httpurl request address
	 * @param map request header values
	 * @param body request body
	 * @param content_Encoding encoding of the request body
	 * @param result_Encoding encoding of the response body
	 * @param success_code response code that counts as success
	 * @return return code, response headers and, on success, the result
	 */
    public static Map<String, Object> executeHttpPost(String httpurl, Map<String, Object> map,String body, String content_Encoding,String result_Encoding,int success_code){
    	// Keep-alive is turned off and the response body is read, with no content type and no
    	// response file.
    	Map<String, Object> r = executeHttp(httpurl, map, "POST", null, body, null, content_Encoding, result_Encoding, false,success_code,true,null);
    	return r;
	}
    
    /**
     * Returns the body on a 200 response, an empty string on any other code, and null when the
     * body is empty, the URL is malformed or an exception occurs.
     */
    public static String executeHttpPost(String httpurl, Map<String, String> map,String body) {
	    URL url = null;
	    String requestUrl = httpurl;
        try {
    	url = new URL(requestUrl);
        } catch (MalformedURLException e) {
        e.printStackTrace();
        }
        if (url != null) {
        	try {
        		// Content-Length must count UTF-8 bytes, not characters, so the body is encoded
        		// first.
        		byte[] xmlbyte = body.getBytes("UTF-8");
        		HttpURLConnection urlConn = null;
        		urlConn = (HttpURLConnection) url.openConnection();
        		urlConn.setDoOutput(true);
        		urlConn.setDoInput(true);
        		urlConn.setRequestMethod("POST");
        		urlConn.setUseCaches(false);
        		urlConn.setConnectTimeout(10000);
        		urlConn.setRequestProperty("Charset", "UTF-8");
        		urlConn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
        		if(map != null){
        			for(Entry<String, String> param : map.entrySet()){
        				urlConn.setRequestProperty(param.getKey(),param.getValue());
        			}
        		}
        		urlConn.connect();
        		OutputStream outStream = urlConn.getOutputStream();
        		outStream.write(xmlbyte);
        		outStream.flush();
        		outStream.close();
                // Only 200 counts as success here, unlike executeHttp, which takes the success
                // code as a parameter.
                if (urlConn.getResponseCode() != SUCCESSCODE) {            		
                	Log.e("resultData",urlConn.getResponseCode()+"");
                	return "";
                }
                InputStream is = urlConn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();  
                byte[] buf = new byte[1024];
                int len = -1;
                while((len = is.read(buf)) != -1){
	                out.write(buf, 0, len);
                }
                String resultData = out.toString("UTF-8"); 
                out.close();
                urlConn.disconnect();
                if(resultData!=null&&!resultData.equals("")){
                	return resultData;
                } else {
                	return null;
                }
        	} catch(Exception e){            		
        		// getMessage() may be null, and Log.e can reject a null message.
        		Log.e("Exception", e.getMessage() + "");        		
        	}
        }
        return null;
    }
    
    //posts the map as an XML request to the verify service
    public static String executeHttpPostEx(String httpurl, Map<String, String> map){
        URL url = null;
        // The argument is a path appended to the verify service base URL, not a full address.
        String requestUrl = Configure.getVerifyServiceURL()+httpurl;
        try {
        	url = new URL(requestUrl);
        }catch (MalformedURLException e){
        	e.printStackTrace();
        }
        if(url!=null){
        	try {
        		// A null map serializes to an empty string, so the request goes out with
        		// Content-Length 0.
        		byte[] xmlbyte = genericToXml(map).getBytes("UTF-8");
        		HttpURLConnection urlConn = null;
        		urlConn = (HttpURLConnection) url.openConnection();
        		urlConn.setDoOutput(true);
        		urlConn.setDoInput(true);
        		urlConn.setRequestMethod("POST");
        		urlConn.setUseCaches(false);
        		urlConn.setConnectTimeout(2000);
        		urlConn.setRequestProperty("Charset", "UTF-8");
        		urlConn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
        		urlConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        		urlConn.setRequestProperty("Timestamp",TimeUtil.getTimeMillis());
        		urlConn.setRequestProperty("Version", "1.0");
        		urlConn.connect();
        		// Each getOutputStream() call returns the stream for the same request, so the
        		// write, flush and close all reach one body.
        		urlConn.getOutputStream().write(xmlbyte);
        		urlConn.getOutputStream().flush();
        		urlConn.getOutputStream().close();
                if (urlConn.getResponseCode() != SUCCESSCODE) {
                	return "";
                }
                InputStream is = urlConn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                while((len = is.read(buf)) != -1){
	                out.write(buf, 0, len);
                }
                String resultData = out.toString("UTF-8"); 
                out.close();
                urlConn.disconnect();
                if(resultData!=null&&!resultData.equals("")){
                	return resultData;
                } else {
                	return "";
                }
        	}catch(Exception e){            		
        		Log.e("Exception", e.getMessage() + "");
        		
        	}
        } else {
        	Log.e("executeHttpPostEx","Url NULL");
        }
        return "";
    }

    /**
     * Each entry becomes <key>value</key> inside <request>, in the map's iteration order; keys
     * must be valid XML element names.
     */
    private static String genericToXml(Map<String, String> map) throws IllegalArgumentException, IllegalStateException, IOException, XmlPullParserException{
    	StringWriter xmltext = new StringWriter(); 
    	if(map != null){    		
    		 XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance(); 
    		 XmlSerializer serializer = pullFactory.newSerializer(); 
			 serializer.setOutput(xmltext);

			 serializer.startTag("", "request"); 
             for (Entry<String, String> set : map.entrySet()) {
				 serializer.startTag(null,set.getKey()); 
				 serializer.text(set.getValue()); 
				 serializer.endTag(null,set.getKey()); 
			 }
             serializer.endTag("","request");
             serializer.endDocument();
		}
    	Log.e("stttt", xmltext.toString());
    	return xmltext.toString();
     
    }
    /**
	 * Sends a PUT request.
	 * @param request request address
	 * @param contentType content type of the request
	 * @param map request header values
	 * @param body request body, used when no file is given
	 * @param file file whose content is sent as the body
	 * @param content_Encoding encoding of the request body
	 * @param result_Encoding encoding of the response body
	 * @param success_code response code that counts as success
	 * @return return code, response headers and, on success, the result
	 */
    public static Map<String, Object> executeHttpPut(String request, String contentType, Map<String, Object> map,String body,File file, String content_Encoding,String result_Encoding,int success_code){
    	Map<String, Object> r = executeHttp(request, map, "PUT", contentType, body, file, content_Encoding, result_Encoding, false,success_code,true,null);
    	return r;
	}
    
    /**
	 * Sends a GET request.
	 * @param request request address
	 * @param contentType content type of the request
	 * @param map request header values
	 * @param result_Encoding encoding of the response body
	 * @param success_code response code that counts as success
	 * @return return code, response headers and, on success, the result
	 */
    public static Map<String, Object> executeHttpGet(String request, String contentType, Map<String, Object> map, String result_Encoding,int success_code){
    	Map<String, Object> r = executeHttp(request, map, "GET", contentType, null, null, null, result_Encoding, false,success_code,true,null);
    	return r;
	}

	/**
	 * Performs an HTTP request.
	 * @param request request address
	 * @param map request header values
	 * @param method request method
	 * @param contentType content type of the request
	 * @param body request body, used when no output file is given
	 * @param output file whose content is sent as the body
	 * @param content_Encoding encoding of the request body
	 * @param result_Encoding encoding of the response body
	 * @param keepAlive whether connections may be kept alive
	 * @param success_code response code that counts as success
	 * @param getInput whether the response body is read
	 * @param saveFile file the response body is written to instead of the result entry
	 * @return return code, response headers and, on success, the result
	 */
	private static Map<String, Object> executeHttp(String request, Map<String, Object> map, String method, String contentType, String body,File output, String content_Encoding,String result_Encoding,boolean keepAlive,int success_code,boolean getInput,File saveFile){
		HttpURLConnection connection = null;
		Map<String, Object>  resultMap = new HashMap<String, Object>();
		try {		
			if(!keepAlive){
				// This sets a JVM-wide system property and so also affects connections made
				// elsewhere in the process.
				System.setProperty("http.keepAlive", "false");
			}
			// The address is passed through AndroidUtil.chineseURLEncoder before the URL is built.
			String url_new = AndroidUtil.chineseURLEncoder(request);
			URL url = new URL(url_new);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			// The read timeout of 35 s is longer than the 10 s connect timeout, allowing for slow
			// responses.
			connection.setReadTimeout(35000);
			// Defaulting here means the Charset header and body encoding always use a concrete
			// encoding.
			if(AndroidUtil.isEmpty(content_Encoding)){
				content_Encoding = UTFCODE;
			}
			if(!AndroidUtil.isEmpty(contentType)){
				connection.setRequestProperty("Content-Type", contentType);
			}
			connection.setRequestProperty("Charset",content_Encoding);
			connection.setRequestMethod(method);
			connection.setDoInput(getInput);
		    if(map!=null){
		    	for(Entry<String, Object> param:map.entrySet()){
		    		// Values are converted with +"", so a null value is sent as the text "null".
		    		connection.setRequestProperty(param.getKey(), param.getValue()+"");
		    	}
		    }
		    // A body is sent only when it is non-empty or a file is given; the file takes
		    // precedence over body.
		    if(!AndroidUtil.isEmpty(body)||output!=null){
		    	connection.setDoOutput(true);
		    	byte[] mm = null;
		    	if(output==null){
		    		mm = body.getBytes(content_Encoding);	
		    	}else{
		    		FileInputStream in = new FileInputStream(output);
					// available() serves as the file size here, and the single read() fills the
					// buffer.
					mm = new byte[in.available()];
					in.read(mm);
		    	}
				connection.setRequestProperty("Content-Length", String.valueOf(mm.length));
		        connection.connect();
		       OutputStream out = connection.getOutputStream();
		       out.write(mm);
		       out.flush();
		       out.close();
		    }	    
		    // The code is recorded before the success check, so callers always see RETURNCODE
		    // whenever a response arrived.
		    resultMap.put(RETURNCODE, connection.getResponseCode());
		    if (connection.getResponseCode()!=success_code) {
		    	return resultMap;
		    }
		    Log.e("re", connection.getResponseMessage());
		    //copy the response headers into the result
		    Map<String, List<String>> header = connection.getHeaderFields();
            // Header names may collide with the RESULT and RETURNCODE keys and overwrite them in
            // the map.
            resultMap = getResponseHeader(resultMap, header);
            if (getInput) {
            	if(saveFile!=null){
            		FileUtil.readInputSteamToFile(connection.getInputStream(), saveFile);
            	}else{
            		InputStream in = connection.getInputStream();
            		String result = AndroidUtil.readInputstreamToString(in, result_Encoding);
            		in.close();
            		resultMap.put(RESULT, result);
            	}
			}
		} catch (IOException e) {		
			for(StackTraceElement s:e.getStackTrace()){
				Log.e("ex", s.toString()+"");
			}
			// On failure a partly written response file is marked for deletion when the process
			// exits.
			if(saveFile!=null)
			saveFile.deleteOnExit();
			return resultMap;
		}finally {
			if(connection!=null)
			connection.disconnect();
		}
		
		return resultMap;
	}
	   
    private static  Map<String, Object> getResponseHeader(Map<String, Object> resultMap,Map<String, List<String>> header){
    	String value=null;
   		for(Entry<String, List<String>> entry:header.entrySet()){
   			// Only the first value of each header is kept, with double quotes removed.
   			value = entry.getValue().get(0).replace("\"", "");
   			resultMap.put(entry.getKey(), value);
   		}   		
    	return resultMap;
    }
}
