/*
 * Stand-in for the app's backend server, which cannot be had. One HTTP server on 127.0.0.1 speaks
 * the app's main protocol, its account and telephony protocol, the version check, the two
 * /clientQuery calls and the storage service, over one in-memory store started from a small data
 * file (stubs/server/hyx-data.json). The class comment below has the details.
 */
package com.dradenor.hyx.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, which cannot be had: ONE HTTP server on 127.0.0.1 that serves
 * <ul>
 * <li>the main protocol: POST &lt;hyxUrl&gt;/api/main/execute, Base64(DES/ECB) over
 * {"action","data"} with the 8-byte key, answered the same way with {"result","msg","data"};</li>
 * <li>the account and telephony protocol (login, getSipInfo, verifyNote, regApplyMail,
 * password_update, callList, recordList, balanceQuery): raw AES-128-CBC bodies, key = IV, posted
 * to /qfy (the login url), /tfmix and /tfpc, dispatched on the JSON's one top-level key;</li>
 * <li>the version check: POST /upgrade/pc, DES with either version key;</li>
 * <li>the two GET /clientQuery calls (anti-harassment check, customer by phone);</li>
 * <li>the storage service: the OSS SDK's PUT /&lt;bucket&gt;/&lt;key&gt; (signature checked) and
 * a plain GET of /&lt;key&gt; or /&lt;bucket&gt;/&lt;key&gt;.</li>
 * </ul>
 * Data lives in one in-memory store started from a JSON data file (system property
 * hyx.server.data, default stubs/server/hyx-data.json); what the app sends is stored and read
 * back. The login reply points the app at this server. Its storage address is written
 * http://oss@127.0.0.1:PORT: the app makes file urls of it by inserting "&lt;bucket&gt;." after
 * "http://", which lands in the user-info part, so the urls still reach 127.0.0.1:PORT.
 * <p>
 * Use: {@link #startForApp()} (or {@link #start()} and {@link #setSystemProperties()}), then
 * {@link #stop()}. The port comes from hyx.server.port (default: a free one).
 */
public class HyxServer extends HyxCrm {

	private HttpServer http;
	private ExecutorService executor;
	private String base;
	private final Map<String, byte[]> objects = new HashMap<String, byte[]>();
	private final Map<String, String[]> objectHeaders = new HashMap<String, String[]>();

	/** Starts on hyx.server.port (0 or unset: a free port) with the data file hyx.server.data. */
	public static HyxServer start() throws IOException {
		return start(Integer.getInteger("hyx.server.port", 0), System.getProperty("hyx.server.data", "stubs/server/hyx-data.json"));
	}

	public static HyxServer start(int port, String dataFile) throws IOException {
		HyxServer s = new HyxServer();
		try {
			s.load(Paths.get(dataFile));
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		Path apk = s.dataDir.resolve(s.app.optString("apk"));
		s.objects.put("apk/" + apk.getFileName(), Files.readAllBytes(apk));
		s.objectHeaders.put("apk/" + apk.getFileName(), new String[]{"application/vnd.android.package-archive", "attachment;filename=" + apk.getFileName()});
		s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "hyx-server");
				t.setDaemon(true);
				return t;
			}
		});
		s.http.setExecutor(s.executor);
		final HyxServer server = s;
		s.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				server.handle(ex);
			}
		});
		s.http.start();
		return s;
	}

	/** Starts as {@link #start()} and points the app's settings at the server. */
	public static HyxServer startForApp() throws IOException {
		HyxServer s = start();
		s.setSystemProperties();
		return s;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public String getBaseUrl() {
		return base;
	}

	/** The login url; it carries code=&lt;login code&gt;, which the password hash uses. */
	public String getQfyServerUrl() {
		return base + "/qfy?code=" + keys.optString("loginCode");
	}

	/** The 16-byte AES key (also the IV) of the account protocol. */
	public String getQfyServerKey() {
		return keys.optString("aesKey");
	}

	/** The 8-byte DES key of the main protocol. */
	public String getKey() {
		return keys.optString("desKey");
	}

	public String getVersionUrl() {
		return base + "/upgrade/pc";
	}

	/**
	 * Sets what the app reads: hyx.qfy_server_url, hyx.qfy_server_key, hyx.key (the native-lib
	 * stand-in), hyx.version_url (MainActivity, Mine_build) and hyx.check_p_url (Login).
	 */
	public void setSystemProperties() {
		System.setProperty("hyx.qfy_server_url", getQfyServerUrl());
		System.setProperty("hyx.qfy_server_key", getQfyServerKey());
		System.setProperty("hyx.key", getKey());
		System.setProperty("hyx.version_url", getVersionUrl());
		System.setProperty("hyx.check_p_url", base);
	}

	/** The version the check offers; above the app's own, the app is offered pkgUrl. */
	public synchronized void setAppVersion(String version, int isForce) {
		try {
			app.put("version", version).put("isForce", isForce);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A copy of a store table (users, customers, qd, rz, msgs, sms, registrations, calls, ...). */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		try {
			for (JSONObject row : rows(name)) {
				out.add(new JSONObject(row.toString()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	/** The stored bytes of a storage object, or null. */
	public synchronized byte[] object(String key) {
		return objects.get(key);
	}

	// ---------- HTTP ----------

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (method.equals("POST") && path.endsWith("/api/main/execute")) {
				reply(ex, 200, "text/plain;charset=utf-8", mainProtocol(body, ex));
			} else if (method.equals("POST") && path.equals("/upgrade/pc")) {
				reply(ex, 200, "text/plain;charset=utf-8", versionCheck(body));
			} else if (method.equals("POST") && (path.equals("/qfy") || path.equals("/tfmix") || path.equals("/tfpc"))) {
				reply(ex, 200, "application/octet-stream", accountProtocol(body));
			} else if (method.equals("GET") && path.equals("/clientQuery")) {
				reply(ex, 200, "application/json;charset=utf-8", clientQuery(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("PUT")) {
				putObject(ex, path, body);
			} else if (method.equals("GET")) {
				getObject(ex, path);
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (BadRequest e) {
			reply(ex, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A body that does not decrypt or parse: the client then sees a failed connection. */
	private static class BadRequest extends Exception {
		BadRequest(String msg) {
			super(msg);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	// ---------- crypto ----------

	private static byte[] cipher(String alg, boolean encrypt, byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(alg + (alg.equals("AES") ? "/CBC/PKCS5Padding" : "/ECB/PKCS5Padding"));
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (alg.equals("AES")) {
			c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		} else {
			c.init(mode, new SecretKeySpec(key, "DES"));
		}
		return c.doFinal(data);
	}

	/** Base64(DES/ECB/PKCS5(text)) as the client's Des.encryptDES. */
	static String desEncrypt(String text, String key) throws Exception {
		return Base64.getEncoder().encodeToString(cipher("DES", true, key.getBytes(StandardCharsets.UTF_8), text.getBytes(StandardCharsets.UTF_8)));
	}

	static String desDecrypt(byte[] body, String key) throws Exception {
		byte[] raw = Base64.getMimeDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim());
		return new String(cipher("DES", false, key.getBytes(StandardCharsets.UTF_8), raw), StandardCharsets.UTF_8);
	}

	/**
	 * Parses the client's hand-built JSON, which leaves a comma before every closing brace.
	 */
	static JSONObject lenient(String s) throws JSONException {
		StringBuilder out = new StringBuilder();
		boolean inString = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (inString) {
				out.append(ch);
				if (ch == '\\' && i + 1 < s.length()) {
					out.append(s.charAt(++i));
				} else if (ch == '"') {
					inString = false;
				}
				continue;
			}
			if (ch == '"') {
				inString = true;
			} else if (ch == ',') {
				int j = i + 1;
				while (j < s.length() && Character.isWhitespace(s.charAt(j))) {
					j++;
				}
				if (j < s.length() && (s.charAt(j) == '}' || s.charAt(j) == ']')) {
					continue;
				}
			}
			out.append(ch);
		}
		return new JSONObject(out.toString());
	}

	// ---------- main protocol ----------

	private byte[] mainProtocol(byte[] body, HttpExchange ex) throws Exception {
		JSONObject req;
		try {
			req = new JSONObject(desDecrypt(body, getKey()));
		} catch (Exception e) {
			throw new BadRequest("undecryptable request");
		}
		String action = req.optString("action");
		Object data = req.opt("data");
		JSONObject d = data instanceof JSONObject ? (JSONObject) data
				: data == null || String.valueOf(data).trim().isEmpty() ? new JSONObject() : new JSONObject(String.valueOf(data));
		JSONObject resp;
		synchronized (this) {
			remoteAddr = ex.getRemoteAddress().getAddress().getHostAddress();
			try {
				resp = crm(action, d);
				if (resp == null) {
					resp = work(action, d);
				}
				if (resp == null) {
					resp = new JSONObject().put("result", 0).put("msg", "未知的操作: " + action);
				}
			} catch (Fail f) {
				resp = new JSONObject().put("result", 0).put("msg", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				resp = new JSONObject().put("result", 0).put("msg", "请求参数错误: " + e.getMessage());
			}
		}
		return desEncrypt(resp.toString(), getKey()).getBytes(StandardCharsets.US_ASCII);
	}

	// ---------- version check ----------

	private byte[] versionCheck(byte[] body) throws Exception {
		JSONArray versionKeys = keys.getJSONArray("versionKeys");
		for (int i = 0; i < versionKeys.length(); i++) {
			String key = versionKeys.getString(i);
			JSONObject check;
			try {
				check = lenient(desDecrypt(body, key)).getJSONObject("version_check");
			} catch (Exception e) {
				continue;
			}
			JSONObject resp = new JSONObject().put("code", "_SUCCESS");
			String version = check.optString("version");
			if (version.isEmpty()) {
				resp = new JSONObject().put("code", "PARAM_ERROR").put("descr", "缺少版本号");
			} else {
				synchronized (this) {
					if (compareVersions(app.getString("version"), version) > 0) {
						resp.put("newVersion", app.getString("version")).put("isForce", app.optInt("isForce"))
								.put("pkgUrl", base + "/apk/" + Paths.get(app.getString("apk")).getFileName());
					}
				}
			}
			return desEncrypt(resp.toString(), key).getBytes(StandardCharsets.US_ASCII);
		}
		throw new BadRequest("undecryptable version check");
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	// ---------- account and telephony protocol ----------

	private byte[] accountProtocol(byte[] body) throws Exception {
		byte[] key = getQfyServerKey().getBytes(StandardCharsets.UTF_8);
		JSONObject req;
		try {
			req = lenient(new String(cipher("AES", false, key, body), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new BadRequest("undecryptable request");
		}
		String action = req.length() == 1 ? req.keys().next() : "";
		JSONObject d = req.optJSONObject(action);
		JSONObject resp;
		if (d == null) {
			resp = error("PARAM_ERROR", "请求格式错误");
		} else {
			synchronized (this) {
				try {
					resp = account(action, d);
				} catch (RuntimeException e) {
					resp = error("PARAM_ERROR", e instanceof Fail ? e.getMessage() : "请求参数错误: " + e.getMessage());
				}
			}
		}
		byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
		if (action.equals("password_update")) {
			// The client decrypts this reply once more with Des.decryptDES and the AES key; DES
			// takes 8 key bytes, so the inner layer uses the key's first 8.
			out = Base64.getEncoder().encode(cipher("DES", true, getQfyServerKey().substring(0, 8).getBytes(StandardCharsets.UTF_8), out));
		}
		return cipher("AES", true, key, out);
	}

	private static JSONObject error(String code, String desc) throws JSONException {
		return new JSONObject().put("code", code).put("desc", desc).put("descr", desc);
	}

	private static long parseTime(JSONObject d, String key) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req(d, key)).getTime();
		} catch (java.text.ParseException e) {
			throw new Fail("时间格式不正确: " + key);
		}
	}

	/** What the app makes of recAddr: "http://" + bucket + "." + the rest. */
	private String storageAddress() {
		return "http://oss@" + base.substring("http://".length());
	}

	private JSONObject account(String action, JSONObject d) throws JSONException {
		switch (action) {
			case "login":
				return login(d);
			case "getSipInfo": {
				String acct = req(d, "qfyEntpAcctId");
				if (find("users", "qfyEntpAcctId", acct) == null) {
					return error("ACCOUNT_ERROR", "企业账号不存在");
				}
				JSONArray sips = new JSONArray();
				for (JSONObject s : all("sip", "qfyEntpAcctId", acct)) {
					JSONObject o = new JSONObject(s.toString());
					o.remove("qfyEntpAcctId");
					o.remove("balCallCount");
					o.remove("balCallDesc");
					sips.put(o);
				}
				return new JSONObject().put("code", "_SUCCESS").put("sipInfos", sips);
			}
			case "verifyNote": {
				String phone = req(d, "phone").trim();
				if (!phone.matches("1\\d{10}")) {
					return error("PHONE_ERROR", "手机号码格式不正确");
				}
				String code = need(d, "verifyCode", "验证码");
				add("sms", new JSONObject().put("phone", phone).put("code", code)
						.put("text", "验证码 " + code + "，" + d.optString("validTime", "10") + "分钟内有效").put("time", System.currentTimeMillis()));
				return new JSONObject().put("code", "_SUCCESS");
			}
			case "regApplyMail": {
				String phone = req(d, "phone").trim();
				if (!phone.matches("1\\d{10}")) {
					return error("PHONE_ERROR", "手机号码格式不正确");
				}
				String name = need(d, "userName", "姓名"), comp = need(d, "compName", "单位名称");
				if (name.length() > 20 || comp.length() > 50) {
					return error("PARAM_ERROR", "姓名不能超过20个字，单位名称不能超过50个字");
				}
				if (find("registrations", "phone", phone) != null) {
					return error("PHONE_EXIST", "该手机号已提交过注册申请");
				}
				add("registrations", new JSONObject().put("phone", phone).put("userName", name).put("compName", comp)
						.put("time", System.currentTimeMillis()));
				return new JSONObject().put("code", "_SUCCESS");
			}
			case "password_update": {
				JSONObject u = find("users", "userid", req(d, "account"));
				JSONObject acc = u == null ? null : find("accounts", "login", u.optString("login"));
				if (acc == null) {
					return error("ACCOUNT_ERROR", "账号不存在");
				}
				if (!req(d, "oldPwd").equalsIgnoreCase(acc.getString("password"))) {
					return error("OLD_PW_ERROR", "原始密码错误");
				}
				String pwd = req(d, "newPwd").toUpperCase();
				if (!pwd.matches("[0-9A-F]{32}")) {
					return error("PARAM_ERROR", "新密码格式不正确");
				}
				if (pwd.equals(acc.getString("password"))) {
					return error("PARAM_ERROR", "新密码和原始密码相同");
				}
				acc.put("password", pwd);
				return new JSONObject().put("code", "_SUCCESS").put("desc", "修改成功");
			}
			case "callList": {
				String compid = req(d, "entpId");
				JSONObject u = user(compid, req(d, "hyxAcct"));
				if (u == null) {
					return error("ACCOUNT_ERROR", "账号不存在");
				}
				String callId = need(d, "callId", "callId"), phone = req(d, "outPhone");
				JSONObject c = find("customers", "id", d.optString("attachData"));
				if (c == null || !c.getString("compid").equals(compid)) {
					List<JSONObject> hits = byPhone(compid, phone);
					c = hits.isEmpty() ? null : hits.get(0);
				}
				JSONObject call = find("calls", "id", callId);
				if (call == null) {
					call = add("calls", new JSONObject().put("id", callId).put("record_path", ""));
				}
				call.put("compid", compid).put("userid", u.getString("userid")).put("calltype", req(d, "callType"))
						.put("phone", phone).put("start", parseTime(d, "startTime")).put("len", d.optInt("callLen"))
						.put("customerid", c == null ? "" : c.getString("id")).put("sipAccount", d.optString("sipAccount"));
				return new JSONObject().put("code", "_SUCCESS");
			}
			case "recordList": {
				String compid = req(d, "entpId");
				JSONObject call = find("calls", "id", req(d, "callId"));
				if (call == null || !call.getString("compid").equals(compid)) {
					return error("CALL_NOT_FOUND", "通话记录不存在");
				}
				String path = need(d, "recDate", "recDate") + "/" + compid + "/" + call.getString("id");
				call.put("record_path", storageAddress().replace("http://", "http://" + storage.getString("bucket") + ".") + "/" + path)
						.put("fileSize", d.optString("fileSize"));
				return new JSONObject().put("code", "_SUCCESS");
			}
			case "balanceQuery": {
				for (JSONObject s : all("sip", "sipAccount", req(d, "sipAccount"))) {
					if (s.getString("qfyEntpAcctId").equals(d.optString("qfyEntpAcctId"))) {
						return new JSONObject().put("code", "_SUCCESS").put("balCallCount", s.optInt("balCallCount"))
								.put("balCallDesc", s.optString("balCallDesc"));
					}
				}
				return error("ACCOUNT_ERROR", "线路不存在");
			}
			default:
				return error("UNKNOWN_ACTION", "未知的操作: " + action);
		}
	}

	private JSONObject login(JSONObject d) throws JSONException {
		String account = d.optString("account").trim(), password = d.optString("password").trim();
		if (account.isEmpty() || password.isEmpty()) {
			return error("PARAM_ERROR", "账号和密码不能为空");
		}
		long ts = parseTime(d, "timestamp"), now = System.currentTimeMillis();
		if (Math.abs(now - ts) > 5 * 60000L) {
			return new JSONObject().put("code", "TIMESTAMP_EXP").put("time", fmt(now, "yyyy-MM-dd HH:mm:ss")).put("desc", "时间戳已过期");
		}
		JSONObject acc = find("accounts", "login", account);
		if (acc == null || !md5(keys.getString("loginCode") + fmt(ts, "yyyyMMddHHmmss") + acc.getString("password")).equalsIgnoreCase(password)) {
			return error("LOGIN_FAIL", "账号或密码错误");
		}
		JSONArray entps = new JSONArray();
		for (JSONObject u : all("users", "login", account)) {
			JSONObject e = entp(u.getString("compid"));
			entps.put(new JSONObject().put("entpId", e.getString("entpId")).put("entpName", e.getString("entpName"))
					.put("qfyEntpAcctId", u.getString("qfyEntpAcctId")).put("hyxAcct", u.getString("userid")).put("failDesc", "")
					.put("prodContType", e.getString("prodContType")).put("hyxUrl", base + "/hyx").put("tfPcUrl", base + "/tfpc"));
		}
		JSONObject record = new JSONObject().put("recServCode", storage.getString("servCode")).put("recAddr", storageAddress())
				.put("recBucket", storage.getString("bucket")).put("recKeyId", storage.getString("keyId"))
				.put("recKeySecret", storage.getString("keySecret"));
		return new JSONObject().put("code", "_SUCCESS").put("time", fmt(now, "yyyy-MM-dd HH:mm:ss")).put("tfMixUrl", base + "/tfmix")
				.put("entps", entps).put("recordInfo", record);
	}

	// ---------- /clientQuery ----------

	private String clientQuery(String rawQuery) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String part : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		String act = String.valueOf(q.get("act")), phone = String.valueOf(q.get("telPhone"));
		synchronized (this) {
			if (user(String.valueOf(q.get("orgId")), String.valueOf(q.get("account"))) == null) {
				return act.equals("queryCustByTelPhone") ? "[]" : new JSONObject().put("code", "-1").put("desc", "账号不存在").toString();
			}
			if (act.equals("queryAnnoy")) {
				JSONObject blocked = find("blocked", "phone", phone);
				if (blocked != null && "1".equals(q.get("IsHarass"))) {
					return new JSONObject().put("code", "1").put("desc", blocked.optString("desc")).toString();
				}
				return new JSONObject().put("code", "0").put("desc", "可以呼叫").toString();
			}
			if (act.equals("queryCustByTelPhone")) {
				JSONArray out = new JSONArray();
				for (JSONObject c : byPhone(String.valueOf(q.get("orgId")), phone)) {
					out.put(new JSONObject().put("data", c.getString("id")).put("cs_name", c.optString("cs_name")));
				}
				return out.toString();
			}
		}
		return new JSONObject().put("code", "-1").put("desc", "未知的查询: " + act).toString();
	}

	// ---------- storage ----------

	private String objectKey(String path) throws JSONException {
		String key = path.startsWith("/") ? path.substring(1) : path;
		String bucket = storage.getString("bucket") + "/";
		return key.startsWith(bucket) ? key.substring(bucket.length()) : key;
	}

	/** The OSS header signature: HMAC-SHA1 over verb, MD5, type, date, x-oss- headers and /bucket/key. */
	private String signature(HttpExchange ex, String key) throws Exception {
		Headers h = ex.getRequestHeaders();
		StringBuilder sb = new StringBuilder();
		sb.append(ex.getRequestMethod()).append('\n');
		for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
			sb.append(h.getFirst(name) == null ? "" : h.getFirst(name)).append('\n');
		}
		Map<String, String> oss = new TreeMap<String, String>();
		for (String name : h.keySet()) {
			if (name.toLowerCase().startsWith("x-oss-")) {
				oss.put(name.toLowerCase(), h.getFirst(name).trim());
			}
		}
		for (Map.Entry<String, String> e : oss.entrySet()) {
			sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
		}
		sb.append('/').append(storage.getString("bucket")).append('/').append(key);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(storage.getString("keySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private void putObject(HttpExchange ex, String path, byte[] body) throws Exception {
		String key = objectKey(path);
		String expected = "OSS " + storage.getString("keyId") + ":" + signature(ex, key);
		if (key.isEmpty() || !expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			reply(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>SignatureDoesNotMatch</Code>"
					+ "<Message>The request signature we calculated does not match the signature you provided.</Message></Error>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		Headers h = ex.getRequestHeaders();
		String type = h.getFirst("Content-Type") == null ? "application/octet-stream" : h.getFirst("Content-Type");
		synchronized (this) {
			objects.put(key, body);
			objectHeaders.put(key, new String[]{type, h.getFirst("Content-Disposition")});
		}
		ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
		ex.getResponseHeaders().set("x-oss-request-id", newId());
		reply(ex, 200, type, new byte[0]);
	}

	private void getObject(HttpExchange ex, String path) throws IOException, JSONException {
		String key = objectKey(path);
		byte[] body;
		String[] headers;
		synchronized (this) {
			body = objects.get(key);
			headers = objectHeaders.get(key);
		}
		if (body == null) {
			reply(ex, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (headers[1] != null) {
			ex.getResponseHeaders().set("Content-Disposition", headers[1]);
		}
		ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
		reply(ex, 200, headers[0], body);
	}
}
