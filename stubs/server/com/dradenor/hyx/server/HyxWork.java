package com.dradenor.hyx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Main-protocol actions of the replacement server for the account (profile, phone binding,
 * login log, feedback), the work stream (sign-ins qd, logs rz, schedules rc, notices, comments, likes,
 * shares, follows, inbox, search) and the colleague directory.
 */
abstract class HyxWork extends HyxStore {

	/** Feed item kinds by the client's feed type 1..4. */
	static final String[] KINDS = {"", "qd", "rz", "rc", "notice"};
	static final String[] KIND_NAMES = {"", "签到", "日志", "日程", "公告"};

	/** The caller's address, set before each dispatch (for the login log). */
	String remoteAddr = "";
	private final Random random = new Random();

	JSONObject work(String action, JSONObject d) throws JSONException {
		switch (action) {
			case "get_userinfo":
				return getUserinfo(d);
			case "edit_userinfo":
				return editUserinfo(d);
			case "get_phone_msg": {
				JSONObject e = entp(me(d).getString("compid"));
				return ok(new JSONObject().put("setIsReplaceWord", e.optInt("setIsReplaceWord")).put("userAccounts", e.optString("userAccounts")));
			}
			case "get_phone_code":
				return phoneCode(d);
			case "handler_link_phone":
			case "handler_unlink_phone":
				return linkPhone(d, action.equals("handler_link_phone"));
			case "log_login":
				return logLogin(d);
			case "handler_suggest": {
				JSONObject u = me(d);
				String info = need(d, "info", "反馈内容");
				add("suggests", new JSONObject().put("compid", u.getString("compid")).put("userid", u.getString("userid"))
						.put("info", info).put("touch", d.optString("touch")).put("pic", d.optString("pic")).put("time", System.currentTimeMillis()));
				return ok().put("msg", "感谢您的反馈");
			}
			case "get_system_time":
				me(d);
				return new JSONObject().put("result", 1).put("servertime", System.currentTimeMillis());
			case "add_qd":
				return addQd(d);
			case "add_rz":
				return addRz(d);
			case "add_rc":
				return addRc(d);
			case "add_notice": {
				JSONObject u = me(d);
				String title = need(d, "title", "标题");
				String info = need(d, "info", "内容");
				if (info.length() > 2000) {
					throw new Fail("公告内容不能超过2000字");
				}
				item("notice", u, d).put("title", title).put("info", info);
				return ok().put("msg", "发布成功");
			}
			case "get_qd":
			case "get_my_qd":
			case "get_rz":
			case "get_my_rz":
			case "get_rc":
			case "get_my_rc":
			case "get_notice": {
				JSONObject u = me(d);
				String kind = action.substring(action.length() - (action.endsWith("notice") ? 6 : 2));
				boolean mine = action.startsWith("get_my_");
				JSONArray out = new JSONArray();
				for (JSONObject it : feed(u, d, new String[]{kind}, mine)) {
					out.put(project(it, u.getString("userid")));
				}
				return ok(out);
			}
			case "get_work_all": {
				JSONObject u = me(d);
				return ok(typed(feed(u, d, new String[]{"qd", "rz", "rc", "notice"}, false), u.getString("userid")));
			}
			case "get_pull_info":
				return pullInfo(d);
			case "get_pl":
				return getPl(d);
			case "add_pl":
				return addPl(d);
			case "get_love":
				return getLove(d);
			case "add_love":
				return addLove(d);
			case "handler_del":
				return del(d);
			case "handler_share":
				return share(d);
			case "handler_attention": {
				JSONObject u = me(d);
				String friend = req(d, "friendid");
				if (user(u.getString("compid"), friend) == null || friend.equals(u.getString("userid"))) {
					throw new Fail("关注的同事不存在");
				}
				for (JSONObject f : all("follows", "userid", u.getString("userid"))) {
					if (f.getString("fdid").equals(friend)) {
						rows("follows").remove(f);
						return ok().put("msg", "已取消关注");
					}
				}
				add("follows", new JSONObject().put("userid", u.getString("userid")).put("fdid", friend));
				return ok().put("msg", "关注成功");
			}
			case "get_attention": {
				JSONArray out = new JSONArray();
				for (JSONObject f : all("follows", "userid", me(d).getString("userid"))) {
					out.put(new JSONObject().put("fdid", f.getString("fdid")));
				}
				return ok(out);
			}
			case "get_msg":
				return getMsg(d);
			case "handler_searchs":
				return searchWork(d);
			case "get_organize": {
				JSONObject u = me(d);
				return ok(deptChildren(u.getString("compid"), ""));
			}
			case "get_contact":
				return getContact(d);
			default:
				return null;
		}
	}

	// ---------- account ----------

	private JSONObject getUserinfo(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		if (d.has("device_token")) {
			// Only the login sends device_token: that call is logged as a login.
			add("logins", new JSONObject().put("userid", u.getString("userid")).put("time", System.currentTimeMillis())
					.put("address", remoteAddr).put("type", "Android v" + d.optString("version")));
		}
		JSONObject dept = find("departments", "id", u.optString("organizeid"));
		return ok(new JSONObject().put("userid", u.getString("userid")).put("nickname", u.optString("nickname"))
				.put("avatar", u.optString("avatar")).put("gender", u.optInt("gender"))
				.put("birthday", u.optString("birthday")).put("organize", dept == null ? "" : dept.optString("ogname"))
				.put("organizeid", u.optString("organizeid")).put("position", u.optString("position"))
				.put("phone", u.optString("phone")).put("mail", u.optString("mail")).put("address", u.optString("address"))
				.put("company", entp(u.getString("compid")).optString("entpName")).put("roletype", u.optInt("roletype")));
	}

	private JSONObject editUserinfo(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String nickname = need(d, "nickname", "姓名");
		if (nickname.length() > 20) {
			throw new Fail("姓名不能超过20个字");
		}
		int gender = d.optInt("gender", 0);
		if (gender < 0 || gender > 2) {
			throw new Fail("性别不正确");
		}
		String orgId = d.optString("organizeid");
		if (!orgId.isEmpty()) {
			JSONObject dept = find("departments", "id", orgId);
			if (dept == null || !dept.getString("compid").equals(u.getString("compid"))) {
				throw new Fail("部门不存在");
			}
		}
		u.put("organizeid", orgId);
		long birthday = num(d, "birthday");
		u.put("nickname", nickname).put("avatar", req(d, "avatar")).put("gender", gender)
				.put("birthday", birthday == 0 ? "" : String.valueOf(birthday)).put("position", d.optString("position"))
				.put("mail", d.optString("mail")).put("address", d.optString("address"));
		return ok().put("msg", "修改成功");
	}

	private JSONObject phoneCode(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String phone = need(d, "phone", "手机号码");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		for (JSONObject o : all("users", "compid", u.getString("compid"))) {
			if (phone.equals(o.optString("phone")) && o != u) {
				throw new Fail("该手机号已被其他同事绑定");
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		add("phonecodes", new JSONObject().put("userid", u.getString("userid")).put("phone", phone).put("code", code)
				.put("expires", System.currentTimeMillis() + 10 * 60000L));
		add("sms", new JSONObject().put("phone", phone).put("text", "验证码 " + code + "，10分钟内有效").put("time", System.currentTimeMillis()));
		String msg = "验证码已发送至" + phone;
		return new JSONObject().put("result", 1).put("msg", msg).put("data", new JSONObject().put("msg", msg).put("code", code));
	}

	private JSONObject linkPhone(JSONObject d, boolean link) throws JSONException {
		JSONObject u = me(d);
		String phone = need(d, "phone", "手机号码");
		String code = need(d, "code", "验证码");
		if (!link && !phone.equals(u.optString("phone"))) {
			throw new Fail("该手机号未绑定");
		}
		JSONObject sent = null;
		for (JSONObject c : all("phonecodes", "userid", u.getString("userid"))) {
			if (c.getString("phone").equals(phone)) {
				sent = c;
			}
		}
		if (sent == null || !sent.getString("code").equals(code)) {
			throw new Fail("验证码错误");
		}
		if (sent.getLong("expires") < System.currentTimeMillis()) {
			throw new Fail("验证码已过期");
		}
		rows("phonecodes").remove(sent);
		u.put("phone", link ? phone : "");
		return ok().put("msg", link ? "绑定成功" : "解绑成功");
	}

	private JSONObject logLogin(JSONObject d) throws JSONException {
		List<JSONObject> logins = all("logins", "userid", me(d).getString("userid"));
		if (logins.isEmpty()) {
			throw new Fail("没有登录记录");
		}
		// The previous login when there is one, else the current one.
		JSONObject l = logins.get(Math.max(0, logins.size() - 2));
		return new JSONObject().put("result", 1).put("time", l.getLong("time")).put("address", l.getString("address")).put("type", l.getString("type"));
	}

	// ---------- work items ----------

	JSONObject item(String kind, JSONObject u, JSONObject d) throws JSONException {
		return add(kind, new JSONObject().put("compid", u.getString("compid")).put("userid", u.getString("userid"))
				.put("comefrom", d.optString("comefrom", "Android")).put("time_action", stamp()));
	}

	/** Colleague ids of a '#' list, each checked. */
	List<String> colleagues(JSONObject u, String ids) throws JSONException {
		List<String> out = split(ids);
		for (String id : out) {
			if (user(u.getString("compid"), id) == null) {
				throw new Fail("同事不存在: " + id);
			}
		}
		return out;
	}

	JSONObject message(String compid, String to, int type, String title, String info) throws JSONException {
		return add("msgs", new JSONObject().put("compid", compid).put("userid", to).put("type", type).put("title", title)
				.put("info", info).put("time_action", stamp()).put("pl_time", 0));
	}

	private void notify(JSONObject u, List<String> to, String title, String info) throws JSONException {
		for (String id : to) {
			if (!id.equals(u.getString("userid"))) {
				message(u.getString("compid"), id, 1, title, u.optString("nickname") + info);
			}
		}
	}

	private JSONObject addQd(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		long time = num(d, "time");
		if (time == 0) {
			throw new Fail("签到时间不能为空");
		}
		String address = need(d, "address", "地址");
		String info = req(d, "info");
		if (info.length() > 500) {
			throw new Fail("签到内容不能超过500字");
		}
		JSONObject c = customerOf(u.getString("compid"), need(d, "customerid", "客户"));
		JSONObject t = find("touchers", "id", d.optString("toucherid"));
		List<String> to = colleagues(u, d.optString("targetid"));
		double lat = d.optDouble("lat", 0), lon = d.optDouble("lon", 0);
		item("qd", u, d).put("time_qd", time).put("lat", lat).put("lon", lon).put("province", d.optString("province"))
				.put("city", d.optString("city")).put("district", d.optString("district")).put("address_qd", address)
				.put("customerid", c.getString("id")).put("customer", c.optString("cs_name"))
				.put("toucherid", t == null ? "" : t.getString("id")).put("toucher", t == null ? "" : t.optString("toucher_name"))
				.put("info", info).put("pic", req(d, "pic")).put("recordpath", d.optString("record"))
				.put("recordtime", num(d, "record_len")).put("targetid", join(to));
		c.put("time_last", time);
		if (d.optInt("rf_addr") == 1 && (lat != 0 || lon != 0)) {
			c.put("lat", lat).put("lon", lon).put("address", address);
		}
		notify(u, to, "签到", " 给你发来一条签到：" + c.optString("cs_name") + " " + address);
		return ok().put("msg", "签到成功");
	}

	private JSONObject addRz(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		long time = num(d, "time");
		if (time == 0) {
			throw new Fail("日志日期不能为空");
		}
		if (time > dayStart(System.currentTimeMillis()) + DAY || time < dayStart(System.currentTimeMillis()) - 7 * DAY) {
			throw new Fail("日志日期必须在七日内");
		}
		String today = need(d, "info_today", "今日总结");
		String tomorrow = req(d, "info_tomorroy");
		if (today.length() > 1000 || tomorrow.length() > 1000) {
			throw new Fail("日志内容不能超过1000字");
		}
		List<String> to = colleagues(u, d.optString("targetid"));
		item("rz", u, d).put("time_rz", time).put("info_today", today).put("info_tomorroy", tomorrow)
				.put("pic", req(d, "pic")).put("file", d.optString("file")).put("recordpath", d.optString("record"))
				.put("recordtime", num(d, "record_len")).put("targetid", join(to));
		notify(u, to, "日志", " 向你提交了 " + fmt(time, "yyyy-MM-dd") + " 的工作日志");
		return ok().put("msg", "提交成功");
	}

	private JSONObject addRc(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String title = need(d, "title", "日程主题");
		String info = need(d, "info", "日程内容");
		if (title.length() > 30) {
			throw new Fail("日程主题不能超过30个字");
		}
		if (info.length() > 1000) {
			throw new Fail("日程内容不能超过1000个字");
		}
		long time = num(d, "time_rc");
		if (time == 0) {
			throw new Fail("日程时间不能为空");
		}
		List<String> to = colleagues(u, d.optString("targetid"));
		item("rc", u, d).put("title", title).put("info", info).put("time_rc", time).put("time_notice", num(d, "time_notice"))
				.put("targetid", join(to)).put("person_num", to.size());
		for (String id : to) {
			if (!id.equals(u.getString("userid"))) {
				message(u.getString("compid"), id, 3, "日程邀请", u.optString("nickname") + " 邀请你参加日程：" + title + "（" + fmt(time, "MM-dd HH:mm") + "）");
			}
		}
		return ok().put("msg", "发布成功");
	}

	/** Whether the viewer may see the item: schedules only for their author and participants. */
	boolean visible(JSONObject it, String kind, JSONObject u) throws JSONException {
		if (!it.getString("compid").equals(u.getString("compid"))) {
			return false;
		}
		return !kind.equals("rc") || it.getString("userid").equals(u.getString("userid"))
				|| split(it.optString("targetid")).contains(u.getString("userid"));
	}

	/**
	 * A page of the stream: type 1 gives items newer than neartime (the ones nearest above it),
	 * type 0 items older than lasttime; a cursor of 0 gives the newest. Newest first.
	 */
	List<JSONObject> feed(JSONObject u, JSONObject d, String[] kinds, boolean mine) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		long near = num(d, "neartime"), last = num(d, "lasttime");
		int type = d.optInt("type", 0);
		for (String kind : kinds) {
			for (JSONObject it : rows(kind)) {
				if (!visible(it, kind, u) || (mine && !it.getString("userid").equals(u.getString("userid")))) {
					continue;
				}
				long t = it.getLong("time_action");
				if ((type == 1 && near > 0 && t <= near) || (type != 1 && last > 0 && t >= last)) {
					continue;
				}
				items.add(it.put("kind", kind));
			}
		}
		sortDesc(items, "time_action");
		int size = d.optInt("pagesize", 10);
		if (type == 1 && near > 0 && items.size() > size) {
			items = items.subList(items.size() - size, items.size());
		}
		return page(items, 0, size);
	}

	JSONArray typed(List<JSONObject> items, String viewer) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject it : items) {
			int type = Arrays.asList(KINDS).indexOf(it.getString("kind"));
			out.put(new JSONObject().put("type", type).put("obj", project(it, viewer)));
		}
		return out;
	}

	int count(String table, String field, String value) {
		return all(table, field, value).size();
	}

	boolean liked(String target, String viewer) throws JSONException {
		for (JSONObject l : all("loves", "targetid", target)) {
			if (l.getString("userid").equals(viewer)) {
				return true;
			}
		}
		return false;
	}

	/** The client's view of a work item or comment, joined with its author and counts. */
	JSONObject project(JSONObject it, String viewer) throws JSONException {
		String id = it.getString("id"), author = it.getString("userid"), kind = it.optString("kind");
		JSONObject a = find("users", "userid", author);
		JSONObject o = new JSONObject().put("id", id).put("userid", author).put("nickname", a == null ? "" : a.optString("nickname"))
				.put("avatar", a == null ? "" : a.optString("avatar")).put("comefrom", it.optString("comefrom"))
				.put("time_action", it.getLong("time_action")).put("num_zan", count("loves", "targetid", id))
				.put("is_zan", liked(id, viewer) ? 1 : 0)
				.put("num_pl", kind.equals("pl") ? count("pls", "plid", id) : count("pls", "itemid", id));
		if (kind.equals("qd")) {
			o.put("address_qd", it.optString("address_qd")).put("customer", it.optString("customer"))
					.put("customerid", it.optString("customerid")).put("toucher", it.optString("toucher"))
					.put("info", it.optString("info")).put("pic", it.optString("pic")).put("recordpath", it.optString("recordpath"))
					.put("recordtime", it.optInt("recordtime")).put("time_qd", it.getLong("time_qd"));
		} else if (kind.equals("rz")) {
			o.put("file", it.optString("file")).put("info_today", it.optString("info_today"))
					.put("info_tomorroy", it.optString("info_tomorroy")).put("is_gz", followed(viewer, author) ? 1 : 0).put("pic", it.optString("pic"))
					.put("recordpath", it.optString("recordpath")).put("recordtime", it.optInt("recordtime"))
					.put("time_rz", it.getLong("time_rz"));
		} else if (kind.equals("rc")) {
			o.put("info", it.optString("info")).put("title", it.optString("title")).put("person_num", it.optInt("person_num"))
					.put("time_rc", it.getLong("time_rc")).put("time_notice", it.getLong("time_notice"));
		} else if (kind.equals("notice")) {
			o.put("title", it.optString("title")).put("info", it.optString("info"));
		} else if (kind.equals("pl")) {
			JSONObject parent = find("pls", "id", it.optString("plid"));
			o.put("info", it.optString("info")).put("targetname", parent == null ? "" : nick(parent.getString("userid")));
		}
		return o;
	}

	/** A work item or comment by id, with its kind set. */
	JSONObject target(String id) throws JSONException {
		for (String kind : new String[]{"qd", "rz", "rc", "notice"}) {
			JSONObject it = find(kind, "id", id);
			if (it != null) {
				return it.put("kind", kind);
			}
		}
		JSONObject pl = find("pls", "id", id);
		return pl == null ? null : pl.put("kind", "pl");
	}

	private JSONObject existing(JSONObject d, String idKey) throws JSONException {
		String compid = req(d, "compid");
		JSONObject it = target(req(d, idKey));
		if (it == null || !it.getString("compid").equals(compid)) {
			throw new Fail("内容不存在或已删除");
		}
		return it;
	}

	private JSONObject pullInfo(JSONObject d) throws JSONException {
		JSONObject it = existing(d, "id");
		int push = d.optInt("type");
		String want = push == 0 ? "qd" : push == 1 ? "rz" : push == 5 ? "notice" : "rc";
		if (!it.getString("kind").equals(want)) {
			throw new Fail("内容不存在或已删除");
		}
		int type = Arrays.asList(KINDS).indexOf(want);
		JSONObject o = project(it, d.optString("userid")).put("type", type);
		return ok(new JSONArray().put(new JSONObject().put("type", type).put("obj", o)));
	}

	private JSONObject getPl(JSONObject d) throws JSONException {
		JSONObject it = existing(d, "targetid");
		List<JSONObject> pls = all("pls", "itemid", it.getString("id"));
		sortDesc(pls, "time_action");
		JSONArray list = new JSONArray();
		for (JSONObject pl : pls) {
			list.put(project(pl, d.optString("userid")));
		}
		return ok(new JSONObject().put("list", list).put("num_pl", pls.size()));
	}

	private JSONObject addPl(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String msg = need(d, "msg", "回复内容");
		if (msg.replaceAll("\\[qface:[0-9]{1,2}\\]", "*").length() > 200) {
			throw new Fail("回复内容不能超过200个字");
		}
		JSONObject parent = null, it;
		if (d.optInt("type") == 0) {
			parent = find("pls", "id", need(d, "plid", "回复的评论"));
			if (parent == null) {
				throw new Fail("评论不存在或已删除");
			}
			it = target(parent.getString("itemid"));
		} else {
			it = target(req(d, "targetid"));
		}
		if (it == null || it.getString("kind").equals("pl") || !it.getString("compid").equals(u.getString("compid"))) {
			throw new Fail("内容不存在或已删除");
		}
		item("pls", u, d).put("itemid", it.getString("id")).put("plid", parent == null ? "" : parent.getString("id"))
				.put("info", msg).put("kind", "pl");
		String kindName = KIND_NAMES[Arrays.asList(KINDS).indexOf(it.getString("kind"))];
		List<String> to = new ArrayList<String>();
		to.add(it.getString("userid"));
		if (parent != null && !to.contains(parent.getString("userid"))) {
			to.add(parent.getString("userid"));
		}
		notify(u, to, "评论", (parent == null ? " 评论了你的" + kindName : " 回复了你的评论") + "：" + msg);
		return ok().put("msg", "评论成功");
	}

	private JSONObject getLove(JSONObject d) throws JSONException {
		JSONObject it = existing(d, "targetid");
		JSONArray list = new JSONArray();
		List<JSONObject> loves = all("loves", "targetid", it.getString("id"));
		for (JSONObject l : loves) {
			JSONObject a = find("users", "userid", l.getString("userid"));
			list.put(new JSONObject().put("userid", l.getString("userid")).put("nickname", a == null ? "" : a.optString("nickname"))
					.put("avatar", a == null ? "" : a.optString("avatar")));
		}
		return ok(new JSONObject().put("list", list).put("num_zan", loves.size()));
	}

	private JSONObject addLove(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject it = existing(d, "targetid");
		for (JSONObject l : all("loves", "targetid", it.getString("id"))) {
			if (l.getString("userid").equals(u.getString("userid"))) {
				rows("loves").remove(l);
				return ok().put("msg", "已取消赞");
			}
		}
		add("loves", new JSONObject().put("userid", u.getString("userid")).put("targetid", it.getString("id")));
		return ok().put("msg", "点赞成功");
	}

	private JSONObject del(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject it = existing(d, "targetid");
		if (!it.getString("userid").equals(u.getString("userid"))) {
			throw new Fail("只能删除自己发布的内容");
		}
		String kind = it.getString("kind");
		rows(kind.equals("pl") ? "pls" : kind).remove(it);
		List<String> gone = new ArrayList<String>();
		gone.add(it.getString("id"));
		for (JSONObject pl : new ArrayList<JSONObject>(rows("pls"))) {
			if (gone.contains(pl.optString("itemid")) || gone.contains(pl.optString("plid"))) {
				rows("pls").remove(pl);
				gone.add(pl.getString("id"));
			}
		}
		for (JSONObject l : new ArrayList<JSONObject>(rows("loves"))) {
			if (gone.contains(l.getString("targetid"))) {
				rows("loves").remove(l);
			}
		}
		return ok().put("msg", "删除成功");
	}

	private JSONObject share(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		JSONObject it = existing(d, "targetid");
		List<String> to = colleagues(u, req(d, "friendid"));
		if (to.isEmpty()) {
			throw new Fail("请选择分享的同事");
		}
		String kindName = KIND_NAMES[Arrays.asList(KINDS).indexOf(it.getString("kind"))];
		add("shares", new JSONObject().put("userid", u.getString("userid")).put("targetid", it.getString("id")).put("friendid", join(to)));
		notify(u, to, "分享", " 分享了" + kindName + "给你：" + d.optString("target_title") + " " + d.optString("target_content"));
		return ok().put("msg", "分享成功");
	}

	private JSONObject getMsg(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		List<JSONObject> msgs = all("msgs", "userid", u.getString("userid"));
		sortDesc(msgs, "time_action");
		long near = num(d, "neartime"), last = num(d, "lasttime");
		JSONArray out = new JSONArray();
		for (JSONObject m : msgs) {
			long t = m.getLong("time_action");
			if ((near > 0 && d.optInt("type") == 1 && t <= near) || (last > 0 && d.optInt("type") == 0 && t >= last)) {
				continue;
			}
			out.put(m);
		}
		return ok(out);
	}

	private JSONObject searchWork(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String me = u.getString("userid");
		String type = d.optString("type");
		String[] kinds = type.isEmpty() || type.equals("all") ? new String[]{"qd", "rz", "rc", "notice"} : new String[]{type};
		String author = d.optString("contactID"), typeRz = d.optString("type_rz", "all");
		long start = num(d, "time_start"), end = num(d, "time_end");
		List<String> below = new ArrayList<String>();
		if (u.optInt("roletype") == 1) {
			for (String dept : deptTree(u.optString("organizeid"))) {
				for (JSONObject o : all("users", "organizeid", dept)) {
					below.add(o.getString("userid"));
				}
			}
			below.remove(me);
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (String kind : kinds) {
			if (Arrays.asList(KINDS).indexOf(kind) < 1) {
				throw new Fail("类型不正确");
			}
			for (JSONObject it : rows(kind)) {
				String by = it.getString("userid");
				long t = it.getLong("time_action");
				if (!visible(it, kind, u) || (!author.isEmpty() && !author.equals(by)) || (start > 0 && t < start) || (end > 0 && t > end)) {
					continue;
				}
				if (kind.equals("rz") && ((typeRz.equals("mine") && !by.equals(me)) || (typeRz.equals("sbd") && !below.contains(by))
						|| (typeRz.equals("tomine") && !split(it.optString("targetid")).contains(me))
						|| (typeRz.equals("mycare") && !followed(me, by)))) {
					continue;
				}
				items.add(it.put("kind", kind));
			}
		}
		sortDesc(items, "time_action");
		return ok(typed(page(items, d.optInt("page"), 10), me));
	}

	boolean followed(String viewer, String author) throws JSONException {
		for (JSONObject f : all("follows", "userid", viewer)) {
			if (f.getString("fdid").equals(author)) {
				return true;
			}
		}
		return false;
	}

	// ---------- directory ----------

	private JSONArray deptChildren(String compid, String parent) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject dept : all("departments", "parent", parent)) {
			if (!dept.getString("compid").equals(compid)) {
				continue;
			}
			JSONObject o = new JSONObject().put("id", dept.getString("id")).put("ogname", dept.getString("ogname"));
			JSONArray kids = deptChildren(compid, dept.getString("id"));
			if (kids.length() > 0) {
				o.put("childarr", kids);
			}
			out.put(o);
		}
		return out;
	}

	private JSONObject getContact(JSONObject d) throws JSONException {
		JSONObject u = me(d);
		String org = d.optString("organizeid", "0");
		List<String> depts = null;
		if (!org.isEmpty() && !org.equals("0")) {
			JSONObject dept = find("departments", "id", org);
			if (dept == null || !dept.getString("compid").equals(u.getString("compid"))) {
				throw new Fail("部门不存在");
			}
			depts = deptTree(org);
		}
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject o : all("users", "compid", u.getString("compid"))) {
			if (depts == null || depts.contains(o.optString("organizeid"))) {
				users.add(o);
			}
		}
		Collections.sort(users, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("userid").compareTo(b.optString("userid"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject o : page(users, d.optInt("page"), 20)) {
			out.put(new JSONObject().put("userid", o.getString("userid")).put("nickname", o.optString("nickname"))
					.put("avatar", o.optString("avatar")).put("organize", dictName("departments", "id", "ogname", o.optString("organizeid")))
					.put("position", o.optString("position")).put("tel", o.optString("phone")));
		}
		return ok(out);
	}

	/** A customer of the enterprise, or a refusal. */
	JSONObject customerOf(String compid, String id) throws JSONException {
		JSONObject c = find("customers", "id", id);
		if (c == null || !c.getString("compid").equals(compid)) {
			throw new Fail("客户不存在");
		}
		return c;
	}
}
