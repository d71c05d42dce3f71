/*
 * Shows the shared work-entry list held in the SourcePanel as a pull-to-refresh list inside the
 * given container, or a tap-to-reload placeholder when that list is empty. getdata sends the
 * action with a time window through Utils_class.handlerdata. Its callback merges the results into
 * sp.wk_rz_list, widens neartime/lasttime and swaps the list and placeholder views. Pulling down
 * or up sets type before calling getdata, and tapping an item stores it in sp.obj_list_work_rz and
 * opens PublicActivity for the detail view. For the get_my_rz action the shared list is backed up
 * on construction and restored by clean().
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
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rz;
import com.dradenor.hyx.obj.Obj_list_work_rz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作
 */
public class Work_rz extends BaseView {
	/**
	 * Created on the first non-empty result and removed again whenever the shared list turns out
	 * empty; null means the placeholder is showing or nothing has loaded yet.
	 */
	private PullToRefreshListView listview = null;
	private String action = "";
	private int pic_w = 0;
	private double neartime = 0, lasttime = 0;// 表示时间戳的最新值和最旧值
	private int type = 1;// 1下拉 0上拉
	private JSONObject jsontxl = null;// 用来保存对象
	private Adapter_work_rz adapt = null;
	private LinearLayout null_view;
	private SourcePanel sp;
	private LinearLayout container;
	public boolean isWork = false;
	/**
	 * Static, so every instance shares one backup; it holds the shared list as it was before a
	 * get_my_rz view cleared it, for clean() to put back.
	 */
	public static ArrayList<Obj_list_work_rz> mwk_rz_list = new ArrayList<Obj_list_work_rz>();

	public Work_rz(Context context, SourcePanel sp, LinearLayout container,
			String action) {
		super();
		this.context = context;
		this.sp = sp;
		this.container = container;
		this.action = action;
		// 如果是选择日志，则保存原来的日志列表
		if (action.equals("get_my_rz")) {
			if (this.sp.wk_rz_list != null) {
				mwk_rz_list.clear();
				mwk_rz_list.addAll(this.sp.wk_rz_list);
			}
			// The shared list is emptied because the adapter reads sp.wk_rz_list directly, so this
			// view shows only this action's results.
			this.sp.wk_rz_list.clear();
		}
		// Screen width minus 50dp, split into four columns: if 50dp is 150px on a 1080px-wide
		// screen, pic_w is (1080 - 150) / 4 = 232.
		pic_w = (Utils.getScreenWidth(this.context) - Utils
				.dp2px(this.context, 50)) / 4;
		neartime = 0;
		lasttime = 0;
		// Loads at once, sending type 1 with neartime and lasttime both 0.
		getdata("正在获取数据");
	}

	/**
	 * type, neartime and lasttime are read when the request is built, so callers set them first;
	 * the inner data object is serialised and stored as a string under data, and info is the
	 * progress text handed to handlerdata.
	 */
	private void getdata(String info) {
		JSONObject object = new JSONObject();
		try {
			object.put("action", action);
			JSONObject objData = new JSONObject();
			objData.put("compid", sp.login.getComid());
			objData.put("userid", sp.login.getAccount());
			objData.put("type", type);
			objData.put("neartime", neartime);
			objData.put("lasttime", lasttime);
			objData.put("timestamp", System.currentTimeMillis());
			object.put("data", objData.toString());
			Utils_class.handlerdata(context, sp, object.toString(), info,
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject result) {
							// The pull gesture is ended before the result is examined, so it stops
							// even when the result fails or throws.
							if (listview != null) {
								listview.onRefreshComplete();
							}
							try {
								if (result.getInt("result") == 1) {
									JSONArray arrdata = result
											.getJSONArray("data");

									for (int i = 0; i < arrdata.length(); i++) {
										JSONObject jsonobj = null;
										Obj_list_work_rz obj = null;
										// For type 1 the array is walked from its end and each
										// item inserted at index 0, which keeps the server's order
										// at the top: [A,B,C] inserts C, then B, then A, giving
										// A,B,C ahead of the old entries. Type 0 appends in order.
										if (type == 1) {
											jsonobj = arrdata.getJSONObject(
													arrdata.length() - 1 - i);
											obj = new Obj_list_work_rz(jsonobj);
											sp.wk_rz_list.add(0, obj);
										} else {
											jsonobj = arrdata.getJSONObject(i);
											obj = new Obj_list_work_rz(jsonobj);
											sp.wk_rz_list.add(obj);
										}
										// A time of 0 means unset, then the max/min is kept:
										// starting from 0 with items timed 500, 300, 400, neartime
										// ends at 500 and lasttime at 300.
										long ti = obj.getTime_action();
										if (neartime == 0)
											neartime = ti;
										else if (ti > neartime) {
											// 更新一下下拉时的新数据的时候许要用到
											neartime = ti;
										}
										if (lasttime == 0)
											lasttime = ti;
										else if (ti < lasttime) {
											// 小于当前值，则更新一下上拉时所需要的数据
											lasttime = ti;
										}
									}
									// Checked on the whole shared list after the merge, so an
									// empty pull-up page still leaves the list showing when
									// earlier entries exist.
									if (sp.wk_rz_list.size() == 0) {
										// 没有数据
										if (listview != null) {
											container.removeView(listview);
											listview = null;
										}
										if (adapt != null) {
											adapt = null;
										}
										// The placeholder is created only once; a repeated empty
										// result keeps it.
										if (null_view == null) {
											null_view = Utils.getnull_view(
													context,
													R.drawable.work_null,
													"没有数据,点击刷新");
											null_view
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// Resetting type and both times makes this the same
															// fresh load as the constructor's.
															type = 1;
															neartime=0;
															lasttime=0;
															getdata("正在获取数据");
														}
													});
											container.addView(null_view);
										}
									} else {
										// 有数据
										if (null_view != null) {
											container.removeView(null_view);
											null_view = null;
										}
										if (listview == null) {
											listview = new PullToRefreshListView(
													context);
											listview.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT));
											container.addView(listview);
											// Mode BOTH enables both gestures; each sets type
											// first and passes empty info to getdata.
											listview.setMode(PullToRefreshBase.Mode.BOTH);
											// 设置监听事件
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
														AdapterView<?> parent,
														View duixiang,
														int index, long id) {
													// The chosen entry goes into sp.obj_list_work_rz,
													// which Work_rz_info.initdata reads when it is given
													// no request object.
													sp.obj_list_work_rz = sp.wk_rz_list
															.get(index);
													Intent intent = new Intent();
													intent.putExtra("kind",
															"work_rz_info");
													intent.setClass(context,
															PublicActivity.class);
													context.startActivity(
															intent);
												}
											});
											if (adapt == null) {
												adapt = new Adapter_work_rz();
												listview.setAdapter(adapt);
											} else {
												adapt.notifyDataSetChanged();
											}
										}
										// Runs on every non-empty result: binds a new adapter if
										// there is none, otherwise redraws from the updated shared
										// list.
										if (adapt == null) {
											adapt = new Adapter_work_rz();
											listview.setAdapter(adapt);
										} else {
											adapt.notifyDataSetChanged();
										}
									}
								} else {
									// 请求失败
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
							} catch (Exception e) {

							}
						}
					});
		} catch (Exception e) {

		}
	}

	@Override
	public void HandlerClick(int click) {

	}

	// 刷新
	public void OnReflush() {
		// Refresh only re-renders from the shared list through OnResume; it sends no request.
		super.OnReflush();
		OnResume();
	}

	@Override
	public void OnResume() {
		super.OnResume();
		// Redraws rows so changes to shared entries made elsewhere, such as the counts
		// Work_rz_info writes back, appear on return.
		if (adapt != null) {
			adapt.notifyDataSetChanged();
		}
		// Mirrors the empty branch of getdata, so a list emptied while away is replaced by the
		// placeholder.
		if (sp.wk_rz_list.size() == 0) {
			// 没有数据
			if (listview != null) {
				container.removeView(listview);
				listview = null;
			}
			if (adapt != null) {
				adapt = null;
			}
			if (null_view == null) {
				null_view = Utils.getnull_view(context,
						R.drawable.work_null, "没有数据,点击刷新");
				null_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						neartime=0;
						lasttime=0;
						type=1;
						getdata("正在获取数据");
					}
				});
				container.addView(null_view);
			}
		}
	}

	@Override
	public void OnResumeObj(String tag, Object object) {
		super.OnResumeObj(tag, object);
		try {
			// A null object means nothing was picked; only the select_txl tag is acted on, passing
			// id, targetid, title and content of the chosen JSONObject to Handler_share with 2.
			if (object == null) {
				Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			} else {
				if (tag.equals("select_txl")) {
					jsontxl = (JSONObject) object;
					Utils_class.Handler_share(context, sp, 2,
							jsontxl.getString("id"),
							jsontxl.getString("targetid"),
							jsontxl.getString("title"),
							jsontxl.getString("content"), null);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void clean() {
		super.clean();
		// Puts back the list saved in the constructor in place of the get_my_rz results, so views
		// reading sp.wk_rz_list see the earlier entries again.
		if (action.equals("get_my_rz")) {
			// 还原信息
			sp.wk_rz_list.clear();
			sp.wk_rz_list.addAll(mwk_rz_list);
		}
	}

	/**
	 * Reads sp.wk_rz_list on every call, so any change to the shared list shows after
	 * notifyDataSetChanged; getItem and getItemId return fixed values and the click handler
	 * indexes the list itself.
	 */
	private class Adapter_work_rz extends BaseAdapter {

		@Override
		public int getCount() {

			return sp.wk_rz_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the recycled row and rebinds it through Adt_rz with false, the binder that
			// Work_rz_info calls with true for its detail layout.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_work_rz, null);
			}
			Obj_list_work_rz obj = sp.wk_rz_list.get(position);
			if (obj != null) {
				new Adt_rz(context, Work_rz.this, sp, pic_w, selpicarr, view,
						obj, false);
			}
			return view;
		}

	}

}
