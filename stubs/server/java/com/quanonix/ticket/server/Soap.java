// Stands in for the app's ticket server (SOAP side): reading SOAP 1.1 requests, writing replies, the small
// XML builder the replies are made with, and the MD5 check values.
package com.quanonix.ticket.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private Soap() {
	}

	/** One SOAP call: the operation element and its parameters by local name, in wire order (null for i:null). */
	static final class Req {
		String method;
		Element op;
		final LinkedHashMap<String, String> params = new LinkedHashMap<>();

		String p(String name) {
			return params.get(name);
		}
	}

	static Req parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Element bodyEl = null;
		for (Element e : kids(doc.getDocumentElement())) {
			if ("Body".equals(local(e))) {
				bodyEl = e;
			}
		}
		Req r = new Req();
		if (bodyEl == null || kids(bodyEl).isEmpty()) {
			return r;
		}
		r.op = kids(bodyEl).get(0);
		r.method = local(r.op);
		for (Element p : kids(r.op)) {
			r.params.put(local(p), isNil(p) ? null : p.getTextContent());
		}
		return r;
	}

	static boolean isNil(Element e) {
		return "true".equals(e.getAttributeNS(XSI, "null")) || "true".equals(e.getAttributeNS(XSI, "nil"));
	}

	static String local(Node n) {
		String l = n.getLocalName();
		if (l == null) {
			l = n.getNodeName();
			int c = l.indexOf(':');
			if (c >= 0) {
				l = l.substring(c + 1);
			}
		}
		return l;
	}

	static List<Element> kids(Element e) {
		List<Element> l = new ArrayList<>();
		if (e == null) {
			return l;
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				l.add((Element) n);
			}
		}
		return l;
	}

	static Element kid(Element e, String localName) {
		for (Element k : kids(e)) {
			if (localName.equals(local(k))) {
				return k;
			}
		}
		return null;
	}

	/** Text of a child element, null when absent or nil. */
	static String text(Element e, String localName) {
		Element k = kid(e, localName);
		return k == null || isNil(k) ? null : k.getTextContent();
	}

	/**
	 * Protocol 2.2: when the call carries checkValue or verifyCode, it must equal MD5(GB2312 of "k=v&..." over every
	 * parameter before it), uppercase hex. Returns true when the value matches or when the call carries neither.
	 */
	static boolean checkValueOk(Req r, boolean required) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if ("checkValue".equals(e.getKey()) || "verifyCode".equals(e.getKey())) {
				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
				}
				return md5(sb.toString(), Charset.forName("GB2312")).equals(e.getValue());
			}
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		return !required;
	}

	static String md5(String s, Charset cs) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(cs));
			StringBuilder b = new StringBuilder();
			for (byte x : d) {
				b.append(String.format("%02X", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5Utf8(String s) {
		return md5(s, StandardCharsets.UTF_8);
	}

	/** Ticket/comment reply: XxxResponse with exactly one XxxResult child holding the inner XML as escaped text. */
	static String ticketReply(String ns, String method, String inner) {
		return envelope("<" + method + "Response xmlns=\"" + esc(ns) + "\"><" + method + "Result>" + esc(inner) + "</" + method
				+ "Result></" + method + "Response>");
	}

	/** WCF reply: OpResponse whose single child is the given OpResult element. */
	static String wcfReply(String ns, String op, X result) {
		return envelope("<" + op + "Response xmlns=\"" + esc(ns) + "\">" + result + "</" + op + "Response>");
	}

	static String fault(String text) {
		return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(text) + "</faultstring></s:Fault>");
	}

	private static String envelope(String body) {
		return "<s:Envelope xmlns:s=\"" + ENV + "\" xmlns:i=\"" + XSI + "\"><s:Body>" + body + "</s:Body></s:Envelope>";
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** Compact XML element builder (no whitespace between elements). */
	static final class X {
		final String name;
		private final List<String[]> attrs = new ArrayList<>();
		private final List<Object> content = new ArrayList<>();

		X(String name) {
			this.name = name;
		}

		/** Attribute; left out when the value is null. */
		X a(String k, Object v) {
			if (v != null) {
				attrs.add(new String[] { k, v.toString() });
			}
			return this;
		}

		X t(Object text) {
			if (text != null) {
				content.add(text.toString());
			}
			return this;
		}

		X c(X child) {
			if (child != null) {
				content.add(child);
			}
			return this;
		}

		/** Text-only child element; left out when the value is null. */
		X e(String child, Object text) {
			return text == null ? this : c(new X(child).t(text));
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder();
			write(b);
			return b.toString();
		}

		private void write(StringBuilder b) {
			b.append('<').append(name);
			for (String[] a : attrs) {
				b.append(' ').append(a[0]).append("=\"").append(esc(a[1])).append('"');
			}
			if (content.isEmpty()) {
				b.append("/>");
				return;
			}
			b.append('>');
			for (Object o : content) {
				if (o instanceof X) {
					((X) o).write(b);
				} else {
					b.append(esc((String) o));
				}
			}
			b.append("</").append(name).append('>');
		}
	}

	static X x(String name) {
		return new X(name);
	}

	/** The usual reply root: data@result@message. */
	static X data(String result, String message) {
		return new X("data").a("result", result).a("message", message);
	}

	static X ok() {
		return data("0", "");
	}
}
