// Part of the freight backend stand-in: reply shapes and the field formats its actions share.
package freightstub;

import java.text.SimpleDateFormat;
import java.util.*;

final class Replies {
	// the app's car-type wheel (assets/car_type_data.xml), item 0 = 不限
	static final String[] TYPES = {"不限", "平板车", "高栏车", "厢式车", "高低板车", "保温车", "冷藏车", "危险品车", "集装箱车", "自卸车", "罐式车", "半挂车"};

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(String msg) { return obj("status", "1", "msg", msg); }

	static Map<String, Object> fail(String msg) { return obj("status", "0", "msg", msg); }

	static Map<String, Object> with(Map<String, Object> m, String k, Object v) {
		m.put(k, v);
		return m;
	}

	static int num(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	static Map<String, Object> page(Req r, List<?> rows) {
		int i = num(r.get("page_index"), -1), n = num(r.get("page_size"), -1);
		List<?> l = rows;
		if (i > 0 && n > 0) l = rows.subList(Math.min(rows.size(), (i - 1) * n), Math.min(rows.size(), i * n));
		return obj("count", rows.size(), "list", new ArrayList<>(l));
	}

	static String[] place(String s) {
		String[] p = (s + "--").split("-", -1);
		return new String[] {p[0].trim(), p[1].trim(), p[2].trim()};
	}

	static void putPlace(Map<String, Object> row, String prefix, String value) {
		String[] p = place(value);
		row.put(prefix + "Province", p[0]);
		row.put(prefix + "City", p[1]);
		row.put(prefix + "District", p[2]);
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

	static String day(String d) { return d.replace('-', '/'); }

	static String timeType(String t) {
		return "0".equals(t) ? "上午" : "1".equals(t) ? "下午" : "2".equals(t) ? "晚上" : "";
	}

	/** a CarLength as sent (-1, 9.6, 9.6米, 不限) → -1 or metres */
	static String length(String s) {
		s = s.replace("米", "");
		return s.isEmpty() || s.equals("不限") ? "-1" : s;
	}

	static String lengthDes(String s) {
		s = length(s);
		return s.equals("-1") ? "不限" : s + "米";
	}

	static String carTypeDes(String index) {
		int i = num(index, 0);
		return i > 0 && i < TYPES.length ? TYPES[i] : TYPES[0];
	}

	static String str(Object o) { return o == null ? "" : String.valueOf(o); }
}
