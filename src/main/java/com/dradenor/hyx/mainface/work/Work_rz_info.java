/*
 * Displays one work entry in detail, with reply and like tabs beneath it. initdata takes the entry
 * either from sp.obj_list_work_rz, set by the list screen before it opens PublicActivity, or from
 * the first item returned for a given request object, which also widens the parent's
 * neartime/lasttime; otherwise it shows a placeholder. initview must run before Adt_rz binds the
 * layout and before get_pl and get_zan, because it inflates rootView, sets pic_w and finds the
 * views and tabs their callbacks fill. get_pl and get_zan each load page 0, rebuild their list and
 * write the total back to the entry and its tab label.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.obj.Obj_File;
import com.dradenor.hyx.PublicActivity;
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

/**
 * 日志详情页
 */
public class Work_rz_info extends LinearLayout {
	private SourcePanel sp;
	/**
	 * Two tab objects, index 0 for replies and 1 for likes; get_pl and get_zan rewrite their
	 * labels by index.
	 */
	private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<>();// 标签
	private Tab_top tabtop;// 控件
	private LinearLayout pllistview;
	private WrapView zanlistview;
	/**
	 * The entry being shown; on the list path it is the same object as sp.obj_list_work_rz, so
	 * counts written to it reach the list screen.
	 */
	public Obj_list_work_rz obj_list_work_rz = null;
	private int pic_w = 0;
	private Context context;
	private LinearLayout rootView = null;// 布局
	private ArrayList<Obj_File> selpicarr = new ArrayList<Obj_File>();
	/**
	 * Receives neartime/lasttime updates when the entry is loaded by request.
	 */
	private Work_rz_shell_hscroll parentview;// 父布局
	public LinearLayout nullview = null;
	/**
	 * Stays empty on the list path, where get_pl and get_zan fall back to the id of
	 * sp.obj_list_work_rz.
	 */
	String scrollId = "";// 日志id
	private int num_pl = 0;// 评论的数量
	private int num_zan = 0;// 赞的数量

	public Work_rz_info(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Three cases: no request object but a shared entry uses that entry; a request object fetches
	 * the entry; neither shows the 404 placeholder.
	 */
	public void initdata(SourcePanel sp, JSONObject duixiang,
			Work_rz_shell_hscroll parentview) {
		this.sp = sp;
		this.parentview = parentview;
		if (duixiang == null && sp.obj_list_work_rz != null) {//Activity跳转过来的,由Work_rz
			this.obj_list_work_rz = this.sp.obj_list_work_rz;//直接获取到obj_list_work_rz
			initview();//添加布局
			// initview sets pic_w, so it has to run first or Adt_rz would receive 0.
			new Adt_rz(context, this, this.sp, pic_w, selpicarr, rootView,
					this.sp.obj_list_work_rz, true);//接管布局
			get_pl();//获取评论
			get_zan();//获取赞
		} else if (duixiang != null) {// 通过请求获取
			try {
				Utils_class.handlerdata(context, this.sp,
						duixiang.toString(), "正在获取数据",
						new Utils_class.Handlerresult() {

							@Override
							public void complate(JSONObject result) {
								try {
									if (result.getInt("result") == 1) {
										JSONArray jsonarr = result
												.getJSONArray("data");
										if (jsonarr.length() > 0) {
											initview();
											JSONObject jsonobj = jsonarr
													.getJSONObject(0);
											scrollId = jsonobj.getString("id");
											obj_list_work_rz = new Obj_list_work_rz(
													jsonobj);
											long ltime = obj_list_work_rz
													.getTime_action();
											// Widens the parent's window; unlike Work_rz.getdata,
											// a lasttime of 0 is replaced only by a smaller value
											// rather than treated as unset.
											if (parentview.neartime < ltime)
												parentview.neartime = ltime;
											if (parentview.lasttime > ltime) {
												parentview.lasttime = ltime;
											}
											new Adt_rz(context,
													Work_rz_info.this, sp,
													pic_w, selpicarr, rootView,
													obj_list_work_rz, true);
											get_pl();
											get_zan();
										} else {
											// An empty data array shows a placeholder instead of
											// the layout, and no replies or likes are requested.
											nullview = Utils
													.getnull_view(
															context,
															R.drawable.work_null,
															"没有更多内容了！");
											addView(nullview);
										}
									} else {
										String str = "未知错误";
										if (result.has("msg"))
											str = result.getString("msg");
										nullview = Utils.getnull_view(context,
												R.drawable.work_null, str);
										addView(nullview);
									}
								} catch (Exception ex) {

								}
							}
						});
			} catch (Exception w) {
				// Only exceptions thrown while sending the request land here; those inside the
				// callback are swallowed.
				nullview = Utils.getnull_view(context, R.drawable.work_null,
						"页面错误！");
				addView(nullview);
			}
		} else {
			nullview = Utils.getnull_view(context, R.drawable.work_null,
					"404没有内容！");
			addView(nullview);
		}
	}

	private void initview() {//初始化布局
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.work_rz_info, null);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(rootView);
		// 判断Intent携带的数据
		LinearLayout linear_mine = (LinearLayout) rootView
				.findViewById(R.id.info_mine);
		LinearLayout linear_view = (LinearLayout) rootView
				.findViewById(R.id.info_view);
		// context is cast to PublicActivity, so this view needs that activity as its host; the
		// show_only_pl extra hides the info_view and info_mine sections.
		if (((PublicActivity)context).getIntent().hasExtra("show_only_pl")) {//隐藏部分布局,只显示评论和赞
			linear_view.setVisibility(View.GONE);
			linear_mine.setVisibility(View.GONE);
		}

		// Same formula as the list screen: screen width minus 50dp, split into four columns.
		pic_w = (Utils.getScreenWidth(context) - Utils.dp2px(context, 50)) / 4;
		tabtop = (Tab_top) rootView.findViewById(R.id.rz_tab_pl);
		pllistview = (LinearLayout) rootView.findViewById(R.id.pl_listview);
		zanlistview = (WrapView) rootView.findViewById(R.id.zan_listview);
		zanlistview.setVisibility(View.GONE);
		// 设置tab
		String[] strs = { "回复", "赞" };
		// Only tab 0 is marked selected, matching the like list being hidden just above.
		for (int i = 0; i < 2; i++) {
			Tab_top.Tab_top_Obj obj = new Tab_top.Tab_top_Obj();
			if (i == 0) {
				obj.setIssel(true);
			}
			obj.setLabel(strs[i]);
			obj.setSelcolor(0xff333333);
			obj.setColor(0xff333333);
			obj.setLinecolor(0xff2191f9);
			tablist.add(obj);
		}
		tabtop.initTabBtn(tablist);
		tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {

			@Override
			public void OnSelect(int sel) {
				// Any index other than 0 shows the like list.
				if (sel == 0) {
					pllistview.setVisibility(View.VISIBLE);
					zanlistview.setVisibility(View.GONE);
				} else {
					pllistview.setVisibility(View.GONE);
					zanlistview.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void OnResume() {

	}

	/**
	 * Requests page 0 of replies with type 2 for this entry; as in Work_rz.getdata, the data
	 * object is nested as a string.
	 */
	private void get_pl() {
		JSONObject object = new JSONObject();
		try {
			object.put("action", "get_pl");
			JSONObject objData = new JSONObject();
			objData.put("compid", sp.login.getComid());
			objData.put("userid", sp.login.getAccount());
			// scrollId is set only on the request path; otherwise the shared entry's id is used,
			// which needs sp.obj_list_work_rz to be non-null.
			if (!"".equals(scrollId))
				objData.put("targetid", scrollId);
			else
				objData.put("targetid", sp.obj_list_work_rz.getId());
			objData.put("type", 2);
			objData.put("page", 0);
			object.put("data", objData.toString());
			Utils_class.handlerdata(context, sp, object.toString(), "",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject result) {
							try {
								if (result.getInt("result") == 1) {
									JSONObject jsonobj = result
											.getJSONObject("data");
									JSONArray jsonarr = jsonobj
											.getJSONArray("list");
									// Old rows are cleared in the callback so a repeated load does
									// not duplicate them.
									pllistview.removeAllViews();
									for (int i = 0; i < jsonarr.length(); i++) {
										JSONObject object_item = jsonarr
												.getJSONObject(i);
										Obj_pl obj = new Obj_pl(object_item);
										// Each comment's parent id comes from the entry shown in
										// this view.
										obj.setParentid(obj_list_work_rz
												.getId());
										View view = View
												.inflate(
														context,
														R.layout.item_work_pl,
														null);
										new Work_info_Pinglun(context,
												Work_rz_info.this, sp, view, obj);
										pllistview.addView(view);
									}
									// The counter is written back to the entry shown here, which on
									// the list's path is the shared entry, so the list screen shows
									// the new count once it refreshes; labels are
									// rebuilt with initTabBtn because changing the tab objects
									// alone does not redraw them.
									if (jsonobj.has("num_pl")) {
										num_pl = jsonobj.getInt("num_pl");
										obj_list_work_rz.setNum_pl(num_pl);
										// With num_pl 3 the label becomes 回复（3); a count of 0
										// restores the plain label.
										if (num_pl > 0) {
											tablist.get(0).setLabel(
													"回复（" + num_pl + ")");
										} else {
											tablist.get(0).setLabel("回复");
										}
										tabtop.initTabBtn(tablist);
									}
								} else {
									String str = "未知错误";
									if (result.has("msg"))
										str = result.getString("msg");
									Utils_alert.shownoticeview(
											context,
											null,
											str,
											false,
											Gravity.LEFT,
											10,
											"确定",
											null,
											false,
											null);
								}
							} catch (Exception e) {}
						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * The same request as get_pl but with action get_love; rows are built with Work_info_Zan into
	 * the WrapView.
	 */
	private void get_zan() {
		JSONObject object = new JSONObject();
		try {
			object.put("action", "get_love");
			JSONObject objData = new JSONObject();
			objData.put("compid", sp.login.getComid());
			objData.put("userid", sp.login.getAccount());
			if (!"".equals(scrollId))
				objData.put("targetid", scrollId);
			else
				objData.put("targetid", sp.obj_list_work_rz.getId());
			objData.put("type", 2);
			objData.put("page", 0);
			object.put("data", objData.toString());
			Utils_class.handlerdata(context, sp, object.toString(), "",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject result) {
							try {
								if (result.getInt("result") == 1) {
									JSONObject jsonobj = result
											.getJSONObject("data");
									JSONArray jsonarr = jsonobj
											.getJSONArray("list");
									// Cleared in the callback, as for replies, so reloading does
									// not stack rows.
									zanlistview.removeAllViews();
									for (int i = 0; i < jsonarr.length(); i++) {
										JSONObject object_item = jsonarr
												.getJSONObject(i);
										Obj_zan obj = new Obj_zan(object_item);
										View view = View
												.inflate(
														context,
														R.layout.item_work_zan,
														null);
										new Work_info_Zan(context, sp, view,
												obj);
										zanlistview.addView(view);
									}
									// Same as the comment count: the like total goes to the entry
									// shown here and tab 1's label, shown bare when zero.
									if (jsonobj.has("num_zan")) {
										num_zan = jsonobj.getInt("num_zan");
										obj_list_work_rz.setNum_zan(num_zan);
										if (num_zan > 0) {
											tablist.get(1).setLabel(
													"赞（" + num_zan + ")");
										} else {
											tablist.get(1).setLabel("赞");
										}
										tabtop.initTabBtn(tablist);
									}
								} else {
									String str = "未知错误";
									if (result.has("msg"))
										str = result.getString("msg");
									Utils_alert.shownoticeview(
											context,
											null,
											str,
											false,
											Gravity.LEFT,
											10,
											"确定",
											null,
											false,
											null);
								}
							} catch (Exception w) {
							}
						}
					});
		} catch (Exception w) {
		}
	}

	public void HandlerClick(int vid) {

	}

	/**
	 * Clears both lists at once so stale rows vanish before the new requests answer and rebuild
	 * them; needs initview to have run, or the two list views are still null.
	 */
	public void OnReflush() {
		pllistview.removeAllViews();
		zanlistview.removeAllViews();
		get_pl();
		get_zan();
	}
}
