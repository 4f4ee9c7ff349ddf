// Part of the freight backend stand-in: its in-memory tables, tokens, SMS codes, stored files and data file.
package freightstub;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Store {
	static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
	static final Map<String, Map<String, Object>> TOKENS = new HashMap<>();
	static final Map<String, String> SMS = new HashMap<>();
	static final Map<String, byte[]> FILES = new HashMap<>();
	private static int id = 1000;
	private static Map<String, Object> data;

	static List<Map<String, Object>> table(String name) {
		return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
	}

	static int nextId() { return ++id; }

	static Map<String, Object> byId(String table, String idKey, Object id) {
		for (Map<String, Object> row : table(table))
			if (same(row.get(idKey), id)) return row;
		return null;
	}

	/** rows of a table matching p, newest first */
	static List<Map<String, Object>> where(String table, java.util.function.Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> row : table(table)) if (p.test(row)) l.add(0, row);
		return l;
	}

	static boolean same(Object a, Object b) { return String.valueOf(a).equals(String.valueOf(b)); }

	@SuppressWarnings("unchecked")
	static Map<String, Object> data() {
		if (data == null)
			data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(
					new InputStreamReader(Store.class.getResourceAsStream("/freight-data.json"), StandardCharsets.UTF_8), Map.class);
		return data;
	}
}
