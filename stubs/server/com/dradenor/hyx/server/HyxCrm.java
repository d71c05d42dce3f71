package com.dradenor.hyx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-protocol CRM actions of the replacement server: customers (person customers for
 * prodContType "1", organisations with contacts for "2"), the public pool, contacts, follow-ups,
 * reviews, service visits, call logs, the dashboard, rankings and the dictionaries.
 * A customer's sale_status comes from its sales stage: 0 resource, 1 intent, 2 signed.
 */
abstract class HyxCrm extends HyxWork {

	JSONObject crm(String action, JSONObject d) throws JSONException {
		switch (action) {
			case "get_customer":
				return getCustomer(d);
			case "get_customer_info":
				return customerInfo(d);
			case "get_customer_zl":
			case "get_customer_ps_zl": {
				JSONObject u = me(d);
				return ok(profile(customerOf(u.getString("compid"), req(d, "customerid")), action.equals("get_customer_zl")));
			}
			case "edit_customer_org":
			case "edit_customer_person":
				return editCustomer(d, action.equals("edit_customer_org"));
			case "get_near_customer":
			case "get_customer_sel":
				return nearby(d, action.equals("get_near_customer"));
			case "get_thread_customer":
				return threadCustomers(d);
			case "join_public":
				return joinPublic(d);
			case "handler_jiaojie":
				return handOver(d);
			case "check_power": {
				JSONObject u = me(d);
				JSONObject c = customerOf(u.getString("compid"), req(d, "cstid"));
				return ok(new JSONObject().put("power", c.optBoolean("pool") || manages(u, c) ? 1 : 0));
			}
			case "handler_search":
				return search(d);
			case "handler_find":
				return findDuplicates(d);
			case "get_toucher":
				return getTouchers(d);
			case "get_toucher_info": {
				JSONObject t = toucherOf(me(d), req(d, "toucherid"));
				return ok(new JSONObject().put("toucher_name", t.optString("toucher_name")).put("organize", t.optString("organize"))
						.put("position", t.optString("position")).put("birthday", t.optString("birthday"))
						.put("toucher_main", t.optInt("toucher_main")).put("gender", t.optInt("gender"))
						.put("tel_usual", t.optString("tel_usual")).put("tel_double", t.optString("tel_double"))
						.put("qq", t.optString("qq")).put("mail", t.optString("mail")).put("wangwang", t.optString("wangwang")));
			}
			case "edit_toucher":
				return editToucher(d);
			case "del_toucher": {
				JSONObject t = toucherOf(me(d), req(d, "targetid"));
				if (t.optInt("toucher_main") == 1) {
					throw new Fail("主要联系人不能删除");
				}
				rows("touchers").remove(t);
				return ok().put("msg", "删除成功");
			}
			case "saveCustFollow":
				return saveFollow(d);
			case "get_gjjl_default": {
				JSONObject u = me(d);
				JSONObject c = customerOf(u.getString("compid"), req(d, "cstid"));
				String products = c.optString("products");
				return ok(new JSONObject().put("product", products.isEmpty() ? "" : dictNames("products", "id", "proname", products) + "#")
						.put("productid", products.isEmpty() ? "" : join(split(products)) + "#")
						.put("ctype", dictName("cstypes", "id", "cstype", c.optString("ctid"))).put("ctypeid", c.optString("ctid"))
						.put("thread", dictName("threads", "threadid", "thread", c.optString("sale_jc"))).put("threadid", c.optString("sale_jc"))
						.put("lbid", c.optString("labels")));
			}
			case "get_cst_gjjl": {
				JSONObject u = me(d);
				JSONObject c = customerOf(u.getString("compid"), req(d, "customerid"));
				List<JSONObject> rows = all("gjjl", "customerid", c.getString("id"));
				sortDesc(rows, "time");
				JSONArray out = new JSONArray();
				for (JSONObject g : page(rows, d.optInt("page"), 20)) {
					out.put(followRow(g));
				}
				return ok(out);
			}
			case "get_gjjl":
				return getFollows(d);
			case "get_gjjl_info":
				return followInfo(d);
			case "add_dp":
				return addReview(d);
			case "get_dp":
			case "get_fwhf": {
				JSONObject u = me(d);
				JSONObject c = customerOf(u.getString("compid"), req(d, "customerid"));
				List<JSONObject> rows = all(action.equals("get_dp") ? "dp" : "fwhf", "customerid", c.getString("id"));
				sortDesc(rows, "time");
				JSONArray out = new JSONArray();
				// The review screen always asks for page 0 and shows everything.
				for (JSONObject r : action.equals("get_dp") ? rows : page(rows, d.optInt("page"), 20)) {
					out.put(note(r));
				}
				return ok(out);
			}
			case "get_log_call": {
				JSONObject u = me(d);
				JSONObject c = customerOf(u.getString("compid"), req(d, "customerid"));
				List<JSONObject> rows = all("calls", "customerid", c.getString("id"));
				sortDesc(rows, "start");
				int from = Math.max(0, d.optInt("page"));
				JSONArray out = new JSONArray();
				for (int i = from; i < rows.size() && i < from + 20; i++) {
					out.put(callRow(rows.get(i)));
				}
				return ok(out);
			}
			case "get_data_today":
				return today(d);
			case "get_order_sale":
				return ranking(d);
			case "get_thread":
				return dict(d, "threads", "threadid", "thread");
			case "get_cs_type":
				return dict(d, "cstypes", "id", "cstype");
			case "get_sg":
				return dict(d, "sgroups", "sgid", "sgname");
			case "get_is":
				return dict(d, "industries", "isid", "isname");
			case "get_label":
				return dict(d, "labels", "lbid", "lbname");
			case "get_pro": {
				me(d);
				JSONArray out = new JSONArray();
				for (JSONObject p : rows("products")) {
					out.put(new JSONObject().put("id", p.getString("id")).put("proname", p.getString("proname"))
							.put("price", p.getDouble("price")).put("per", p.optString("per")));
				}
				return ok(out);
			}
			case "get_area": {
				me(d);
				String level = req(d, "level");
				if (!level.equals("province") && !level.equals("city") && !level.equals("district")) {
					throw new Fail("地区级别不正确");
				}
				int parent = level.equals("province") ? 0 : d.optInt("id");
				JSONArray out = new JSONArray();
				for (JSONObject a : rows("areas")) {
					if (a.getInt("parent") == parent) {
						out.put(new JSONObject().put("id", a.getInt("id")).put("area", a.getString("area")));
					}
				}
				return ok(out);
			}
			default:
				return null;
		}
	}

	// ---------- customers ----------

	int saleStatus(JSONObject c) {
		JSONObject t = find("threads", "threadid", c.optString("sale_jc"));
		return t == null ? 0 : t.optInt("status");
	}

	JSONObject mainToucher(JSONObject c) throws JSONException {
		for (JSONObject t : all("touchers", "customerid", c.getString("id"))) {
			if (t.optInt("toucher_main") == 1) {
				return t;
			}
		}
		return null;
	}

	boolean isOrg(JSONObject c) throws JSONException {
		return entp(c.getString("compid")).optString("prodContType").equals("2");
	}

	/** The customer's phone pair: its own for a person customer, the main contact's otherwise. */
	String[] phones(JSONObject c) throws JSONException {
		if (!isOrg(c)) {
			return new String[]{c.optString("tel"), c.optString("tels")};
		}
		JSONObject t = mainToucher(c);
		return t == null ? new String[]{"", ""} : new String[]{t.optString("tel_usual"), t.optString("tel_double")};
	}

	String contactName(JSONObject c) throws JSONException {
		if (!isOrg(c)) {
			return c.optString("cs_name");
		}
		JSONObject t = mainToucher(c);
		return t == null ? "" : t.optString("toucher_name");
	}

	/** Owner or manager of the enterprise. */
	boolean manages(JSONObject u, JSONObject c) throws JSONException {
		return c.getString("compid").equals(u.getString("compid"))
				&& (u.optInt("roletype") == 1 || c.optString("ownerid").equals(u.getString("userid")));
	}

	/** The customers a user works with: not in the public pool, own ones (a manager: all). */
	List<JSONObject> mine(JSONObject u) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : all("customers", "compid", u.getString("compid"))) {
			if (!c.optBoolean("pool") && manages(u, c)) {
				out.add(c);
			}
		}
		return out;
	}

	static boolean any(String filter) {
		return !filter.isEmpty() && !filter.equals("0");
	}

	private boolean matches(JSONObject c, JSONObject d) {
		int status = d.optInt("sale_status");
		String jc = d.optString("sale_jc"), ct = d.optString("type_cs"), owner = d.optString("ownerid"), sg = d.optString("sgid");
		return (status == 0 || saleStatus(c) == status) && (!any(jc) || jc.equals(c.optString("sale_jc")))
				&& (!any(ct) || ct.equals(c.optString("ctid"))) && (owner.isEmpty() || owner.equals(c.optString("ownerid")))
				&& (!any(sg) || sg.equals(c.optString("sgid")))
				&& (d.optInt("time_near") == 0 || (c.optLong("time_near") > 0 && inPeriod(c.optLong("time_near"), d.optInt("time_near"))))
				&& (d.optInt("time_next") == 0 || (c.optLong("time_next") > 0 && inPeriod(c.optLong("time_next"), d.optInt("time_next"))))
				&& inPeriod(c.optLong("created"), d.optInt("time_create"));
	}

	/** Sorts on the client's order codes: 0/1 last contact, 2/3 next contact, 4/5 created; even = ascending. */
	static void order(List<JSONObject> rows, int order, final Comparator<JSONObject> key) {
		final int sign = order % 2 == 0 ? 1 : -1;
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int r = key.compare(a, b);
				return r != 0 ? sign * r : a.optString("id").compareTo(b.optString("id"));
			}
		});
	}

	static Comparator<JSONObject> on(final String field) {
		return new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong(field), b.optLong(field));
			}
		};
	}

	static final String[] ORDER_FIELDS = {"time_near", "time_near", "time_next", "time_next", "created", "created"};

	private JSONObject getCustomer(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : mine(u)) {
			if (matches(c, d)) {
				rows.add(c);
			}
		}
		int order = Math.min(Math.max(d.optInt("order", 4), 0), 5);
		order(rows, order, on(ORDER_FIELDS[order]));
		JSONArray out = new JSONArray();
		for (JSONObject c : page(rows, d.optInt("page"), 20)) {
			String[] tel = phones(c);
			out.put(new JSONObject().put("customerid", c.getString("id")).put("address", c.optString("address"))
					.put("cs_name", c.optString("cs_name")).put("sale_status", String.valueOf(saleStatus(c)))
					.put("tel", tel[0]).put("tels", tel[1]).put("toucher_name", contactName(c)).put("owner", nick(c.optString("ownerid"))));
		}
		return ok(out);
	}

	private JSONObject customerInfo(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject c = customerOf(u.getString("compid"), req(d, "customerid"));
		String id = c.getString("id");
		JSONArray touchers = new JSONArray();
		for (JSONObject t : all("touchers", "customerid", id)) {
			touchers.put(toucherRow(t, c));
		}
		JSONObject o = new JSONObject().put("lat", c.optDouble("lat", 0)).put("lon", c.optDouble("lon", 0))
				.put("address", c.optString("address")).put("cs_name", c.optString("cs_name")).put("time_near", c.optLong("time_near"))
				.put("sale_status", saleStatus(c)).put("sale_jc", dictName("threads", "threadid", "thread", c.optString("sale_jc")))
				.put("toucher_name", contactName(c)).put("ownerid", c.optString("ownerid"))
				.put("ownername", c.optBoolean("pool") ? "公海" : nick(c.optString("ownerid")))
				.put("tel_usual", c.optString("tel")).put("tel_double", c.optString("tels"))
				.put("label", dictNames("labels", "lbid", "lbname", c.optString("labels")))
				.put("list_toucher", touchers).put("toucher_size", touchers.length());
		List<JSONObject> gjjl = all("gjjl", "customerid", id);
		sortDesc(gjjl, "time");
		JSONArray rows = new JSONArray();
		for (JSONObject g : gjjl) {
			rows.put(followRow(g));
		}
		o.put("obj_gjjl", rows).put("gjjl_size", rows.length());
		for (String table : new String[]{"fwhf", "dp"}) {
			List<JSONObject> list = all(table, "customerid", id);
			sortDesc(list, "time");
			rows = new JSONArray();
			for (JSONObject r : list) {
				rows.put(note(r));
			}
			o.put("obj_" + table, rows).put(table + "_size", rows.length());
		}
		List<JSONObject> calls = all("calls", "customerid", id);
		sortDesc(calls, "start");
		rows = new JSONArray();
		for (JSONObject call : calls) {
			rows.put(callRow(call));
		}
		return ok(o.put("list_calllg", rows).put("calllg_size", rows.length()));
	}

	/** get_customer_zl (organisation) or get_customer_ps_zl (person): the edit form's values. */
	private JSONObject profile(JSONObject c, boolean org) throws JSONException {
		String jc = c.optString("sale_jc");
		JSONObject o = new JSONObject().put("cs_name", c.optString("cs_name")).put("ctid", c.optString("ctid"))
				.put("ct", dictName("cstypes", "id", "cstype", c.optString("ctid"))).put("sgid", c.optString("sgid"))
				.put("sg", dictName("sgroups", "sgid", "sgname", c.optString("sgid"))).put("address", c.optString("address"))
				.put("lat", c.optDouble("lat", 0)).put("lon", c.optDouble("lon", 0)).put("net", c.optString("net"))
				.put("keyword", c.optString("keyword")).put("beizhu", c.optString("beizhu"));
		String threadName = dictName("threads", "threadid", "thread", jc);
		if (org) {
			List<String> names = new ArrayList<String>();
			for (String a : split(c.optString("area"))) {
				names.add(dictName("areas", "id", "area", a));
			}
			return o.put("money", c.optString("money")).put("sale_jcid", jc).put("sale_jc", threadName)
					.put("areaid", c.optString("area")).put("area", join(names)).put("isid", c.optString("isid"))
					.put("is", dictName("industries", "isid", "isname", c.optString("isid"))).put("name_lr", c.optString("name_lr"))
					.put("range", c.optString("range")).put("fax", c.optString("fax"));
		}
		return o.put("birthday", c.optString("birthday")).put("gender", String.valueOf(c.optInt("gender")))
				.put("sale_jc", jc).put("sale", threadName).put("organize", c.optString("organize"))
				.put("position", c.optString("position")).put("tel", c.optString("tel")).put("tels", c.optString("tels"))
				.put("QQ", c.optString("QQ")).put("email", c.optString("email")).put("wangwang", c.optString("wangwang"));
	}

	private JSONObject editCustomer(JSONObject d, boolean org) throws JSONException {
		JSONObject u = me(d);
		String compid = u.getString("compid"), me = u.getString("userid");
		if (!entp(compid).optString("prodContType").equals(org ? "2" : "1")) {
			throw new Fail("本单位不使用该客户类型");
		}
		String id = req(d, "customerid");
		JSONObject c = id.isEmpty() || id.equals("0") ? null : customerOf(compid, id);
		if (c != null && !manages(u, c)) {
			throw new Fail("无权修改该客户");
		}
		String name = need(d, "cs_name", org ? "客户名称" : "客户姓名");
		for (JSONObject o : all("customers", "compid", compid)) {
			if (o != c && o.optString("cs_name").trim().equalsIgnoreCase(name)) {
				if (o.optBoolean("pool")) {
					return new JSONObject().put("result", 2).put("msg", "该客户已在公海中").put("data", new JSONObject().put("cstid", o.getString("id")));
				}
				throw new Fail("客户已存在，所有者：" + nick(o.optString("ownerid")));
			}
		}
		String jc = dictId("threads", "threadid", d.optString("sale_jc"), "销售进程");
		String ct = dictId("cstypes", "id", d.optString("ctid"), "客户类型");
		String sg = dictId("sgroups", "sgid", d.optString("sgid"), "资源分组");
		String is = "", area = "";
		if (org) {
			is = dictId("industries", "isid", d.optString("isid"), "所属行业");
			int parent = 0;
			for (String a : split(d.optString("area"))) {
				JSONObject row = find("areas", "id", a);
				if (row == null || row.getInt("parent") != parent) {
					throw new Fail("所在地区不正确");
				}
				parent = row.getInt("id");
			}
			area = join(split(d.optString("area")));
		}
		long now = System.currentTimeMillis();
		if (c == null) {
			c = add("customers", new JSONObject().put("compid", compid).put("ownerid", me).put("creatorid", me).put("pool", false)
					.put("created", now).put("time_near", 0).put("time_next", 0).put("time_last", 0).put("labels", "").put("products", ""));
		}
		int before = saleStatus(c);
		c.put("cs_name", name).put("sale_jc", jc).put("ctid", ct).put("sgid", sg).put("lat", d.optDouble("lat", 0))
				.put("lon", d.optDouble("lon", 0)).put("address", d.optString("address")).put("net", d.optString("net"))
				.put("keyword", d.optString("keyword")).put("beizhu", d.optString("beizhu"));
		if (org) {
			c.put("isid", is).put("area", area).put("name_lr", d.optString("name_lr")).put("money", d.optString("money"))
					.put("range", d.optString("range")).put("fax", d.optString("fax"));
		} else {
			long birthday = num(d, "birthday");
			c.put("organize", d.optString("organize")).put("position", d.optString("position")).put("tel", d.optString("tel"))
					.put("tels", d.optString("tels")).put("birthday", birthday == 0 ? "" : String.valueOf(birthday))
					.put("gender", d.optInt("gender")).put("QQ", d.optString("QQ")).put("email", d.optString("email"))
					.put("wangwang", d.optString("wangwang"));
		}
		if (saleStatus(c) == 2 && before != 2) {
			c.put("time_sign", now);
		}
		return ok(new JSONObject().put("customerid", c.getString("id"))).put("msg", "保存成功");
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.toRadians(1);
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** get_near_customer (within raidus, located ones only) or get_customer_sel (all, nearest first). */
	private JSONObject nearby(JSONObject d, boolean near) throws JSONException {
		JSONObject u = me(d);
		double lat = Double.parseDouble(req(d, "lat")), lon = Double.parseDouble(req(d, "lon"));
		int radius = d.optInt("raidus", 5000);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : mine(u)) {
			boolean located = c.optDouble("lat", 0) != 0 || c.optDouble("lon", 0) != 0;
			double space = located ? distance(lat, lon, c.optDouble("lat"), c.optDouble("lon")) : Double.MAX_VALUE;
			if (!near || space <= radius) {
				rows.add(new JSONObject().put("c", c).put("space", space));
			}
		}
		sortDesc(rows, "space");
		Collections.reverse(rows);
		JSONArray out = new JSONArray();
		for (JSONObject r : near ? rows : page(rows, d.optInt("page"), 20)) {
			JSONObject c = r.getJSONObject("c");
			double space = r.getDouble("space");
			JSONObject o = new JSONObject().put("customerid", c.getString("id")).put("cs_name", c.optString("cs_name"))
					.put("address", c.optString("address")).put("tel", phones(c)[0]).put("toucher_name", contactName(c))
					.put("space", space == Double.MAX_VALUE ? 0 : Math.round(space)).put("time_last", c.optLong("time_last"));
			if (space != Double.MAX_VALUE) {
				o.put("lat", c.optDouble("lat")).put("lon", c.optDouble("lon"));
			}
			out.put(o);
		}
		return ok(out);
	}

	private JSONObject threadCustomers(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String thread = dictId("threads", "threadid", req(d, "threadid"), "销售进程");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : mine(u)) {
			if (c.optString("sale_jc").equals(thread) && (d.optInt("type") == 0 || inPeriod(c.optLong("created"), 1))) {
				rows.add(c);
			}
		}
		order(rows, 5, on("created"));
		JSONArray out = new JSONArray();
		for (JSONObject c : page(rows, d.optInt("page"), 20)) {
			out.put(new JSONObject().put("customerid", c.getString("id")).put("cs_name", c.optString("cs_name"))
					.put("address", c.optString("address")).put("tel", phones(c)[0]).put("owner", nick(c.optString("ownerid"))));
		}
		return ok(out);
	}

	private JSONObject joinPublic(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject c = customerOf(u.getString("compid"), req(d, "customerid"));
		if (c.optBoolean("pool")) {
			c.put("pool", false).put("ownerid", u.getString("userid"));
			return ok().put("msg", "已从公海取回");
		}
		if (!manages(u, c)) {
			throw new Fail("只能将自己的客户放入公海");
		}
		c.put("pool", true).put("ownerid", "");
		return ok().put("msg", "已放入公海");
	}

	private JSONObject handOver(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject c = customerOf(u.getString("compid"), req(d, "customerid"));
		JSONObject to = user(u.getString("compid"), req(d, "targetid"));
		if (to == null) {
			throw new Fail("接收的同事不存在");
		}
		if (c.optBoolean("pool") || !manages(u, c)) {
			throw new Fail("只能交接自己的客户");
		}
		if (to.getString("userid").equals(c.optString("ownerid"))) {
			throw new Fail("该同事已是客户的所有者");
		}
		c.put("ownerid", to.getString("userid"));
		if (!to.getString("userid").equals(u.getString("userid"))) {
			message(u.getString("compid"), to.getString("userid"), 2, "客户交接",
					u.optString("nickname") + " 将客户转交给你###[" + c.optString("cs_name") + "#@" + c.getString("id") + "]");
		}
		return ok().put("msg", "交接成功");
	}

	private JSONObject search(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String type = req(d, "type");
		String key = d.optString("keyword").trim();
		if (key.isEmpty()) {
			return new JSONObject().put("result", 2).put("msg", "请输入搜索关键字");
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : mine(u)) {
			String name = c.optString("cs_name");
			if (type.equals("cst")) {
				String[] tel = phones(c);
				if (name.contains(key) || c.optString("address").contains(key) || c.optString("keyword").contains(key)
						|| tel[0].contains(key) || tel[1].contains(key)) {
					JSONObject o = new JSONObject().put("customerid", c.getString("id")).put("cs_name", name)
							.put("toucher_name", contactName(c)).put("address", c.optString("address"));
					if (c.optDouble("lat", 0) != 0 || c.optDouble("lon", 0) != 0) {
						o.put("lat", c.optDouble("lat")).put("lon", c.optDouble("lon"));
					}
					out.put(o);
				}
			} else if (type.equals("toucher")) {
				for (JSONObject t : all("touchers", "customerid", c.getString("id"))) {
					if (t.optString("toucher_name").contains(key) || t.optString("tel_usual").contains(key)
							|| t.optString("tel_double").contains(key) || name.contains(key)) {
						out.put(toucherRow(t, c));
					}
				}
			} else if (type.equals("gjjl")) {
				for (JSONObject g : all("gjjl", "customerid", c.getString("id"))) {
					if (g.optString("info").contains(key) || name.contains(key)) {
						out.put(followRow(g));
					}
				}
			} else {
				throw new Fail("搜索类型不正确");
			}
		}
		return ok(out);
	}

	/** 查重: company-wide by name or phone, the public pool included. */
	private JSONObject findDuplicates(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String key = d.optString("keyword").trim();
		if (key.isEmpty()) {
			return new JSONObject().put("result", 2).put("msg", "请输入要查重的客户名称或电话");
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : all("customers", "compid", u.getString("compid"))) {
			String[] tel = phones(c);
			if (!c.optString("cs_name").contains(key) && !tel[0].equals(key) && !tel[1].equals(key)) {
				continue;
			}
			int sale = saleStatus(c);
			int status = c.optBoolean("pool") ? 6 : sale == 2 ? 3 : sale == 1 ? 2 : c.optString("ownerid").isEmpty() ? 0 : 1;
			out.put(new JSONObject().put("customerid", c.getString("id")).put("cs_name", c.optString("cs_name"))
					.put("ownername", c.optBoolean("pool") ? "公海" : nick(c.optString("ownerid"))).put("status", status)
					.put("level_sale", dictName("threads", "threadid", "thread", c.optString("sale_jc"))).put("creattime", c.optLong("created")));
		}
		return ok(out);
	}

	// ---------- contacts ----------

	JSONObject toucherRow(JSONObject t, JSONObject c) throws JSONException {
		String tel = t.optString("tel_usual");
		if (!t.optString("tel_double").isEmpty()) {
			tel += "#" + t.optString("tel_double");
		}
		return new JSONObject().put("toucherid", t.getString("id")).put("nickname", t.optString("toucher_name"))
				.put("position", t.optString("position")).put("tel", tel).put("cst_id", c.getString("id"))
				.put("cst_name", c.optString("cs_name")).put("toucher_main", t.optInt("toucher_main"));
	}

	private JSONObject toucherOf(JSONObject u, String id) throws JSONException {
		JSONObject t = find("touchers", "id", id);
		if (t == null || find("customers", "id", t.getString("customerid")) == null
				|| !find("customers", "id", t.getString("customerid")).getString("compid").equals(u.getString("compid"))) {
			throw new Fail("联系人不存在");
		}
		return t;
	}

	private JSONObject getTouchers(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String cid = d.optString("customerid");
		List<JSONObject> customers = cid.isEmpty() ? mine(u) : Collections.singletonList(customerOf(u.getString("compid"), cid));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : customers) {
			for (JSONObject t : all("touchers", "customerid", c.getString("id"))) {
				rows.add(toucherRow(t, c));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : page(rows, d.optInt("page"), 20)) {
			out.put(r);
		}
		return ok(out);
	}

	private JSONObject editToucher(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String tid = d.optString("toucher_id", "0");
		JSONObject t = tid.isEmpty() || tid.equals("0") ? null : toucherOf(u, tid);
		String cid = d.optString("customerid");
		if (cid.isEmpty() && t == null) {
			throw new Fail("关联客户不能为空");
		}
		JSONObject c = customerOf(u.getString("compid"), cid.isEmpty() ? t.getString("customerid") : cid);
		String name = need(d, "toucher_name", "联系人姓名");
		if (t == null) {
			t = add("touchers", new JSONObject());
		}
		int main = d.optInt("toucher_main");
		if (main == 1) {
			for (JSONObject o : all("touchers", "customerid", c.getString("id"))) {
				o.put("toucher_main", 0);
			}
		}
		long birthday = num(d, "birthday");
		t.put("customerid", c.getString("id")).put("toucher_name", name).put("organize", d.optString("organize"))
				.put("position", d.optString("position")).put("birthday", birthday == 0 ? "" : String.valueOf(birthday))
				.put("gender", d.optInt("gender")).put("toucher_main", main == 1 ? 1 : 0).put("tel_usual", d.optString("tel_usual"))
				.put("tel_double", d.optString("tel_double")).put("qq", d.optString("qq")).put("mail", d.optString("mail"))
				.put("wangwang", d.optString("wangwang"));
		return ok().put("msg", "保存成功");
	}

	// ---------- follow-ups, reviews, visits, calls ----------

	JSONObject followRow(JSONObject g) throws JSONException {
		JSONObject c = find("customers", "id", g.getString("customerid"));
		return new JSONObject().put("id", g.getString("id")).put("nickname", nick(g.getString("userid"))).put("time", g.getLong("time"))
				.put("info", g.optString("info")).put("cst_id", g.getString("customerid")).put("cst_name", c == null ? "" : c.optString("cs_name"));
	}

	JSONObject note(JSONObject r) throws JSONException {
		return new JSONObject().put("id", r.getString("id")).put("nickname", nick(r.getString("userid")))
				.put("time", r.getLong("time")).put("info", r.optString("info"));
	}

	private JSONObject saveFollow(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject c = customerOf(u.getString("compid"), need(d, "customer_id", "关联客户"));
		String info = need(d, "info", "联系小记");
		if (info.length() > 2000) {
			throw new Fail("联系小记不能超过2000字");
		}
		long now = System.currentTimeMillis();
		long time = num(d, "time") == 0 ? now : num(d, "time");
		long next = num(d, "time_next");
		if (next > 0 && next < now) {
			throw new Fail("下次联系时间必须晚于当前时间");
		}
		String jc = dictId("threads", "threadid", d.optString("level_sale"), "销售进程");
		String ct = dictId("cstypes", "id", d.optString("type_cs"), "客户类型");
		List<String> products = split(d.optString("product_id")), labels = split(d.optString("lbid"));
		for (String p : products) {
			dictId("products", "id", p, "产品");
		}
		for (String l : labels) {
			dictId("labels", "lbid", l, "标签");
		}
		String tid = d.optString("toucher_id");
		if (any(tid)) {
			JSONObject t = find("touchers", "id", tid);
			if (t == null || !t.getString("customerid").equals(c.getString("id"))) {
				throw new Fail("联系人不存在");
			}
		} else {
			tid = "";
		}
		add("gjjl", new JSONObject().put("compid", u.getString("compid")).put("userid", u.getString("userid"))
				.put("customerid", c.getString("id")).put("time", time).put("info", info).put("threadid", jc).put("toucherid", tid)
				.put("time_next", next).put("ctid", ct).put("products", join(products)).put("type_nowt", d.optInt("type_nowt"))
				.put("type_nextt", d.optInt("type_nextt")).put("labels", join(labels)));
		int before = saleStatus(c);
		c.put("time_near", time).put("time_next", next).put("labels", join(labels));
		if (!jc.isEmpty()) {
			c.put("sale_jc", jc);
		}
		if (!ct.isEmpty()) {
			c.put("ctid", ct);
		}
		if (!products.isEmpty()) {
			c.put("products", join(products));
		}
		if (saleStatus(c) == 2 && before != 2) {
			c.put("time_sign", now);
		}
		if (next > 0) {
			String tel = phones(c)[0];
			message(u.getString("compid"), u.getString("userid"), 0, "联系提醒",
					"请于 " + fmt(next, "yyyy-MM-dd HH:mm") + " 联系客户 " + c.optString("cs_name") + (tel.isEmpty() ? "" : " (" + tel + ")"))
					.put("customerid", c.getString("id")).put("customername", c.optString("cs_name"));
		}
		return ok().put("msg", "保存成功");
	}

	private JSONObject getFollows(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : all("gjjl", "compid", u.getString("compid"))) {
			JSONObject c = find("customers", "id", g.getString("customerid"));
			if (c != null && (manages(u, c) || g.getString("userid").equals(u.getString("userid"))) && matches(c, d)) {
				rows.add(g);
			}
		}
		// Orders 0/1 sort on the follow-up's time, the others on its customer as get_customer does.
		int order = Math.min(Math.max(d.optInt("order", 1), 0), 5);
		final Map<JSONObject, Long> sortKey = new HashMap<JSONObject, Long>();
		for (JSONObject g : rows) {
			sortKey.put(g, order < 2 ? g.getLong("time") : find("customers", "id", g.getString("customerid")).optLong(ORDER_FIELDS[order]));
		}
		order(rows, order, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(sortKey.get(a), sortKey.get(b));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject g : page(rows, d.optInt("page"), 20)) {
			out.put(followRow(g));
		}
		return ok(out);
	}

	private JSONObject followInfo(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject g = find("gjjl", "id", req(d, "gjjlid"));
		if (g == null || !g.getString("compid").equals(u.getString("compid"))) {
			throw new Fail("跟进记录不存在");
		}
		JSONObject c = find("customers", "id", g.getString("customerid"));
		return ok(new JSONObject().put("time", g.getLong("time")).put("username", nick(g.getString("userid")))
				.put("info", g.optString("info")).put("customer", c == null ? "" : c.optString("cs_name"))
				.put("product", dictNames("products", "id", "proname", g.optString("products")))
				.put("type_cs", dictName("cstypes", "id", "cstype", g.optString("ctid")))
				.put("toucher", dictName("touchers", "id", "toucher_name", g.optString("toucherid")))
				.put("thread", dictName("threads", "threadid", "thread", g.optString("threadid")))
				.put("ntime", g.optLong("time_next")).put("lbs", dictNames("labels", "lbid", "lbname", g.optString("labels"))));
	}

	private JSONObject addReview(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject c = customerOf(u.getString("compid"), need(d, "customer_id", "关联客户"));
		String info = need(d, "info", "点评内容");
		long now = System.currentTimeMillis();
		add("dp", new JSONObject().put("compid", u.getString("compid")).put("userid", u.getString("userid"))
				.put("customerid", c.getString("id")).put("info", info).put("time", now));
		String owner = c.optString("ownerid");
		if (!owner.isEmpty() && !owner.equals(u.getString("userid"))) {
			message(u.getString("compid"), owner, 4, "客户点评", u.optString("nickname") + " 点评了客户 " + c.optString("cs_name") + "：" + info)
					.put("pl_person", u.optString("nickname")).put("pl_time", now).put("customerid", c.getString("id"))
					.put("customername", c.optString("cs_name")).put("touchername", contactName(c));
		}
		return ok().put("msg", "点评成功");
	}

	/** One call-log row; type 0 in answered, 1 in missed, 2 out answered, 3 out missed. */
	JSONObject callRow(JSONObject call) throws JSONException {
		boolean out = call.optString("calltype").equals("1");
		int len = call.optInt("len");
		String phone = call.optString("phone"), name = "";
		JSONObject c = find("customers", "id", call.optString("customerid"));
		if (c != null) {
			name = c.optString("cs_name");
			for (JSONObject t : all("touchers", "customerid", c.getString("id"))) {
				if (phone.equals(t.optString("tel_usual")) || phone.equals(t.optString("tel_double"))) {
					name = t.optString("toucher_name");
				}
			}
		}
		return new JSONObject().put("id", call.getString("id")).put("time", call.getLong("start")).put("time_len", len)
				.put("toucher_name", name).put("call_num", phone).put("type", out ? (len > 0 ? 2 : 3) : (len > 0 ? 0 : 1))
				.put("record_path", call.optString("record_path"));
	}

	/** Customers reached by a phone number: the customer's own numbers or a contact's. */
	List<JSONObject> byPhone(String compid, String phone) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (phone == null || phone.isEmpty()) {
			return out;
		}
		for (JSONObject c : all("customers", "compid", compid)) {
			boolean hit = phone.equals(c.optString("tel")) || phone.equals(c.optString("tels"));
			for (JSONObject t : all("touchers", "customerid", c.getString("id"))) {
				hit |= phone.equals(t.optString("tel_usual")) || phone.equals(t.optString("tel_double"));
			}
			if (hit) {
				out.add(c);
			}
		}
		return out;
	}

	// ---------- dashboard and ranking ----------

	/** A colleague's figures in a period: outbound calls, their seconds, new intents, signed amount. */
	double[] figures(String userid, int period) throws JSONException {
		double[] f = new double[4];
		for (JSONObject call : all("calls", "userid", userid)) {
			if (call.optString("calltype").equals("1") && inPeriod(call.getLong("start"), period)) {
				f[0]++;
				f[1] += call.optInt("len");
			}
		}
		for (JSONObject c : rows("customers")) {
			if (userid.equals(c.optString("creatorid", c.optString("ownerid"))) && saleStatus(c) == 1 && inPeriod(c.optLong("created"), period)) {
				f[2]++;
			}
			if (userid.equals(c.optString("ownerid")) && saleStatus(c) == 2 && c.optLong("time_sign") > 0 && inPeriod(c.optLong("time_sign"), period)) {
				for (String p : split(c.optString("products"))) {
					JSONObject pro = find("products", "id", p);
					f[3] += pro == null ? 0 : pro.optDouble("price");
				}
			}
		}
		return f;
	}

	private JSONObject today(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		double[] f = figures(u.getString("userid"), 1);
		JSONObject user = new JSONObject().put("nickname", u.optString("nickname")).put("num_toucher", (int) f[0])
				.put("time_length", (int) f[1]).put("num_add", (int) f[2]).put("sale_amounts", (int) f[3]);
		JSONArray list = new JSONArray();
		List<JSONObject> mine = mine(u);
		for (JSONObject t : rows("threads")) {
			int total = 0, added = 0;
			for (JSONObject c : mine) {
				if (c.optString("sale_jc").equals(t.getString("threadid"))) {
					total++;
					added += inPeriod(c.optLong("created"), 1) ? 1 : 0;
				}
			}
			list.put(new JSONObject().put("thread", t.getString("thread")).put("threadid", t.getString("threadid")).put("total", total).put("add", added));
		}
		return ok(new JSONObject().put("obj_user", user).put("list", list));
	}

	/** This month's ranking of the enterprise's colleagues; type 1 calls, 2 call seconds, 3 new intents, 4 amount. */
	private JSONObject ranking(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		final int type = d.optInt("type", 1);
		if (type < 1 || type > 4) {
			throw new Fail("排行类型不正确");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		double sum = 0;
		for (JSONObject o : all("users", "compid", u.getString("compid"))) {
			double val = figures(o.getString("userid"), 5)[type - 1];
			sum += val;
			rows.add(new JSONObject().put("id", o.getString("userid")).put("avatar", o.optString("avatar"))
					.put("nickname", o.optString("nickname")).put("val", val));
		}
		order(rows, 1, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("val"), b.optDouble("val"));
			}
		});
		JSONObject player = null;
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("order", i + 1);
			if (rows.get(i).getString("id").equals(u.getString("userid"))) {
				player = rows.get(i);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject r : page(rows, d.optInt("page"), 20)) {
			list.put(r);
		}
		return ok(new JSONObject().put("avg", rows.isEmpty() ? 0 : sum / rows.size()).put("palyerobj", player).put("list", list));
	}

	private JSONObject dict(JSONObject d, String table, String idField, String nameField) throws JSONException {
		me(d);
		JSONArray out = new JSONArray();
		for (JSONObject row : rows(table)) {
			out.put(new JSONObject().put(idField, row.getString(idField)).put(nameField, row.getString(nameField)));
		}
		return ok(out);
	}
}
