// Stands in for the ksoap2-android library (org.ksoap2.serialization.SoapSerializationEnvelope): writes the
// SOAP 1.1 request envelope and reads the reply into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";
	static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	public Element[] headerOut;
	private SoapObject bodyOut;
	private Object bodyIn;
	private IOException fault;
	private final Map<Class, Object[]> classToQName = new HashMap<Class, Object[]>();

	/**
	 * The version argument is ignored, so SOAP 1.1 namespaces are always written, while ksoap2
	 * stores the version and picks the envelope namespaces from it.
	 */
	public SoapSerializationEnvelope(int version) {
		addMapping(XSD, "string", String.class);
		addMapping(XSD, "int", Integer.class);
		addMapping(XSD, "long", Long.class);
		addMapping(XSD, "boolean", Boolean.class);
	}

	public void setOutputSoapObject(Object soapObject) {
		// The cast makes any body object other than a SoapObject throw ClassCastException here,
		// while ksoap2 accepts any object as the outgoing body.
		bodyOut = (SoapObject) soapObject;
	}

	public void addMapping(String namespace, String name, Class clazz) {
		addMapping(namespace, name, clazz, null);
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		classToQName.put(clazz, new Object[] { namespace, name, marshal });
	}

	/** The first element of the reply body: its one child, a Vector of its children, or null. */
	public Object getResponse() throws IOException {
		// A Fault reply comes out as a plain IOException whose message is the fault body's
		// toString text, while ksoap2 throws a SoapFault that carries faultcode and faultstring
		// fields.
		if (fault != null) {
			throw fault;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() < 2) {
			return body.getPropertyCount() == 0 ? null : body.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			all.add(body.getProperty(i));
		}
		return all;
	}

	public void write(XmlSerializer w) throws IOException {
		w.setPrefix("i", XSI);
		w.setPrefix("d", XSD);
		w.setPrefix("c", ENC);
		w.setPrefix("v", ENV);
		w.startTag(ENV, "Envelope");
		w.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element header : headerOut) {
				header.write(w);
			}
		}
		w.endTag(ENV, "Header");
		w.startTag(ENV, "Body");
		w.startTag(dotNet ? "" : bodyOut.namespace, bodyOut.name);
		if (dotNet) {
			w.attribute(null, "xmlns", bodyOut.namespace);
		}
		w.attribute(null, "id", "o0");
		w.attribute(ENC, "root", "1");
		for (PropertyInfo info : bodyOut.properties) {
			writeElement(w, info.namespace, info.name, info.value);
		}
		w.endTag(dotNet ? "" : bodyOut.namespace, bodyOut.name);
		w.endTag(ENV, "Body");
		w.endTag(ENV, "Envelope");
	}

	private void writeElement(XmlSerializer w, String namespace, String name, Object value) throws IOException {
		w.startTag(namespace, name);
		if (value == null) {
			w.attribute(XSI, "null", "true");
		} else {
			Object[] qName = classToQName.get(value.getClass());
			if (qName == null) {
				qName = new Object[] { XSD, "anyType", null };
			}
			w.attribute(XSI, "type", w.getPrefix((String) qName[0], true) + ":" + qName[1]);
			if (qName[2] != null) {
				((Marshal) qName[2]).writeInstance(w, value);
			} else if (value instanceof KvmSerializable) {
				KvmSerializable kvm = (KvmSerializable) value;
				for (int i = 0; i < kvm.getPropertyCount(); i++) {
					PropertyInfo info = new PropertyInfo();
					kvm.getPropertyInfo(i, null, info);
					writeElement(w, info.namespace, info.name, kvm.getProperty(i));
				}
			} else {
				w.text(value.toString());
			}
		}
		w.endTag(namespace, name);
	}

	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			read(p, null);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() == XmlPullParser.START_TAG) {
			boolean isFault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
			bodyIn = read(p, p.getName());
			if (isFault) {
				fault = new IOException(String.valueOf(bodyIn));
			}
		}
	}

	/** Reads the element at the parser: null when nil, SoapPrimitive when only text, else SoapObject. */
	private Object read(XmlPullParser p, String name) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil")) || "true".equals(p.getAttributeValue(XSI, "null"));
		SoapObject object = new SoapObject(p.getNamespace(), name);
		String text = null;
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(p.getName(), read(p, "anyType"));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text = text == null ? p.getText() : text + p.getText();
			}
		}
		if (nil) {
			return null;
		}
		return text != null && object.getPropertyCount() == 0 ? new SoapPrimitive(text) : object;
	}
}
