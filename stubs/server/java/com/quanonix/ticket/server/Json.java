// Stands in for the app's ticket server (JSON side): a minimal JSON reader and writer, JDK only.
package com.quanonix.ticket.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Parses JSON text into Map (LinkedHashMap), List, String, Double, Boolean or null; null for blank or broken input. */
	static Object parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			Json j = new Json(text.trim().replace("\uFEFF", ""));
			return j.value();
		} catch (RuntimeException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (v == null) {
			return null;
		}
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v.toString();
	}

	private Object value() {
		skip();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			skip();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				skip();
				String k = string();
				skip();
				i++; // ':'
				m.put(k, value());
				skip();
				if (s.charAt(i++) == '}') {
					return m;
				}
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			skip();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				skip();
				if (s.charAt(i++) == ']') {
					return l;
				}
			}
		}
		if (c == '"') {
			return string();
		}
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int st = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		return Double.valueOf(s.substring(st, i));
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		i++; // opening quote
		while (true) {
			char c = s.charAt(i++);
			if (c == '"') {
				return b.toString();
			}
			if (c == '\\') {
				char e = s.charAt(i++);
				switch (e) {
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	/** Writes Map, List, String, Number, Boolean or null as compact JSON. */
	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					b.append(',');
				}
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object v : (List<?>) o) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, v);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			quote(b, o.toString());
		}
	}

	private static void quote(StringBuilder b, String v) {
		b.append('"');
		for (char c : v.toCharArray()) {
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		b.append('"');
	}

	/** Small builder: Json.map("a", 1, "b", "x"). */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}
}
