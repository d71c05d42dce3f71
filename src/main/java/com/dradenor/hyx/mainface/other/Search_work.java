/*
 * Builds a search over work records from a work type, an optional log sub-type, one contact and a
 * date range, then launches PublicActivity with kind "search_work_result" carrying those filters.
 * Each search is also saved in sp.appinfo under the account plus "work" as "#"-joined entries, and
 * each entry holds six "_"-separated fields: type, log type, contact ID, contact name, start and
 * end. OnResume redraws the history rows from that string, and tapping a row replays its saved
 * filters. The contact comes back from a separate picker through OnResumeObj, and the search
 * button stays disabled until a work type is chosen.
 */
package com.dradenor.hyx.mainface.other;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import org.json.JSONObject;

public class Search_work extends BaseView
{
	private SourcePanel sp;// 结构控制器
	private TextView stwork, sperson, strz, sstarttime, sendtime, cleanbtn;
	private LinearLayout trz_view, historyview, ht_title_view;
	private Button searchbtn;
	private JSONObject jsontxl = null;

	public Search_work(Context context, SourcePanel sp, View view)// 构造函数
	{
		this.context = context;
		this.sp = sp;

		this.stwork = (TextView) view.findViewById(R.id.search_type_work);
		this.sperson = (TextView) view.findViewById(R.id.search_person);
		this.strz = (TextView) view.findViewById(R.id.search_type_rz);
		this.sstarttime = (TextView) view.findViewById(R.id.search_start_time);
		this.sendtime = (TextView) view.findViewById(R.id.search_end_time);
		this.cleanbtn = (TextView) view.findViewById(R.id.ht_cleanbtn);
		this.trz_view = (LinearLayout) view.findViewById(R.id.rz_type);
		this.searchbtn = (Button) view.findViewById(R.id.search_btn);
		this.ht_title_view = (LinearLayout) view.findViewById(R.id.ht_title_view);
		this.historyview = (LinearLayout) view.findViewById(R.id.ht_listview);
		this.ht_title_view.setVisibility(View.GONE);

		// Removing the whole history key and redrawing empties the list in place.
		cleanbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor ed = sp.appinfo.edit();
				ed.remove(sp.login.getAccount() + "work");
				ed.commit();
				handler_history();
			}
		});
	}

	/**
	 * Takes the contact picker result: kind "select_txl" brings a JSONObject whose selname and id
	 * become the chosen contact. A null result only shows a toast and keeps the previous choice.
	 */
	public void OnResumeObj(String kind, Object obj)// 刷新方法
	{
		super.OnResumeObj(kind, obj);
		if (obj == null) {
			Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (kind.equals("select_txl")) {
				jsontxl = (JSONObject) obj;
				contactName = jsontxl.getString("selname");
				contactID = jsontxl.getString("id");
				sperson.setText(contactName);
				checkbtn();
			}
		} catch (Exception e) {
		}
	}

	private String contactID = "", contactName = "";
	/**
	 * Label and key arrays are parallel, so one dialog index picks both: itembtnarr[i] labels
	 * typearr[i] and rzitembtnarr[i] labels rzarr[i]. For example, index 2 sets type "rz".
	 */
	private final String[] rzarr = { "all", "mine", "sbd", "tomine", "mycare" },
			rzitembtnarr = { "全部", "我的日志", "下属成员的日志", "提交给我的日志", "我关注的日志" },
			itembtnarr = { "全部", "签到", "日志", "日程", "通知公告" },
			typearr = { "all", "qd", "rz", "rc", "notice" };
	/**
	 * Zero means no bound was chosen; a zero end is replaced by the current time when the search
	 * starts.
	 */
	private long time_start = 0, time_end = 0;
	private String type_rz = "all", type = "";

	public void HandlerClick(int viewid)// 点击方法
	{
		if (viewid == R.id.search_worktype) {
			View view = Utils_alert.getdialoglistview(context, itembtnarr, false, null, 0, new Int_itemselect() {
				@Override
				public void itemselect(int id) {
					Utils_alert.hidealert();
					stwork.setText(itembtnarr[id]);
					type = typearr[id];
					// Index 0 ("all") also resets the log sub-type. Only index 2 (type "rz") shows
					// the sub-type row, and other types hide it but keep the earlier type_rz.
					if (id == 0) {
						trz_view.setVisibility(View.GONE);
						type_rz = "all";
						strz.setText("全部");
					} else if (id == 2) {
						trz_view.setVisibility(View.VISIBLE);
					} else {
						trz_view.setVisibility(View.GONE);
					}
					checkbtn();
				}
			});
			Utils_alert.showdialogview(context, view, 80);
		} else if (viewid == R.id.search_pstype) {
			// The selection lists in sp are cleared so the picker starts empty; it allows one
			// contact, and its result arrives later through OnResumeObj.
			sp.selactivityarr.clear();
			sp.sel_contactlist.clear();
			Intent intent = new Intent();
			intent.putExtra("kind", "select_txl");
			intent.putExtra("power", 1);
			intent.putExtra("selnum", "onlyone");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
			checkbtn();
		} else if (viewid == R.id.search_rztype) {
			View view = Utils_alert.getdialoglistview(context, rzitembtnarr, false, null, 0, new Int_itemselect() {
				@Override
				public void itemselect(int id) {
					Utils_alert.hidealert();
					strz.setText(rzitembtnarr[id]);
					type_rz = rzarr[id];
				}
			});
			Utils_alert.showdialogview(context, view, 80);
		} else if (viewid == R.id.search_starttime) {
			Utils_alert.showalerttime(context, true, false, 0, new Utils_alert.OnTimeModuleClick() {
				@Override
				public void OnResult(int year, int month, int day, int hour, int min) {
					// The picker month is shown and parsed one higher, so month 0 becomes 1. The
					// start bound is midnight of the chosen day.
					int s_month = month + 1;
					sstarttime.setText(year + "年" + s_month + "月" + day + "日");
					time_start = Utils.getStringToDate(year + "-" + s_month + "-" + day + " 00:00", "yyyy-MM-dd HH:mm");
					checkbtn();
				}
			});
		} else if (viewid == R.id.search_endtime) {
			Utils_alert.showalerttime(context, true, false, 0, new Utils_alert.OnTimeModuleClick() {
				@Override
				public void OnResult(int year, int month, int day, int hour, int min) {
					int s_month = month + 1;
					sendtime.setText(year + "年" + s_month + "月" + day + "日");
					// The end bound is 23:59:59 of the chosen day plus 999 ms, the day's last
					// millisecond, so the whole day falls inside the range.
					time_end = Utils.getStringToDate(year + "-" + s_month + "-" + day + " 23:59:59", "yyyy-MM-dd HH:mm:ss")
							+ 999;
					checkbtn();
				}
			});
		} else if (viewid == R.id.search_btn) {
			Intent intent = new Intent();
			intent.putExtra("kind", "search_work_result");
			intent.putExtra("time_start", time_start);
			intent.putExtra("time_end", (time_end == 0) ? System.currentTimeMillis() : time_end);
			intent.putExtra("type_rz", type_rz);
			intent.putExtra("type", type);
			intent.putExtra("contactID", contactID);
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);

			// The new entry goes first, followed by the old entries at indices 0 to 4 that differ
			// from it, so up to six are stored. For example, old "a#b#c#d#e#f" with new "c" gives
			// "c#a#b#d#e". An unset end is stored as 0, not as the current time.
			String str = type + "_" + type_rz + "_" + contactID + "_" + contactName + "_" + time_start + "_" + time_end;
			String[] str_one = sp.appinfo.getString(sp.login.getAccount() + "work", "").split("#");
			String strone = "";
			for (int i = 0; i < str_one.length; i++) {
				if (i <= 4) {
					if (!str_one[i].equals(str)) {
						if (i == 0) {
							strone = str_one[i];
						} else {
							strone = strone + "#" + str_one[i];
						}
					}
				}
			}
			if (!strone.equals("")) {
				strone = str + "#" + strone;
			} else {
				strone = str;
			}
			SharedPreferences.Editor ed = sp.appinfo.edit();
			ed.putString(sp.login.getAccount() + "work", strone);
			ed.commit();
		}
	}

	/**
	 * Only a chosen work type enables search; contact and dates are optional.
	 */
	private void checkbtn() {
		if (!type.equals("")) {
			searchbtn.setEnabled(true);
		} else {
			searchbtn.setEnabled(false);
		}
	}

	public void OnResume()// 刷新方法
	{
		super.OnResume();
		handler_history();
	}

	/**
	 * Rebuilds the rows from the stored string each time. Empty entries and entries that don't
	 * split into exactly six parts are skipped, so a contact name containing "_" drops its entry.
	 */
	private void handler_history() {
		String[] str_one = sp.appinfo.getString(sp.login.getAccount() + "work", "").split("#");
		if (str_one.length == 0) {
			historyview.setVisibility(View.GONE);
			ht_title_view.setVisibility(View.GONE);
		} else {
			historyview.removeAllViews();
			historyview.setVisibility(View.VISIBLE);
			if (str_one.length > 0) {
				for (int i = 0; i < str_one.length; i++) {
					String str = str_one[i];
					if (!str.equals("")) {
						String[] str_a = str.split("_");
						if (str_a.length == 6) {
							final String s_type = str_a[0], s_rztype = str_a[1], s_psid = str_a[2], s_psname = str_a[3],
									s_t_start = str_a[4], s_t_end = str_a[5];
							// Labels come from the parallel arrays through Utils.handler_indexof,
							// and the log sub-type is appended only for type "rz". An empty
							// contact ID shows an all-staff label instead of a name.
							String str_show = (s_type.equals("all")) ? "所有工作" : itembtnarr[Utils.handler_indexof(typearr, s_type)],
									str_rz = (s_type.equals("rz")) ? ((s_rztype.equals("all")) ? "全部日志"
											: rzitembtnarr[Utils
													.handler_indexof(rzarr, s_rztype)])
											: "";
							if (!str_rz.equals("")) {
								str_show = str_show + "+" + str_rz;
							}
							String person = (s_psid.equals("")) ? "所有员工" : s_psname;
							if (!person.equals("")) {
								str_show = str_show + "+" + person;
							}

							// The date text depends on which bounds are set: both give start to
							// end, only end gives end with a before mark, only start gives start
							// to now, and neither gives a before-today label.
							if (!s_t_start.equals("0")) {
								str_show = str_show + "+" + Utils.getDateToString(Long.parseLong(s_t_start), "yyyy-MM-dd");
							}
							if (!s_t_end.equals("0")) {
								if (!s_t_start.equals("0")) {
									str_show = str_show + "至" + Utils.getDateToString(Long.parseLong(s_t_end), "yyyy-MM-dd");
								} else {
									str_show = str_show + "+" + Utils.getDateToString(Long.parseLong(s_t_end), "yyyy-MM-dd") + "前";
								}
							} else {
								if (!s_t_start.equals("0")) {
									str_show = str_show + "至今";
								} else {
									str_show = str_show + "+今日前";
								}
							}
							// A divider goes above the first row and one below every row, so
							// adjacent rows share a single line.
							if (i == 0) {
								ImageView image = new ImageView(context);
								image.setLayoutParams(
										new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 1)));
								image.setBackgroundColor(0xffe6e6e6);
								historyview.addView(image);
							}

							TextView text = new TextView(context);
							text.setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 45)));
							text.setTextColor(0xff808080);
							text.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
							text.setText(str);
							text.setGravity(Gravity.CENTER_VERTICAL);
							historyview.addView(text);
							text.setText(str_show);
							ImageView image = new ImageView(context);
							image.setLayoutParams(
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 1)));
							image.setBackgroundColor(0xffe6e6e6);
							historyview.addView(image);

							// A replay uses the saved fields, and a saved end of 0 again becomes
							// the current time at the moment of the tap.
							text.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.putExtra("kind", "search_work_result");
									intent.putExtra("time_start", Long.parseLong(s_t_start));
									intent.putExtra("time_end", (s_t_end.equals("0"))
											? System.currentTimeMillis()
											: Long.parseLong(s_t_end));
									intent.putExtra("type_rz", s_rztype);
									intent.putExtra("type", s_type);
									intent.putExtra("contactID", s_psid);
									intent.setClass(context, PublicActivity.class);
									context.startActivity(intent);
								}
							});
						}
					}
				}
				// The history title appears only when at least one view was added.
				if (historyview.getChildCount() > 0) {
					ht_title_view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
