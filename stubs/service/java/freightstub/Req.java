// Part of the freight backend stand-in: one request's query, form fields and uploaded file.
package freightstub;

import com.sun.net.httpserver.HttpExchange;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Req {
	final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
	byte[] file;
	final String site;

	Req(HttpExchange ex) throws Exception {
		site = "https://" + ex.getRequestHeaders().getFirst("Host");
		parse(ex.getRequestURI().getRawQuery(), query);
		byte[] body = FreightService.bytes(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) parse(new String(body, StandardCharsets.UTF_8), form);
		else multipart(new String(body, StandardCharsets.ISO_8859_1), "--" + type.substring(b + 9).replace("\"", "").split(";")[0]);
	}

	private static void parse(String s, Map<String, String> to) {
		if (s == null) return;
		for (String p : s.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) to.put(dec(p.substring(0, i)), dec(p.substring(i + 1)).trim());
		}
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	private void multipart(String body, String boundary) {
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
			else form.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
		}
	}

	String get(String key) {
		String v = form.containsKey(key) ? form.get(key) : query.get(key);
		return v == null ? "" : v;
	}

	boolean has(String key) { return form.containsKey(key) || query.containsKey(key); }

	String token() {
		return form.containsKey("token") ? form.get("token") : query.containsKey("token") ? query.get("token") : get("taken");
	}

	Map<String, Object> user() { return Store.TOKENS.get(token()); }
}
