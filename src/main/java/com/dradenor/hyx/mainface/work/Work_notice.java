/*
 * Shows the user's work notices in a pull-to-refresh list backed by sp.wk_notice_list, a list on
 * the shared SourcePanel that the constructor clears before the first fetch. getdata asks the
 * server for notices newer or older than the loaded window, merges them at the front or the back,
 * and widens neartime and lasttime to the newest and oldest times seen. After each successful
 * reply the container shows either the list, which is built once with its listeners and adapter,
 * or a tappable empty view. Tapping a row stores that notice in sp.obj_list_work_notice and opens
 * PublicActivity with kind work_notice_info; OnResume redraws from the shared list.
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
import com.dradenor.hyx.obj.Obj_list_work_notice;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: Work_notice.java
 * @Description: 工作通知

 */
public class Work_notice extends BaseView {

	private PullToRefreshListView listview = null;
	private double neartime = 0, lasttime = 0;// 已加载数据的最新与最早时间
	private int type = 1;// 1获取较新数据插到前面, 0获取较早数据追加到后面
	private LinearLayout null_view;
	/**
	 * adapt and listview are created together and dropped together when the list turns empty.
	 */
	private Adapter_word_notice adapt = null;
	private SourcePanel sp;
	private LinearLayout v;

	public Work_notice(Context con, SourcePanel so, LinearLayout view) {
		context = con;
		sp = so;
		v = view;
		// Clearing the shared list here matches resetting neartime and lasttime to 0, so the first
		// fetch starts from an empty window.
		sp.wk_notice_list.clear();
		neartime = 0;
		lasttime = 0;
		getdata("正在获取数据");
	}

	private void getdata(String tip) {
		JSONObject root = new JSONObject();
		try {
			
			root.put("action", "get_notice");
			JSONObject sub = new JSONObject();
			sub.put("compid", sp.login.getComid());
			sub.put("userid", sp.login.getAccount());
			sub.put("type", type);
			sub.put("neartime", neartime);
			sub.put("lasttime", lasttime);
			// timestamp is the device's current time in milliseconds.
			sub.put("timestamp", System.currentTimeMillis());
			root.put("data", sub.toString());

			Utils_class.handlerdata(this.context, this.sp, root.toString(), tip, new Utils_class.Handlerresult() {
				public void complate(JSONObject json) {
					// The refresh indicator is stopped before the reply is read, so it also stops
					// on an error result.
					if (listview != null){
						listview.onRefreshComplete();
					}
					try {
						int rst = json.getInt("result");
						if (rst == 1) {
							JSONArray arr = json.getJSONArray("data");
							Obj_list_work_notice obj;
							long time_action;
							JSONObject node;
							for (int i = 0; i < arr.length(); i++) {
								// For newer data (type 1) the array is walked from its end and
								// each node is inserted at index 0, so the batch keeps server
								// order at the front: [A,B,C] inserts C, then B, then A, giving
								// A,B,C followed by the older rows.
								if (type == 1) {
									node = arr.getJSONObject(arr.length() - 1 - i);
									obj = new Obj_list_work_notice(node);
									sp.wk_notice_list.add(0, obj);
								} else {
									node = arr.getJSONObject(i);
									obj = new Obj_list_work_notice(node);
									sp.wk_notice_list.add(obj);
								}
								// 获取时间
								time_action = obj.getTime_action();
								// 0 marks an unset bound; otherwise neartime only grows and
								// lasttime only shrinks. Times 5, 9, 3 leave neartime 9 and
								// lasttime 3, the window sent with the next pull request.
								if (neartime == 0)
									neartime = time_action;
								else if (time_action > neartime)
									neartime = time_action;

								if (lasttime == 0)
									lasttime = time_action;
								else if (time_action < lasttime)
									lasttime = time_action;
							}
							// An empty shared list after the merge swaps the list for the empty
							// view; because adapt is dropped, a new adapter is attached when rows
							// come back.
							if (sp.wk_notice_list.size() == 0) {
								if (listview != null) {
									v.removeView(listview);
									listview = null;
								}

								if (adapt != null) {
									adapt = null;
								}

								if (null_view == null) {
									null_view = Utils.getnull_view(context,R.drawable.work_null, "没有数据,点击刷新");
									null_view.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Tapping the empty view reloads from scratch by
											// clearing the time window; type keeps its last value.
											neartime = 0;
											lasttime = 0;
											getdata("正在获取数据");
										}
									});

									v.addView(null_view);
								}

							} else {
								if (null_view != null) {
									v.removeView(null_view);
									null_view = null;
								}
								if (listview == null) {
									listview = new PullToRefreshListView(context);
									listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
									v.addView(listview);
									// Mode BOTH enables both gestures: pulling down asks for newer
									// notices (type 1) and pulling up for older ones (type 0),
									// neither with a tip.
									listview.setMode(PullToRefreshBase.Mode.BOTH);
									listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

										@Override
										public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
											type = 1;
											getdata("");
										}

										@Override
										public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
											type = 0;
											getdata("");
										}
									});

									listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
											// The chosen notice is handed over through the shared
											// SourcePanel rather than through the intent.
											sp.obj_list_work_notice = sp.wk_notice_list.get(position);
											Intent intent = new Intent();
											intent.putExtra("kind","work_notice_info");
											intent.setClass(context,PublicActivity.class);
											context.startActivity(intent);
										}
									});
								}

								if (adapt == null) {
									adapt = new Adapter_word_notice();
									listview.setAdapter(adapt);
								} else {
									// An existing adapter only needs notifying, since it reads
									// sp.wk_notice_list directly.
									adapt.notifyDataSetChanged();
								}
							}
						} else {
							String msg = "未知错误";
							if(json.has("msg"))
								msg=json.getString("msg");

							Utils_alert.shownoticeview(context, null, msg,	false, Gravity.LEFT, 10.0f, "确定", null, false, null);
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
		super.OnReflush();
		// A reflush only redraws from the shared list through OnResume and sends no request.
		OnResume();
	}
	
	@Override
	public void OnResume() {
		super.OnResume();
		// Rows are refreshed and, if the shared list was emptied elsewhere, the same swap to the
		// empty view as in getdata is done.
		if (adapt != null) {
			adapt.notifyDataSetChanged();
		}
		
		if (sp.wk_notice_list.size() == 0) {
			if (listview != null) {
				v.removeView(listview);
				listview = null;
			}

			if (adapt != null) {
				adapt = null;
			}

			if (null_view == null) {
				null_view = Utils.getnull_view(context,R.drawable.work_null, "没有数据,点击刷新");
				null_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						neartime = 0;
						lasttime = 0;
						getdata("正在获取数据");
					}
				});

				v.addView(null_view);
			}

		} 
	}
	
	@Override
	public void HandlerClick(int kind) {

	}

	/**
	 * 工作通知列表适配器
	 */
	public class Adapter_word_notice extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter keeps no data of its own; count and rows come from sp.wk_notice_list, so
			// changes to that list appear after notifyDataSetChanged.
			return sp.wk_notice_list.size();
		}

		@Override
		public Object getItem(int item) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg) {
			// Each call inflates a new row and lets Adt_notice fill it from the notice at
			// position; a null entry leaves the row unfilled.
			v = LayoutInflater.from(context).inflate(R.layout.item_work_notice, null);
			Obj_list_work_notice obj = sp.wk_notice_list.get(position);
			if (obj != null) {
				new Adt_notice(context, Work_notice.this, sp, v, obj,false);
			}
			return v;
		}
	}

}
