/*
 * Shows one work record with two tabs below it, replies and likes, each filled by its own server
 * request. The record comes from sp.obj_list_work_rc; when that is null and a notification is
 * pending, the record is first fetched with get_pull_info and stored there. Only then are replies
 * and likes requested, since both use the record's id. Each reply or like becomes an inflated row
 * appended to its container, and the returned counts update both the record and the tab labels.
 */
package com.dradenor.hyx.mainface.work;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rc;
import com.dradenor.hyx.obj.Obj_list_work_rc;
import com.dradenor.hyx.obj.Obj_pl;
import com.dradenor.hyx.obj.Obj_zan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_rc_info extends BaseView {
	private SourcePanel sp;
	private WrapView zanlistview;
	private LinearLayout pllistview;

	public Work_rc_info(Context context, SourcePanel sp, View v) {
		this.context = context;
		this.sp = sp;
		this.v = v;

		LinearLayout lt_info = (LinearLayout) v.findViewById(R.id.info_view);
		// Callers that pass show_only_pl get only the reply and like tabs, without the record
		// header.
		if (((Activity) context).getIntent().hasExtra("show_only_pl")) {
			lt_info.setVisibility(View.GONE);
		}
		tabtop = (Tab_top) v.findViewById(R.id.rc_tab_pl);
		pllistview = (LinearLayout) v.findViewById(R.id.rc_pl_listview);
		zanlistview = (WrapView) v.findViewById(R.id.rc_zan_listview);
		// The reply tab starts selected, so only its container is visible at first.
		zanlistview.setVisibility(View.GONE);
		// Index 0 is replies and index 1 is likes; get_pl and get_zan relabel the tabs by these
		// indexes.
		String[] labels = { "回复", "赞" };
		for (int i = 0; i < labels.length; i++) {
			Tab_top.Tab_top_Obj obj = new Tab_top.Tab_top_Obj();
			if (i == 0) {
				obj.setIssel(true);
			}
			obj.setLabel(labels[i]);
			obj.setSelcolor(Color.rgb(51, 51, 51));
			obj.setColor(Color.rgb(51, 51, 51));
			obj.setLinecolor(Color.rgb(33, 145, 249));
			tablist.add(obj);
		}
		tabtop.initTabBtn(tablist);
		tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {
			@Override
			public void OnSelect(int position) {
				if (position == 0) {
					pllistview.setVisibility(View.VISIBLE);
					zanlistview.setVisibility(View.GONE);
				} else {
					pllistview.setVisibility(View.GONE);
					zanlistview.setVisibility(View.VISIBLE);
				}
			}
		});

		// If neither a record nor a notification is set, nothing is loaded and the tabs stay
		// empty.
		if (sp.obj_list_work_rc == null && sp.obj_notification != null) {
			getinfo();
		} else if (sp.obj_list_work_rc != null) {
			// The true flag here differs from the false used by the list adapter's rows.
			new Adt_rc(context, this, sp, v, sp.obj_list_work_rc, true);
			get_pl();
			get_zan();
		}
	}

	/**
	 * Turns the notification's type and target into a record. Only the first element of the
	 * returned array is used, read from its "obj" field.
	 */
	private void getinfo() {
		JSONObject sendmsg = new JSONObject();
		try {
			sendmsg.put("action", "get_pull_info");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("type", sp.obj_notification.getType());
			data.put("id", sp.obj_notification.getTarget());
			sendmsg.put("data", data.toString());
			Utils_class.handlerdata(context, sp, sendmsg.toString(), "", new Utils_class.Handlerresult() {
				@Override
				public void complate(JSONObject json) {
					try {
						int tag = json.getInt("result");
						if (tag == 1) {
							JSONArray dataarr = json.getJSONArray("data");
							if (dataarr.length() > 0) {
								JSONObject o = dataarr.getJSONObject(0);
								sp.obj_list_work_rc = new Obj_list_work_rc(o.getJSONObject("obj")); // 初始化数据
								new Adt_rc(context, Work_rc_info.this, sp, v, sp.obj_list_work_rc, true);
								get_pl();
								get_zan();
							}
						} else {
							String msg = "未知错误";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取评论
	 */
	private void get_pl() {
		JSONObject sendmsg = new JSONObject();
		try {
			sendmsg.put("action", "get_pl");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			// Needs sp.obj_list_work_rc to be set, so this runs only after the record is known;
			// type 3 and page 0 request the first page.
			data.put("targetid", sp.obj_list_work_rc.getId());
			data.put("type", 3);
			data.put("page", 0);
			sendmsg.put("data", data.toString());
			Utils_class.handlerdata(context, sp, sendmsg.toString(), "", new Utils_class.Handlerresult() {
				@Override
				public void complate(JSONObject json) {
					try {
						int tag = json.getInt("result");
						if (tag == 1) {
							JSONObject dataobj = json.getJSONObject("data");
							JSONArray dataarr = dataobj.getJSONArray("list");
							for (int i = 0; i < dataarr.length(); i++) {
								JSONObject item = dataarr.getJSONObject(i);
								Obj_pl obj = new Obj_pl(item);
								// Each reply keeps the record's id as its parent.
								obj.setParentid(sp.obj_list_work_rc.getId());
								View v = View.inflate(context, R.layout.item_work_pl, null);
								new Work_info_Pinglun(context, Work_rc_info.this, sp, v, obj);
								pllistview.addView(v);
							}
							// The label uses num_pl rather than the number of rows received. For
							// example, num_pl 12 with 10 rows gives "回复（12)", and 0 restores the
							// plain label.
							if (dataobj.has("num_pl")) {
								num_pl = dataobj.getInt("num_pl");
								sp.obj_list_work_rc.setNum_pl(num_pl);
								if (num_pl > 0) {
									tablist.get(0).setLabel("回复（" + num_pl + ")");
								} else {
									tablist.get(0).setLabel("回复");
								}
								// The tabs are rebuilt from tablist so the new label shows.
								tabtop.initTabBtn(tablist);
							}
						} else {
							String msg = "未知错误";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取点赞
	 */
	private void get_zan() {
		JSONObject sendmsg = new JSONObject();
		try {
			sendmsg.put("action", "get_love");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			// Same request shape as get_pl but with action get_love; the rows go into the wrapping
			// container.
			data.put("targetid", sp.obj_list_work_rc.getId());
			data.put("type", 3);
			data.put("page", 0);
			sendmsg.put("data", data.toString());
			Utils_class.handlerdata(context, sp, sendmsg.toString(), "", new Utils_class.Handlerresult() {
				@Override
				public void complate(JSONObject json) {
					try {
						int tag = json.getInt("result");
						if (tag == 1) {
							JSONObject dataobj = json.getJSONObject("data");
							JSONArray dataarr = dataobj.getJSONArray("list");
							for (int i = 0; i < dataarr.length(); i++) {
								JSONObject item = dataarr.getJSONObject(i);
								Obj_zan obj = new Obj_zan(item);
								View v = View.inflate(context, R.layout.item_work_zan, null);
								new Work_info_Zan(context, sp, v, obj);
								zanlistview.addView(v);
							}
							// As with replies, a num_zan of 0 restores the plain "赞" label.
							if (dataobj.has("num_zan")) {
								num_zan = dataobj.getInt("num_zan");
								sp.obj_list_work_rc.setNum_zan(num_zan);
								if (num_zan > 0) {
									tablist.get(1).setLabel("赞（" + num_zan + ")");
								} else {
									tablist.get(1).setLabel("赞");
								}
								tabtop.initTabBtn(tablist);
							}
						} else {
							String msg = "未知错误";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	public void onResume() {
	}

	@Override
	public void HandlerClick(int res_id) {
	}

	@Override
	public void OnResumeObj(String tag, Object result) {
		super.OnResumeObj(tag, result);
		try {
			if (result == null) {
				Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
				return;
			}
			if (tag.equals("select_txl")) { // 执行分享
				jsontxl = (JSONObject) result;
				Utils_class.Handler_share(context, sp, 3, jsontxl.getString("id"), jsontxl.getString("targetid"),
						jsontxl.getString("title"), jsontxl.getString("content"), null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void OnReflush() {
		// Both containers are emptied first because get_pl and get_zan only append; without this,
		// every refresh would duplicate the rows.
		super.OnReflush();
		pllistview.removeAllViews();
		zanlistview.removeAllViews();
		get_pl();
		get_zan();
	}

	/**
	 * 标签选择
	 */
	private Tab_top tabtop;
	/**
	 * Initialized at declaration, which in Java runs before the constructor body, so the
	 * constructor can fill it.
	 */
	private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<Tab_top.Tab_top_Obj>();
	/**
	 * Counts from the server, also copied into the record.
	 */
	private int num_pl = 0; // 回复总条数
	private int num_zan = 0; // 赞总条数

	/**
	 * Last contact result used for sharing.
	 */
	private JSONObject jsontxl = null; // 需要分享
}
