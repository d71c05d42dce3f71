/*
 * Shows a combined work feed of four entry types in a pull-to-refresh list placed inside the given
 * container. Pages come from the server through the "get_work_all" action and are merged into the
 * shared list sp.wk_all_list, which the inner adapter reads directly. Each entry's type (1 to 4)
 * picks the data object built from it, the row layout and helper that render it, and the detail
 * screen opened on tap. The neartime and lasttime fields track the newest and oldest item times
 * loaded, and both are sent with every request. While the shared list is empty, the list view is
 * swapped for a placeholder view that fetches again when tapped.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_notice;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_qd;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rc;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rz;
import com.dradenor.hyx.obj.Obj_list_work_notice;
import com.dradenor.hyx.obj.Obj_list_work_qd;
import com.dradenor.hyx.obj.Obj_list_work_rc;
import com.dradenor.hyx.obj.Obj_list_work_rz;
import com.dradenor.hyx.obj.Obj_work_all;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_all extends BaseView {

	

	private PullToRefreshListView listview = null;
	/**
	 * Width of one picture cell: screen width minus 50dp, divided by 4. For example, on a 1080px
	 * screen where 50dp converts to 150px, each cell is (1080-150)/4 = 232px.
	 */
	private int pic_w = 0;

	private LinearLayout null_view;

	/**
	 * Zero means "not set yet", so the first item merged sets both bounds.
	 */
	private double neartime = 0;// 本地最新的一条信息的时间
	private double lasttime = 0;// 本地最后一条信息的时间

	/**
	 * The reply callback reads this field when it runs, so the pull listeners must set it before
	 * calling getdata.
	 */
	private int type = 1;// 1：下拉刷新，取最新数据，0：上拉加载，取历史数据

	/**
	 * Last selection received under "select_txl" in OnResumeObj.
	 */
	private JSONObject jsontxl = null;
	/**
	 * Null whenever listview is null; a new adapter is created for each new list view.
	 */
	private Adapter_work_all adapter_work_all = null;
	private SourcePanel sp;
	private LinearLayout container;

	/**
	 * Needs sp set before getdata runs, because the request reads sp.login. The first fetch starts
	 * right away and shows a loading tip.
	 */
	public Work_all(Context context, SourcePanel sp, LinearLayout container) {
		this.context = context;
		this.sp = sp;
		this.container = container;
		neartime = 0;
		lasttime = 0;
		pic_w = (Utils.getScreenWidth(context) - Utils.dp2px(context, 50)) / 4;
		getdata("正在获取数据");
	}

	/**
	 * The request nests the parameters as a JSON string under "data", beside "action". The tip is
	 * passed on to handlerdata, and the pull listeners pass an empty one.
	 */
	private void getdata(String tip) {
		JSONObject data1 = new JSONObject();
		try {
			data1.put("action", "get_work_all");
			JSONObject param = new JSONObject();
			param.put("compid", sp.login.getComid());
			param.put("userid", sp.login.getAccount());
			param.put("type", type);
			param.put("neartime", neartime);
			param.put("lasttime", lasttime);
			param.put("timestamp", System.currentTimeMillis());
			data1.put("data", param.toString());
			Utils_class
					.handlerdata(context, sp, data1.toString(), tip, new Utils_class.Handlerresult() {
						@Override
						public void complate(JSONObject result) {
							// Stops the refresh spinner first, so it stops even when the result is
							// a failure or parsing throws and the exception is swallowed.
							if (listview != null) {
								listview.onRefreshComplete();
							}
							try {
								if (result.getInt("result") == 1) {
									JSONArray data = result.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										JSONObject obj = null;
										// For a pull-down, the reply is walked from its end and
										// each item is inserted at index 0, so the reply order is
										// kept at the head. For example, [A,B,C] is inserted as C,
										// then B, then A, giving A,B,C first.
										if (type == 1) {
											obj = data.getJSONObject(data.length() - 1 - i);
										} else {
											obj = data.getJSONObject(i);
										}
										// This local variable shadows the field, which is why the
										// insert below uses Work_all.this.type. Entries with a
										// type outside 1 to 4 are still added, but with no data
										// object and no change to the time bounds.
										int type = obj.getInt("type");// 条目类型，决定使用哪种数据对象
										Obj_work_all obj_work_all = new Obj_work_all();
										obj_work_all.setType(type);
										if (type == 1) {
											Obj_list_work_qd obj_list_work_qd = new Obj_list_work_qd(
													obj.getJSONObject("obj"));
											obj_work_all.setObj_list_work_qd(obj_list_work_qd);
											long time_action = obj_list_work_qd.getTime_action();
											// Widens the loaded time range. For example, starting
											// from 0, an item at 500 sets both bounds to 500, then
											// 700 raises neartime and 300 lowers lasttime.
											if (neartime == 0) {
												neartime = time_action;
											} else if (time_action > neartime) {
												neartime = time_action;
											}

											if (lasttime == 0) {
												lasttime = time_action;
											} else if (time_action < lasttime) {
												lasttime = time_action;
											}

										} else if (type == 2) {
											Obj_list_work_rz obj_list_work_rz = new Obj_list_work_rz(
													obj.getJSONObject("obj"));
											obj_work_all.setObj_list_work_rz(obj_list_work_rz);
											long time_action = obj_list_work_rz.getTime_action();
											if (neartime == 0) {
												neartime = time_action;
											} else if (time_action > neartime) {
												neartime = time_action;
											}

											if (lasttime == 0) {
												lasttime = time_action;
											} else if (time_action < lasttime) {
												lasttime = time_action;
											}

										} else if (type == 3) {
											Obj_list_work_rc obj_list_work_rc = new Obj_list_work_rc(
													obj.getJSONObject("obj"));
											obj_work_all.setObj_list_work_rc(obj_list_work_rc);
											// This entry type reports its time as a double; the
											// other three report a long.
											double time_action = obj_list_work_rc.getTime_action();
											if (neartime == 0) {
												neartime = time_action;
											} else if (time_action > neartime) {
												neartime = time_action;
											}

											if (lasttime == 0) {
												lasttime = time_action;
											} else if (time_action < lasttime) {
												lasttime = time_action;
											}
										} else if (type == 4) {
											Obj_list_work_notice obj_list_work_notice = new Obj_list_work_notice(
													obj.getJSONObject("obj"));
											obj_work_all.setObj_list_work_notice(obj_list_work_notice);
											long time_action = obj_list_work_notice.getTime_action();
											if (neartime == 0) {
												neartime = time_action;
											} else if (time_action > neartime) {
												neartime = time_action;
											}

											if (lasttime == 0) {
												lasttime = time_action;
											} else if (time_action < lasttime) {
												lasttime = time_action;
											}
										}
										if (Work_all.this.type == 1) {// 下拉刷新
											sp.wk_all_list.add(0, obj_work_all);
										} else {// 上拉加载更多
											sp.wk_all_list.add(obj_work_all);
										}
									}
									// 显示刷新的数据
									if (sp.wk_all_list.size() == 0) {
										if (listview != null) {
											container.removeView(listview);
											listview = null;
										}
										if (adapter_work_all != null) {
											adapter_work_all = null;
										}

										if (null_view == null) {
											null_view = Utils.getnull_view(context,
													R.drawable.work_null, "没有数据,点击刷新");
											null_view.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Clears the bounds and the shared list, so the next
													// fetch starts from scratch. The type field keeps
													// whatever value the last pull set.
													neartime = 0;
													lasttime = 0;
													sp.wk_all_list.clear();
													getdata("正在获取数据");
												}
											});
											container.addView(null_view);
										}
									} else {
										// A non-empty list removes the placeholder and builds the
										// list view only once, then reuses it.
										if (null_view != null) {
											container.removeView(null_view);
											null_view = null;
										}
										if (listview == null) {
											listview = new PullToRefreshListView(context);
											listview.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT));
											container.addView(listview);
											// BOTH enables pull-down (type 1, newer items) and
											// pull-up (type 0, older items).
											listview.setMode(PullToRefreshBase.Mode.BOTH);
											listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
												@Override
												public void onPullDownToRefresh(
														PullToRefreshBase<ListView> refreshView) {
													type = 1;
													getdata("");
												}

												@Override
												public void onPullUpToRefresh(
														PullToRefreshBase<ListView> refreshView) {
													type = 0;
													getdata("");
												}
											});
											listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent, View view,
														int position, long id) {
													// The click position is used directly as an index
													// into the shared list.
													Obj_work_all obj = sp.wk_all_list
															.get(position);
													Intent intent = new Intent();
													// Copies all four sub-objects into sp, of which only
													// the one matching the entry's type is set. The
													// detail screen reads the entry from sp, and the
													// "kind" extra selects which screen opens.
													sp.obj_list_work_qd = obj
															.getObj_list_work_qd();
													sp.obj_list_work_rz = obj
															.getObj_list_work_rz();
													sp.obj_list_work_rc = obj
															.getObj_list_work_rc();
													sp.obj_list_work_notice = obj
															.getObj_list_work_notice();
													if (obj.getType() == 1) {
														intent.putExtra("kind",
																"work_qd_info");
													} else if (obj.getType() == 2) {
														intent.putExtra("kind",
																"work_rz_info");
													} else if (obj.getType() == 3) {
														intent.putExtra("kind",
																"work_rc_info");
													} else if (obj.getType() == 4) {
														intent.putExtra("kind",
																"work_notice_info");
													}
													intent.setClass(context,
															PublicActivity.class);
													context.startActivity(intent);
												}
											});
										}
										// A new list view gets a new adapter; otherwise the
										// existing adapter is told the data changed.
										if (adapter_work_all == null) {
											adapter_work_all = new Adapter_work_all();
											listview.setAdapter(adapter_work_all);
										} else {
											adapter_work_all.notifyDataSetChanged();
										}
									}
								} else {
									// Shows the server's "msg" if present, otherwise a default
									// text.
									String msg = "未知错误";
									if (result.has("msg")) {
										msg = result.getString("msg");
									}
									Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT,
											10f, "确定", null, false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	public void HandlerClick(int type) {
	}

	/**
	 * Reads the shared list on every call, so changes to it appear only after
	 * notifyDataSetChanged.
	 */
	public class Adapter_work_all extends BaseAdapter {

		@Override
		public int getCount() {
			return sp.wk_all_list.size();
		}

		@Override
		public Object getItem(int position) {
			return sp.wk_all_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for each call, ignoring the passed convertView. The helper
			// object constructed on that row fills in its views.
			Obj_work_all obj = sp.wk_all_list.get(position);
			if (obj.getType() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_work_qd, null);
				Obj_list_work_qd list = obj.getObj_list_work_qd();
				if (list != null) {
					new Adt_qd(context, Work_all.this, sp, pic_w, selpicarr, convertView, list,
							false);
				}
			} else if (obj.getType() == 2) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_work_rz, null);
				Obj_list_work_rz list = obj.getObj_list_work_rz();
				if (list != null) {
					new Adt_rz(context, Work_all.this, sp, pic_w, selpicarr, convertView, list,
							false);
				}
			} else if (obj.getType() == 3) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_work_rc, null);
				Obj_list_work_rc list = obj.getObj_list_work_rc();
				if (list != null) {
					new Adt_rc(context, Work_all.this, sp, convertView, list, false);
				}
			} else if (obj.getType() == 4) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_work_notice, null);
				Obj_list_work_notice list = obj.getObj_list_work_notice();
				if (list != null) {
					new Adt_notice(context, Work_all.this, sp, convertView, list, false);
				}
			}
			return convertView;
		}

	}

	/**
	 * Null data shows a toast and stops there. For "select_txl", the JSON fields are passed to
	 * Handler_share, and any exception, such as a missing key or wrong cast, is swallowed.
	 */
	@Override
	public void OnResumeObj(String flag, Object data) {
		super.OnResumeObj(flag, data);
		try {
			if (data == null) {
				Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
				return;
			}
			if (flag.equals("select_txl")) {
				jsontxl = (JSONObject) data;
				Utils_class.Handler_share(context, sp, jsontxl.getInt("type"),
						jsontxl.getString("id"), jsontxl.getString("targetid"),
						jsontxl.getString("title"), jsontxl.getString("content"), null);
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Refresh does the same work as resume.
	 */
	@Override
	public void OnReflush() {
		super.OnReflush();
		OnResume();
	}
	
	/**
	 * Refreshes the visible rows, then switches to the placeholder if the shared list was emptied
	 * elsewhere. This placeholder's tap resets the bounds and fetches, but does not clear the
	 * list, which was already empty when the placeholder was built.
	 */
	@Override
	public void OnResume() {
		super.OnResume();
		if (adapter_work_all != null) {
			adapter_work_all.notifyDataSetChanged();
		}
		if (sp.wk_all_list.size() == 0) {
			if (listview != null) {
				container.removeView(listview);
				listview = null;
			}
			if (adapter_work_all != null) {
				adapter_work_all = null;
			}

			if (null_view == null) {
				null_view = Utils.getnull_view(context, R.drawable.work_null, "没有数据,点击刷新");
				null_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						neartime = 0;
						lasttime = 0;
						getdata("正在获取数据");
					}
				});
				container.addView(null_view);
			}
		}
	}

}
