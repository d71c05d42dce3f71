package com.dradenor.hyx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The replacement server's in-memory store: every top-level array of the data file becomes a
 * table of org.json rows, and what the app sends is added to the same tables. Helpers shared by
 * the action classes live here too.
 */
abstract class HyxStore {

	/** A refused request; its text becomes the reply's msg (main protocol) or desc (FQ). */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	static final long DAY = 24L * 3600 * 1000;

	final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	JSONObject keys, storage, app;
	Path dataDir;
	private long lastStamp = 0;

	/** Reads the data file; times written "now", "now-2d" or "now-3h" are made absolute. */
	void load(Path file) throws IOException, JSONException {
		dataDir = file.toAbsolutePath().getParent();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		keys = data.getJSONObject("keys");
		storage = data.getJSONObject("storage");
		app = data.getJSONObject("app");
		long now = System.currentTimeMillis();
		Iterator<String> it = data.keys();
		while (it.hasNext()) {
			String name = it.next();
			JSONArray arr = data.optJSONArray(name);
			if (arr == null) {
				continue;
			}
			List<JSONObject> rows = rows(name);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject row = arr.getJSONObject(i);
				Iterator<String> ks = row.keys();
				List<String> names = new ArrayList<String>();
				while (ks.hasNext()) {
					names.add(ks.next());
				}
				for (String k : names) {
					Object v = row.get(k);
					if (v instanceof String && ((String) v).startsWith("now")) {
						row.put(k, relative((String) v, now));
					}
				}
				rows.add(row);
			}
		}
	}

	private static long relative(String v, long now) {
		if (v.length() <= 4) {
			return now;
		}
		long n = Long.parseLong(v.substring(4, v.length() - 1));
		long unit = v.endsWith("d") ? DAY : v.endsWith("h") ? 3600000L : 60000L;
		return now - n * unit;
	}

	List<JSONObject> rows(String table) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** First row of the table whose field equals the value, or null. */
	JSONObject find(String table, String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject row : rows(table)) {
			if (value.equals(row.optString(field))) {
				return row;
			}
		}
		return null;
	}

	List<JSONObject> all(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (value.equals(row.optString(field))) {
				out.add(row);
			}
		}
		return out;
	}

	JSONObject add(String table, JSONObject row) throws JSONException {
		if (!row.has("id")) {
			row.put("id", newId());
		}
		rows(table).add(row);
		return row;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A strictly increasing server time, so that time_action cursors never tie. */
	long stamp() {
		long now = System.currentTimeMillis();
		lastStamp = now > lastStamp ? now : lastStamp + 1;
		return lastStamp;
	}

	// ---------- requests ----------

	/** A field the client always sends; its absence is an error. */
	static String req(JSONObject d, String key) {
		if (!d.has(key)) {
			throw new Fail("缺少参数: " + key);
		}
		return d.optString(key);
	}

	/** A required field that must not be blank either. */
	static String need(JSONObject d, String key, String what) {
		String v = req(d, key).trim();
		if (v.isEmpty() || v.equals("null")) {
			throw new Fail(what + "不能为空");
		}
		return v;
	}

	static long num(JSONObject d, String key) {
		Object v = d.opt(key);
		if (v == null || "".equals(v) || "null".equals(v)) {
			return 0;
		}
		return (long) Double.parseDouble(String.valueOf(v));
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 1).put("msg", "操作成功");
	}

	static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("result", 1).put("data", data);
	}

	/** '#'-joined list without empty parts. */
	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s == null) {
			return out;
		}
		for (String p : s.split("#")) {
			if (!p.trim().isEmpty()) {
				out.add(p.trim());
			}
		}
		return out;
	}

	static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (sb.length() > 0) {
				sb.append('#');
			}
			sb.append(p);
		}
		return sb.toString();
	}

	/** Rows sorted on a numeric field, newest (largest) first. */
	static void sortDesc(List<JSONObject> rows, final String field) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(b.optDouble(field, 0), a.optDouble(field, 0));
			}
		});
	}

	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(page, 0) * size;
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// ---------- people and dictionaries ----------

	JSONObject user(String compid, String userid) {
		JSONObject u = find("users", "userid", userid);
		return u != null && u.optString("compid").equals(compid) ? u : null;
	}

	/** The requesting colleague; a request from anyone else is refused. */
	JSONObject me(JSONObject d) {
		String compid = req(d, "compid");
		if (find("enterprises", "entpId", compid) == null) {
			throw new Fail("单位不存在");
		}
		JSONObject u = user(compid, req(d, "userid"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	JSONObject entp(String compid) {
		return find("enterprises", "entpId", compid);
	}

	String nick(String userid) {
		JSONObject u = find("users", "userid", userid);
		return u == null ? "" : u.optString("nickname");
	}

	String dictName(String table, String idField, String nameField, String id) {
		JSONObject row = find(table, idField, id);
		return row == null ? "" : row.optString(nameField);
	}

	/** Checks a dictionary id the client picked ("" and "0" mean none). */
	String dictId(String table, String idField, String id, String what) {
		if (id == null || id.isEmpty() || id.equals("0")) {
			return "";
		}
		if (find(table, idField, id) == null) {
			throw new Fail(what + "不存在");
		}
		return id;
	}

	String dictNames(String table, String idField, String nameField, String ids) {
		List<String> names = new ArrayList<String>();
		for (String id : split(ids)) {
			names.add(dictName(table, idField, nameField, id));
		}
		return join(names);
	}

	/** The department and all departments below it. */
	List<String> deptTree(String deptId) throws JSONException {
		List<String> out = new ArrayList<String>();
		out.add(deptId);
		for (int i = 0; i < out.size(); i++) {
			for (JSONObject d : all("departments", "parent", out.get(i))) {
				out.add(d.getString("id"));
			}
		}
		return out;
	}

	// ---------- time ----------

	static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static long dayStart(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * The client's period filters: 1 today, 2 yesterday, 3 this week, 4 last week, 5 this month,
	 * 6 last month (weeks start on Monday). Returns {start, end} or null for 0 (any).
	 */
	static long[] period(int code) {
		long today = dayStart(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);
		switch (code) {
			case 1:
				return new long[]{today, today + DAY};
			case 2:
				return new long[]{today - DAY, today};
			case 3:
			case 4: {
				int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				long monday = today - back * DAY;
				return code == 3 ? new long[]{monday, monday + 7 * DAY} : new long[]{monday - 7 * DAY, monday};
			}
			case 5:
			case 6: {
				c.set(Calendar.DAY_OF_MONTH, 1);
				long first = c.getTimeInMillis();
				if (code == 5) {
					c.add(Calendar.MONTH, 1);
					return new long[]{first, c.getTimeInMillis()};
				}
				c.add(Calendar.MONTH, -1);
				return new long[]{c.getTimeInMillis(), first};
			}
			default:
				return null;
		}
	}

	static boolean inPeriod(long t, int code) {
		long[] p = period(code);
		return p == null || (t >= p[0] && t < p[1]);
	}

	static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Upper-case hex MD5. */
	static String md5(byte[] data) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02X", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
