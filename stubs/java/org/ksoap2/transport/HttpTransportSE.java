// Stands in for the ksoap2-android library (org.ksoap2.transport.HttpTransportSE): posts the envelope over
// HttpURLConnection with the SOAPAction header and parses the reply into it.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		XmlSerializer writer = new KXmlSerializer();
		writer.setOutput(buffer, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] request = buffer.toByteArray();
		if (debug) {
			requestDump = new String(request, "UTF-8");
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// Only the SOAPAction and Content-Type headers are sent here, while ksoap2's own transport
		// also sends a User-Agent header naming ksoap2-android.
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setFixedLengthStreamingMode(request.length);
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();

		int status = connection.getResponseCode();
		InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
		if ((status != 200 && status != 500) || in == null) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		byte[] response;
		try {
			response = in.readAllBytes();
		} finally {
			in.close();
		}
		if (debug) {
			responseDump = new String(response, "UTF-8");
		}
		XmlPullParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(response), null);
		envelope.parse(parser);
	}
}
