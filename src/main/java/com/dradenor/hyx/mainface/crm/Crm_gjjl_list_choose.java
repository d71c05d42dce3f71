/*
 * Shows a paged, filterable list of follow-up records fetched from the server, with a sort panel
 * and a multi-row option panel. Construction loads two lookup lists in sequence through CrmData
 * (get_thread, then get_cs_type), builds the option and order selection models from them, and then
 * issues the first get_gjjl request. getnote_list turns the selected children of orderarr and
 * optionarr into request fields and appends the parsed rows to listarr, which the adapter
 * displays. The panels edit those shared models in place, and a sort choice or the OK button
 * clears the list and reloads from page 0.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_gjjl;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.funcation.CrmData;
import com.dradenor.hyx.obj.Obj_gjjl;
import com.dradenor.hyx.obj.Obj_sel_child;
import com.dradenor.hyx.obj.Obj_sel_item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_gjjl_list_choose extends BaseView {

	/**
	 * Either 0 or 1; 1 adds the owner filter row, sends ownerid and enables the contact picker for
	 * the third owner choice.
	 */
	int type;
	View view;
	private SourcePanel sp;
	private PullToRefreshListView listview;
	/**
	 * Rows accumulated across pages; the adapter is built on this same list, so it is cleared
	 * rather than replaced before a reload.
	 */
	private ArrayList<Obj_gjjl> listarr = new ArrayList<>();
	private LinearLayout selview;// 筛选内容布局
	private LinearLayout selbtnview;// 筛选按钮布局
	private LinearLayout sel_oi_view, sel_om_view;// 筛选项目左布局/右布局
	/**
	 * Holds a reference to orderarr or optionarr, not a copy, so choices made in the open panel
	 * write straight into the model getnote_list reads.
	 */
	private ArrayList<Obj_sel_item> selarr = new ArrayList<>();// 当前筛选
	private ArrayList<Obj_sel_item> orderarr = new ArrayList<>();// 排序筛选arr
	private ArrayList<Obj_sel_item> optionarr = new ArrayList<>();// 选项筛选arr
	/* order筛选 */
	private String[] order_arr = { "按最近联系时间正排序", "按最近联系时间倒序排", "按下次联系时间正序排", "按下次联系时间倒序排", "按创建时间正序排", "按创建时间倒序排" };
	CrmData crmData;
	/* 筛选内容 */
	private String[] option_larr;
	private String[][] option_rarr;
	/**
	 * Ids for the sales-process choices, passed to crmData.getData and read by the index of the
	 * selected label in option_rarr[1].
	 */
	ArrayList<String> threadidarr = new ArrayList<>();
	/**
	 * Ids for the customer-type choices, passed to crmData.getData and read by the index of the
	 * selected label in option_rarr[2].
	 */
	ArrayList<String> optdidarr = new ArrayList<>();
	private int sale_status = 0;// 销售状态
	private String sale_jc = "";// 销售进程
	private String type_cs = "";// 客户类型
	private String ownerid = "";// 所有者
	private int t_near = 0;// 联系时间
	private int t_next = 0;// 下次联系时间

	private LinearLayout null_view;
	/**
	 * Index into order_arr; the default 1 preselects the second sort entry, and getnote_list
	 * overwrites it with whichever child is selected.
	 */
	private int order = 1;
	/**
	 * Next page to request; it only advances after a response that leaves listarr non-empty, and
	 * is reset to 0 whenever listarr is cleared.
	 */
	private int page = 0;
	private Adapter_gjjl adapter_gjjl = null;
	private LinearLayout masker;
	/**
	 * True only while the sort panel is open; then a single tap on a choice closes the panel and
	 * reloads, whereas option choices wait for OK.
	 */
	private boolean showorderview = false;
	/**
	 * Contact delivered through OnResumeObj; its "id" becomes ownerid when the third owner choice
	 * is selected.
	 */
	private JSONObject jsontxl = null;

	/** 选择面板 0 无 1 排序选择 2 选项选择 */
	private int selface = 0;
	ScrollView sv;

	public Crm_gjjl_list_choose(Context c, SourcePanel s, View v, int t) {
		this.context = c;
		this.sp = s;
		this.type = t;
		this.view = v;
		// Each row of option_rarr lines up with the label at the same index of option_larr; rows 1
		// and 2 hold only a placeholder until get_thread and get_cs_type replace them.
		if (type == 0) {
			option_larr = new String[] { "客户状态", "销售进程", "客户类型", "最近联系时间", "下次联系时间" };
			option_rarr = new String[][] { { "不限", "意向客户", "签约客户" }, { "不限" }, { "不限" }, { "不限", "今天", "昨天", "本周", "上周", "本月", "上月" }, { "不限", "今天", "昨天", "本周", "上周", "本月", "上月" } };
		} else if (type == 1) {
			option_larr = new String[] { "客户状态", "销售进程", "客户类型", "所有者", "最近联系时间", "下次联系时间" };
			option_rarr = new String[][] { { "不限", "意向客户", "签约客户" }, { "不限" }, { "不限" }, { "不限", "自己", "其他成员" }, { "不限", "今天", "昨天", "本周", "上周", "本月", "上月" }, { "不限", "今天", "昨天", "本周", "上周", "本月", "上月" }, { "不限", "今天", "昨天", "本周", "上周", "本月", "上月" } };
		}
		crmData = new CrmData(context, sp, "gjjl");
		listview = (PullToRefreshListView) view.findViewById(R.id.sel_listview);
		selview = (LinearLayout) view.findViewById(R.id.note_selview);
		selbtnview = (LinearLayout) view.findViewById(R.id.sel_option_btnview);
		sel_oi_view = (LinearLayout) view.findViewById(R.id.select_option_item);
		sel_om_view = (LinearLayout) view.findViewById(R.id.select_option_main);
		sv = (ScrollView) view.findViewById(R.id.sv_right);
		selview.setVisibility(View.GONE);
		null_view = (LinearLayout) view.findViewById(R.id.null_view);
		null_view.setVisibility(View.GONE);
		// Tapping the empty placeholder requests page 0 again.
		null_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 0;
				getnote_list();

			}
		});
		masker = (LinearLayout) view.findViewById(R.id.note_sel_masker);
		// Only pull-up is enabled, so the empty pull-down handler is not a load path; pull-up
		// fetches the next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getnote_list();
			}
		});
		// Opens the detail screen for the tapped record, passing its id.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.putExtra("kind", "crm_gjjl_info");
				it.putExtra("gjjlid", listarr.get(position).getId());
				it.setClass(context, PublicActivity.class);
				context.startActivity(it);
			}
		});
		// Starts the chained loading; no get_gjjl request is sent until both lookups have
		// returned.
		get_thread();
	}

	/**
	 * Shows a progress dialog that stays up until the first get_gjjl response calls hidepro, then
	 * fills option row 1 with the sales-process labels and continues with get_cs_type.
	 */
	private void get_thread() {
		((PublicActivity) context).showpro("正在获取数据", false);
		crmData.getData("get_thread", threadidarr, "thread", "threadid", new CrmData.INext() {

			@Override
			public void _Next(String[] arr) {
				option_rarr[1] = arr;
				get_cs_type();
			}
		});
	}

	/**
	 * Fills option row 2 with customer types, then builds the models: each option row starts with
	 * its first child selected and row 0 active, and orderarr gets one item whose child at index
	 * order is selected. Only then is the first page requested, because getnote_list reads
	 * orderarr.get(0).
	 */
	private void get_cs_type() {
		crmData.getData("get_cs_type", optdidarr, "cstype", "id", new CrmData.INext() {

			@Override
			public void _Next(String[] arr) {
				option_rarr[2] = arr;
				for (int i = 0; i < option_larr.length; i++) {
					Obj_sel_item osi = new Obj_sel_item();
					osi.setLabel(option_larr[i]);
					if (i == 0)
						osi.setIssel(true);
					for (int j = 0; j < option_rarr[i].length; j++) {
						Obj_sel_child osc = new Obj_sel_child();
						osc.setLabel(option_rarr[i][j]);
						if (j == 0)
							osc.setIssel(true);
						osi.getChildarr().add(osc);
					}
					optionarr.add(osi);
				}
				Obj_sel_item osi = new Obj_sel_item();
				for (int i = 0; i < order_arr.length; i++) {
					Obj_sel_child osc = new Obj_sel_child();
					osc.setLabel(order_arr[i]);
					if (i == order)
						osc.setIssel(true);
					osi.getChildarr().add(osc);
				}
				orderarr.add(osi);
				getnote_list();
			}
		});
		
	}

	/**
	 * Builds the request from the current page and selections. Status and time filters send the
	 * selected child's index directly (for example "本周" at index 3 sends time_near 3), while
	 * process and type indices are mapped to ids. If orderarr is still empty, get(0) throws and
	 * the outer catch drops the request.
	 */
	private void getnote_list() {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < orderarr.get(0).getChildarr().size(); i++) {
				Obj_sel_child osc = orderarr.get(0).getChildarr().get(i);
				if (osc.issel())
					order = i;
			}
			for (int i = 0; i < optionarr.size(); i++) {
				Obj_sel_item osi = optionarr.get(i);
				for (int j = 0; j < osi.getChildarr().size(); j++) {
					Obj_sel_child osc = osi.getChildarr().get(j);
					if (osc.issel()) {
						// Row indices depend on type: with type 1 the owner row sits at 3, pushing
						// the time filters to 4 and 5.
						if (type == 0) {
							if (i == 0) {
								sale_status = j;
							} else if (i == 1) {
								sale_jc = threadidarr.get(j);
							} else if (i == 2) {
								type_cs = optdidarr.get(j);
							} else if (i == 3) {
								t_near = j;
							} else if (i == 4) {
								t_next = j;
							}
						} else {

							if (i == 0) {
								sale_status = j;
							} else if (i == 1) {
								sale_jc = threadidarr.get(j);
							} else if (i == 2) {
								type_cs = optdidarr.get(j);
							} else if (i == 3) {
								// Owner choice 0 means no filter, 1 the logged-in account, 2 the
								// picked contact, or no filter if none was picked yet.
								if (j == 0) {
									ownerid = "";
								} else if (j == 1) {
									ownerid = sp.login.getAccount();
								} else if (j == 2) {
									if (jsontxl == null)
										ownerid = "";
									else
										ownerid = jsontxl.getString("id");
								}
							} else if (i == 4) {
								t_near = j;
							} else if (i == 5) {
								t_next = j;
							}
						}
					}
				}
			}
			json.put("action", "get_gjjl");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("page", page);
			data.put("order", order);
			data.put("sale_status", sale_status);
			data.put("sale_jc", sale_jc);
			data.put("type_cs", type_cs);
			// Type 0 always sends an empty owner.
			if (type == 0)
				data.put("ownerid", "");
			else
				data.put("ownerid", ownerid);
			data.put("time_near", t_near);
			data.put("time_next", t_next);
			// The data object is sent as a nested JSON string.
			json.put("data", data.toString());
			Utils_class.handlerdata(context, sp, json.toString(), "", new Utils_class.Handlerresult() {

				@Override
				public void complate(JSONObject json) {
					((PublicActivity) context).hidepro();
					// Parsed rows are appended to listarr, so every full reload clears it first.
					try {
						if (listview != null)
							listview.onRefreshComplete();
						int a = json.getInt("result");
						if (a == 1) {
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Obj_gjjl og = new Obj_gjjl();
								og.setId(item.getString("id"));
								og.setNickname(item.getString("nickname"));
								og.setTime(item.getDouble("time"));
								og.setInfo(item.getString("info"));
								og.setCst_id(item.getString("cst_id"));
								og.setCst_name(item.getString("cst_name"));
								listarr.add(og);
							}
							if (listarr.isEmpty()) {
								null_view.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								null_view.removeAllViews();
								null_view.addView(Utils.getnull_view(context, R.drawable.work_null, "没有任何记录"));
							} else {
								listview.setVisibility(View.VISIBLE);
								null_view.setVisibility(View.GONE);
								// The adapter is created once on listarr and afterwards only
								// notified.
								if (adapter_gjjl == null) {
									adapter_gjjl = new Adapter_gjjl(context, sp, listarr);
									listview.setAdapter(adapter_gjjl);
								} else
									adapter_gjjl.notifyDataSetChanged();
								page++;
							}
						} else {
							// On a non-success result the server's msg, or a default text, is
							// shown in an alert and existing rows stay.
							if (listarr.isEmpty()) {
								null_view.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								null_view.addView(Utils.getnull_view(context, R.drawable.work_null, "没有任何记录"));
							}
							String msg = "未知错误";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							Utils_alert.shownoticeview(context,null, msg, false, Gravity.LEFT, 10.0f, "确定", null, false, null);
						}
					} catch (Exception e) {

					}

				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * A "select_txl" result is kept as jsontxl for the owner filter; a null result only shows a
	 * toast.
	 */
	public void OnResumeObj(String kind, Object obj) {
		super.OnResumeObj(kind, obj);
		if (obj == null) {
			Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
		} else {
			if (kind.equals("select_txl")) {
				jsontxl = (JSONObject) obj;
			}
		}
	}

	/**
	 * Drops all rows and requests page 0 with the current selections.
	 */
	public void OnReflush() {
		super.OnReflush();
		listarr.clear();
		page = 0;
		getnote_list();
	}

	// 筛选刷新
	private void initview(boolean b) {
		// The flag shows the reset/OK bar for the option panel and hides it for the sort panel.
		if (b == false)
			selbtnview.setVisibility(View.GONE);
		else
			selbtnview.setVisibility(View.VISIBLE);
		// One item (the sort model) hides the left column and lists its children full width;
		// several items get a left column of row labels plus the children of the active row.
		if (selarr.size() == 1) {
			sel_oi_view.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sv.setLayoutParams(lp);
			showrightview(selarr.get(0));
		} else if (selarr.size() > 1) {
			sel_oi_view.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			sv.setLayoutParams(lp);
			sel_oi_view.removeAllViews();
			for (int i = 0; i < selarr.size(); i++) {
				final Obj_sel_item obj = selarr.get(i);
				View View_item = View.inflate(context, R.layout.select_option_organize_litem, null);
				View_item.setTag(i);
				TextView label = (TextView) View_item.findViewById(R.id.item_option_label);
				label.setText(obj.getLabel());
				if (obj.issel()) {
					label.setBackgroundColor(Color.WHITE);
				} else {
					// The active row label is white, the others light grey.
					label.setBackgroundColor(0xFFF5F5F5);
				}
				sel_oi_view.addView(View_item);
				View_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag is the boxed row index, and Integer.hashCode returns that same
						// int.
						int pos = v.getTag().hashCode();// item位置
						// Tapping a row makes it the only active one and redraws both columns.
						for (int i = 0; i < selarr.size(); i++) {
							Obj_sel_item os = selarr.get(i);
							if (i == pos) {
								os.setIssel(true);
							} else
								os.setIssel(false);

						}
						initview(true);
					}
				});
				if (obj.issel()) {
					showrightview(obj);
				}
			}
		}
	}

	// 右侧筛选刷新
	private void showrightview(final Obj_sel_item obj) {
		// Redraws the right column for obj with a check icon on its selected child; tapping a
		// child makes it the only selected one.
		sel_om_view.removeAllViews();
		for (int i = 0; i < obj.getChildarr().size(); i++) {
			final Obj_sel_child osc = obj.getChildarr().get(i);
			View View_item = View.inflate(context, R.layout.select_option_organize_ritem, null);
			TextView tv = (TextView) View_item.findViewById(R.id.item_option_label);
			tv.setText(osc.getLabel());
			ImageView iv = (ImageView) View_item.findViewById(R.id.item_option_sel);
			if (osc.issel()) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
			// For type 1 the "其他成员" entry is greyed and shows an arrow icon regardless of
			// selection.
			if (type == 1&&osc.getLabel().equals("其他成员")) {
				tv.setTextColor(0xFF808080);
				iv.setBackgroundResource(R.drawable.jt_right);
				iv.setVisibility(View.VISIBLE);

			}
			sel_om_view.addView(View_item);
			View_item.setTag(i);
			View_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = v.getTag().hashCode();
					// The third owner choice clears sp's selection lists and opens the contact
					// picker; the choice is still marked selected below, and the contact arrives
					// later through OnResumeObj.
					if (type == 1  && pos == 2&&obj.getLabel().equals("所有者")) {
						sp.selactivityarr.clear();
						sp.sel_contactlist.clear();
						Intent it = new Intent();
						it.putExtra("kind", "select_txl");
						it.putExtra("power", 1);
						it.setClass(context, PublicActivity.class);
						context.startActivity(it);
					}
					for (int i = 0; i < obj.getChildarr().size(); i++) {
						Obj_sel_child osc = obj.getChildarr().get(i);
						if (i == pos) {
							osc.setIssel(true);
						} else
							osc.setIssel(false);

					}
					showrightview(obj);
					// In the sort panel a choice applies at once; in the option panel it waits for
					// OK.
					if (showorderview) {
						masker.setVisibility(View.GONE);
						selview.setVisibility(View.GONE);
						listarr.clear();
						page = 0;
						getnote_list();
					}
				}
			});
		}
	}

	@Override
	public void HandlerClick(int viewid) {
		switch (viewid) {

		case R.id.head_add:
			Intent it = new Intent();
			it.putExtra("kind", "crm_gjjl_add");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
			break;
		case R.id.sel_order:
			// A second tap while this panel is open closes it; otherwise selarr switches to this
			// panel's model and the panel opens.
			if (masker.getVisibility() == View.VISIBLE && selface == 1) {
				masker.setVisibility(View.GONE);
				selview.setVisibility(View.GONE);
				crmData.getClick(view, "gjjl", false, false);
				selface = 0;
				showorderview = false;
			} else {
				crmData.getClick(view, "gjjl", false, true);
				selarr = orderarr;
				initview(false);
				masker.setVisibility(View.VISIBLE);
				selview.setVisibility(View.VISIBLE);
				selface = 1;
				showorderview = true;
			}

			break;
		case R.id.sel_option:
			if (masker.getVisibility() == View.VISIBLE && selface == 2) {
				masker.setVisibility(View.GONE);
				selview.setVisibility(View.GONE);
				crmData.getClick(view, "gjjl", false, false);
				selface = 0;
				showorderview = false;
			} else {
				crmData.getClick(view, "gjjl", true, false);
				selarr = optionarr;
				initview(true);
				masker.setVisibility(View.VISIBLE);
				selview.setVisibility(View.VISIBLE);
				selface = 2;
				showorderview = false;
			}
			break;
		case R.id.sel_option_btn_reset:
			// Only reachable from the option panel's button bar, where selarr is optionarr, so
			// this rebuilds the shared option model with every row at its first choice and row 0
			// active; nothing reloads until OK.
			selarr.clear();
			for (int i = 0; i < option_larr.length; i++) {
				Obj_sel_item osi = new Obj_sel_item();
				osi.setLabel(option_larr[i]);
				if (i == 0)
					osi.setIssel(true);
				for (int j = 0; j < option_rarr[i].length; j++) {
					Obj_sel_child osc = new Obj_sel_child();
					osc.setLabel(option_rarr[i][j]);
					if (j == 0)
						osc.setIssel(true);
					osi.getChildarr().add(osc);
				}
				selarr.add(osi);
			}
			initview(true);
			masker.setVisibility(View.VISIBLE);
			selview.setVisibility(View.VISIBLE);
			break;
		// Applies the option choices: closes the panel and reloads from page 0.
		case R.id.sel_option_btn_ok:
			masker.setVisibility(View.GONE);
			selview.setVisibility(View.GONE);
			listarr.clear();
			page = 0;
			getnote_list();
			break;
		// Closing by the masker does not reload; choices already made stay in the models and apply
		// on the next load.
		case R.id.note_sel_masker:
			masker.setVisibility(View.GONE);
			selview.setVisibility(View.GONE);
			break;
		}
	}
}
