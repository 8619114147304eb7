// Stands in for the app maker's servers: one request as the stand-in server reads it (lenient
// parameter parsing: raw UTF-8 or %-encoded values, empty pairs, duplicate keys, query plus body).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Req {
	private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	final String method, host, path;
	/** Parameters from the query and the body; names are case-insensitive, the first non-empty value wins. */
	final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final Map<String, String> fileNames = new HashMap<>();

	Req(String method, String host, String path) {
		this.method = method;
		this.host = host;
		this.path = path;
	}

	/** The first non-empty value among the names, trimmed, or "". */
	String get(String... names) {
		for (String n : names) {
			String v = p.get(n);
			if (v != null && !v.trim().isEmpty())
				return v.trim();
		}
		return "";
	}

	boolean has(String name) {
		return p.containsKey(name);
	}

	private void put(String k, String v) {
		String old = p.get(k);
		if (old == null || old.isEmpty())
			p.put(k, v);
	}

	/** Parses a query string or urlencoded body given as raw bytes. */
	void form(byte[] raw) {
		for (String pair : new String(raw, ISO_8859_1).split("&")) {
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i)).trim();
			if (!k.isEmpty())
				put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	/** %XX and + decoding over ISO-8859-1 chars (one per raw byte), then UTF-8. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+')
				b.write(' ');
			else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				b.write(c);
		}
		return b.toString(UTF_8);
	}

	void multipart(byte[] body, String boundary) {
		String all = new String(body, ISO_8859_1), sep = "--" + boundary;
		for (int at = all.indexOf(sep), next; at >= 0; at = next) {
			next = all.indexOf(sep, at + sep.length());
			if (next < 0)
				return;
			String part = all.substring(at + sep.length(), next);
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), content = part.substring(h + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (!n.find())
				continue;
			String name = new String(n.group(1).getBytes(ISO_8859_1), UTF_8);
			if (f.find()) {
				files.put(name, content.getBytes(ISO_8859_1));
				fileNames.put(name, f.group(1));
			} else
				put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
		}
	}
}
