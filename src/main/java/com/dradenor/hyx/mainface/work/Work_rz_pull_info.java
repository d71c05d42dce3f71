/*
 * Shows one work item with its replies and likes in two tabs. The constructor hides the info
 * sections when the launching intent has the "show_only_pl" extra, then builds the tabs. It
 * renders the item through Adt_rz, either at once from sp.obj_list_work_rz or after getinfo
 * fetches it using sp.obj_notification. get_pl and get_zan run only after that item exists,
 * because both send its id. They append rows to their containers and rewrite the tab labels with
 * the counts the server returns. OnReflush clears both containers and reloads them, and
 * OnResumeObj shares the item when a "select_txl" result comes back.
 */
package com.dradenor.hyx.mainface.work;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rz;
import com.dradenor.hyx.obj.Obj_list_work_rz;
import com.dradenor.hyx.obj.Obj_pl;
import com.dradenor.hyx.obj.Obj_zan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_rz_pull_info extends BaseView {
	private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<Tab_top.Tab_top_Obj>();
	private Tab_top tabtop;
	/**
	 * Width of one picture cell, computed once in the constructor and passed to each Adt_rz.
	 */
	private int pic_w = 0;
	private Context context;
	private LinearLayout pllistview;
	private WrapView zanlistview;
	private ArrayList<Obj_File> selpicarr = new ArrayList<Obj_File>();
	private int num_pl = 0;
	private int num_zan = 0;
	public Obj_list_work_rz obj_list_work_rz = null;
	private JSONObject jsontxl = null;
	private SourcePanel sp;

	public Work_rz_pull_info(Context context, SourcePanel sp, View v) {
		this.context = context;
		this.sp = sp;
		this.v = v;
		LinearLayout mine = (LinearLayout) this.v.findViewById(R.id.info_mine);
		LinearLayout info_view = (LinearLayout) this.v.findViewById(R.id.info_view);
		Intent intent= ((Activity) this.context).getIntent();
		if(intent.hasExtra("show_only_pl"))
		{
			info_view.setVisibility(View.GONE);
			mine.setVisibility(View.GONE);
		}
		// Four cells share the screen width minus 50dp; for example, a 1080px screen at density 3
		// gives (1080 - 150) / 4 = 232px, and integer division drops any remainder.
		pic_w = (Utils.getScreenWidth(this.context) - Utils.dp2px(this.context, 50)) / 4;
		tabtop = (Tab_top) this.v.findViewById(R.id.rz_tab_pl);
		pllistview = (LinearLayout) this.v.findViewById(R.id.pl_listview);
		zanlistview = (WrapView) this.v.findViewById(R.id.zan_listview);
		// Tab 0 is preselected below, so only the reply container starts visible; OnSelect
		// switches the two containers as tabs change.
		zanlistview.setVisibility(View.GONE);
		// Tab order matters: get_pl relabels tablist index 0 and get_zan relabels index 1, so
		// these must stay in this order.
		String[] name = { "回复", "赞" };
		for (int i = 0; i < name.length; i++) {
			Tab_top.Tab_top_Obj obj = new Tab_top.Tab_top_Obj();
			if (i == 0) {
				obj.setIssel(true);
			}
			obj.setLabel(name[i]);
			obj.setSelcolor(-13421773);
			obj.setColor(-13421773);
			obj.setLinecolor(-14577159);
			tablist.add(obj);
		}
		tabtop.initTabBtn(tablist);
		tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {

			@Override
			public void OnSelect(int i) {
				if (i == 0) {
					pllistview.setVisibility(View.VISIBLE);
					zanlistview.setVisibility(View.GONE);
				} else {
					pllistview.setVisibility(View.GONE);
					zanlistview.setVisibility(View.VISIBLE);
				}
			}
		});
		// An item already on sp wins over the notification; if neither is set, nothing is rendered
		// or fetched.
		if (sp.obj_list_work_rz == null && sp.obj_notification != null) {
			getinfo();
		} else if (sp.obj_list_work_rz != null) {
			new Adt_rz(context, this, sp, pic_w, selpicarr, v, sp.obj_list_work_rz,true);
			get_pl();
			get_zan();
		}
	}

	/**
	 * Looks up the notified item by its type and target, stores the first entry's "obj" on sp so
	 * later code can read it, then renders it and loads its lists; an empty array leaves the view
	 * blank with no message.
	 */
	private void getinfo() {
		JSONObject mdata = new JSONObject();
		try {
			mdata.put("action", "get_pull_info");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("type", sp.obj_notification.getType());
			data.put("id", sp.obj_notification.getTarget());
			mdata.put("data", data.toString());
			Utils_class.handlerdata(context, sp, mdata.toString(), "", new Utils_class.Handlerresult() {

				@Override
				public void complate(JSONObject t) {
					try {
						int result = t.getInt("result");
						if (result == 1) {
							JSONArray list = t.getJSONArray("data");
							if (list.length() > 0) {
								JSONObject olist = list.getJSONObject(0);
								sp.obj_list_work_rz = new Obj_list_work_rz(olist.getJSONObject("obj"));
								new Adt_rz(context, Work_rz_pull_info.this, sp, pic_w, selpicarr, v, sp.obj_list_work_rz,true);
								get_pl();
								get_zan();
							}
						} else {
							String msg = "未知错误";
							if (t.has("msg")) {
								msg = t.getString("msg");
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
	 * Requests only page 0 of replies for the item; each entry becomes an inflated item_work_pl
	 * row appended to pllistview, so a second call without clearing would duplicate rows.
	 */
	private void get_pl() {
		JSONObject mdata = new JSONObject();
		try {
			mdata.put("action", "get_pl");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("targetid", sp.obj_list_work_rz.getId());
			data.put("type", 2);
			data.put("page", 0);
			mdata.put("data", data.toString());
			Utils_class.handlerdata(context, sp, mdata.toString(), "", new Utils_class.Handlerresult() {

				@Override
				public void complate(JSONObject t) {
					try {
						int result = t.getInt("result");
						if (result == 1) {
							JSONObject djson = t.getJSONObject("data");
							JSONArray list = djson.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject olist = list.getJSONObject(i);
								Obj_pl obj = new Obj_pl(olist);
								// Each reply is tagged with the item id it belongs to before its
								// row is built.
								obj.setParentid(sp.obj_list_work_rz.getId());
								View v = View.inflate(context, R.layout.item_work_pl, null);
								new Work_info_Pinglun(context, Work_rz_pull_info.this, sp, v, obj);
								pllistview.addView(v);
							}
							// A "num_pl" of 3 sets tab 0 to its label plus "(3)", while 0 restores
							// the bare label; initTabBtn is called again with the changed list to
							// redraw it, and the count is also copied onto the shared item.
							if (djson.has("num_pl")) {
								num_pl = djson.getInt("num_pl");
								sp.obj_list_work_rz.setNum_pl(num_pl);
								if (num_pl > 0) {
									tablist.get(0).setLabel("回复(" + num_pl + ")");
								} else {
									tablist.get(0).setLabel("回复");
								}
								tabtop.initTabBtn(tablist);
							}
						} else {
							String msg = "未知错误";
							if (t.has("msg")) {
								msg = t.getString("msg");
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
	 * Mirrors get_pl for likes: page 0 only, one item_work_zan row per entry appended to
	 * zanlistview, and "num_zan" relabels tab 1 and updates the shared item.
	 */
	private void get_zan() {
		JSONObject mdata = new JSONObject();
		try {
			mdata.put("action", "get_love");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("targetid", sp.obj_list_work_rz.getId());
			data.put("type", 2);
			data.put("page", 0);
			mdata.put("data", data.toString());
			Utils_class.handlerdata(context, sp, mdata.toString(), "", new Utils_class.Handlerresult() {

				@Override
				public void complate(JSONObject t) {
					try {
						int result = t.getInt("result");
						if (result == 1) {
							JSONObject djson = t.getJSONObject("data");
							JSONArray list = djson.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject olist = list.getJSONObject(i);
								Obj_zan obj = new Obj_zan(olist);
								View v = View.inflate(context, R.layout.item_work_zan, null);
								new Work_info_Zan(context, sp, v, obj);
								zanlistview.addView(v);
							}
							if (djson.has("num_zan")) {
								num_zan = djson.getInt("num_zan");
								sp.obj_list_work_rz.setNum_zan(num_zan);
								if (num_zan > 0) {
									tablist.get(1).setLabel("赞(" + num_zan + ")");
								} else {
									tablist.get(1).setLabel("赞");
								}
								tabtop.initTabBtn(tablist);
							}
						} else {
							String msg = "未知错误";
							if (t.has("msg")) {
								msg = t.getString("msg");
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

	@Override
	public void OnReflush() {
		// Both containers are emptied first because get_pl and get_zan only append.
		pllistview.removeAllViews();
		zanlistview.removeAllViews();
		get_pl();
		get_zan();
	}

	@Override
	public void HandlerClick(int id) {
	}

	@Override
	public void OnResumeObj(String mstate, Object obj) {
		super.OnResumeObj(mstate, obj);
		try {
			if (obj == null) {
				Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			} else {
				if (mstate.equals("select_txl")) {
					jsontxl = (JSONObject) obj;
					Utils_class.Handler_share(context, sp, 2, jsontxl.getString("id"), jsontxl.getString("targetid"), jsontxl.getString("title"), jsontxl.getString("content"), null);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void OnResume() {

	}
}
