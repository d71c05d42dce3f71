/*
 * Loads one customer's details from the server, lays them out as an editable form, and posts the
 * edited values back. The form has two shapes chosen by the enterprise's product content type: "1"
 * gives a 17-row person form and "2" a 14-row organization form, and every step branches on that
 * same value. The constructor builds the scroll container and starts the load. The load's callback
 * fills a label/value map, then inflates one row per entry and records each row's widget in two
 * parallel lists indexed by row number. Picker screens report back through OnResumeObj, which
 * updates the stored selection objects and the matching rows, and the header's right button
 * validates and submits in HandlerClick.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library.module.MyEditText_un_emoji;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Editable customer form; the context given to it is cast to PublicActivity on save and on back,
 * so it must be that activity.
 */
public class Crm_cst_org_info_edit extends BaseView {

	/**
	 * Shared session holder: login supplies the company and account ids, live_entp the product
	 * content type, and selcst the customer being edited.
	 */
	private SourcePanel sp = null;
	private LinearLayout listView = null;

	/**
	 * Maps row number to {label, current value}: keys 0–16 for type 1 and 0–13 for type 2. It is
	 * filled once by the load callback and read while building rows, so map.size() is the row
	 * count.
	 */
	private Map<Integer, String[]> map = new HashMap<Integer, String[]>();
	/**
	 * One entry per row: the value TextView for picker rows and null for typed rows. The index is
	 * the row number, which OnResumeObj and the birthday and gender pickers use directly; for
	 * example, txtarr.get(5) is the birthday row in type 1.
	 */
	private List<TextView> txtarr = new ArrayList<TextView>();
	/**
	 * Mirror of txtarr: the edit box for typed rows and null for picker rows, so HandlerClick
	 * reads row n with inputarr.get(n).
	 */
	private List<MyEditText_un_emoji> inputarr = new ArrayList<MyEditText_un_emoji>();

	/**
	 * Birthday as a number in text form, or "" when unset; it is parsed back to a double for the
	 * picker default and for the save payload.
	 */
	private String birthday = "";
	/**
	 * 0 means unset, 1 male (男), 2 female (女); the gender picker stores position + 1.
	 */
	private int gender = 0;

	// 参数
	private JSONObject json_thread = null;// 销售进程参数
	private JSONObject json_cst_type = null;// 客户类型参数
	private JSONObject json_sg = null;// 资源分组参数
	private JSONObject json_industry = null;
	private JSONObject json_area = null;
	/**
	 * Holds coordinates and address text. It starts from the loaded lat/lon, is replaced when the
	 * map picker returns, and its lat/lon are sent on save.
	 */
	private PoiItem poiItem = null;

	// 参数2
	private String cs_name = "";
	/**
	 * Common and backup phone typed in type 1, kept between validation and the payload.
	 */
	private String tel_us = "";
	private String tel_db = "";

	// 其他
	private String pb_cst_id = "";

	/**
	 * listlayout receives the scroll view; the rows themselves are added to listView by the load's
	 * callback.
	 */
	public Crm_cst_org_info_edit(Context context, SourcePanel sp, LinearLayout listlayout) {
		super();
		this.context = context;
		this.sp = sp;

		ScrollView sv = new ScrollView(context);
		// setFillViewport stretches the child to the scroll view's height when the content is
		// shorter.
		sv.setFillViewport(true);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listlayout.addView(sv);
		listView = new LinearLayout(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setOrientation(LinearLayout.VERTICAL);
		sv.addView(listView);

		getcst_info();
	}

	/**
	 * Requests the customer's details and builds the form rows. Type 1 uses action
	 * get_customer_ps_zl and type 2 get_customer_zl; for any other type no action is put. The data
	 * field is itself a JSON string nested inside the request.
	 */
	private void getcst_info() {
		JSONObject dataarr = new JSONObject();
		try {
			if (sp.live_entp.getProdContType().equals("1")) {
				dataarr.put("action", "get_customer_ps_zl");
			} else if (sp.live_entp.getProdContType().equals("2")) {
				dataarr.put("action", "get_customer_zl");
			}
			JSONObject sjk = new JSONObject();
			sjk.put("compid", sp.login.getComid());
			sjk.put("userid", sp.login.getAccount());
			// With no selected customer, an empty id is sent.
			sjk.put("customerid", sp.selcst == null ? "" : sp.selcst.getCustomerid());
			dataarr.put("data", sjk.toString());

			Utils_class.handlerdata(context, sp, dataarr.toString(), "正在获取信息", new Utils_class.Handlerresult() {

				@Override
				public void complate(JSONObject data) {
					try {
						// Only result 1 builds the form. Any other result shows the server's msg,
						// or 未知错误 when it is absent, and adds no rows.
						if (data.getInt("result") == 1) {
							JSONObject info = data.getJSONObject("data");

							// Preloading the selection objects from the reply means an unchanged
							// record already passes the sale process and resource group checks on
							// save.
							json_cst_type = new JSONObject();
							json_cst_type.put("id", info.getString("ctid"));
							json_cst_type.put("cstype", info.getString("ct"));

							json_sg = new JSONObject();
							json_sg.put("sgid", info.getString("sgid"));
							json_sg.put("sgname", info.getString("sg"));

							// The PoiItem starts from the stored coordinates and address, so a
							// save made without the map picker resends them.
							String address = info.getString("address");
							poiItem = new PoiItem("", new LatLonPoint(info.getDouble("lat"), info.getDouble("lon")),
									"", address);
							if (sp.live_entp.getProdContType().equals("1")) {
								// Reads the raw value so that a JSON null, an empty string or the
								// text "null" all leave birthday empty; otherwise getDouble takes
								// the numeric value.
								Object birthday_temp = info.get("birthday");
								if (!birthday_temp.equals("") && !birthday_temp.equals(null)
										&& !birthday_temp.equals("null")) {
									birthday = String.valueOf(info.getDouble("birthday"));
								} else {
									birthday = "";
								}
								// An empty gender becomes 0; otherwise it is parsed, e.g. "2"
								// gives 2, which row 7 shows as 女.
								gender = info.getString("gender").equals("") ? 0
										: Integer.parseInt(info.getString("gender"));

								json_thread = new JSONObject();
								json_thread.put("threadid", info.getString("sale_jc"));
								json_thread.put("thread", Utils_class.getStrByJson(info, "sale"));

								// Row order here fixes the indices used everywhere else. Rows 2
								// (sale process), 3 (customer type), 5 (birthday), 6 (resource
								// group) and 7 (gender) are pickers; 8 and 9 are phones, 11 is
								// email and 13 is the address.
								map.put(0, new String[] { "客户姓名", Utils_class.getStrByJson(info, "cs_name") });
								map.put(1, new String[] { "单位名称", Utils_class.getStrByJson(info, "organize") });
								map.put(2, new String[] { "销售进程", Utils_class.getStrByJson(info, "sale") });
								map.put(3, new String[] { "客户类型", Utils_class.getStrByJson(info, "ct") });
								map.put(4, new String[] { "职务", Utils_class.getStrByJson(info, "position") });
								// The stored birthday is cast to long and formatted as yyyy-MM-dd
								// for display.
								map.put(5,
										new String[] { "出生日期",
												birthday.equals("") ? ""
														: Utils.getDateToString(
																(long) (Double.parseDouble(birthday)),
																"yyyy-MM-dd") });
								map.put(6, new String[] { "资源分组", Utils_class.getStrByJson(info, "sg") });
								map.put(7,
										new String[] { "性别",
												gender == 0 ? "" : (gender == 1 ? "男" : "女") });
								map.put(8, new String[] { "常用电话", Utils_class.getStrByJson(info, "tel") });
								map.put(9, new String[] { "备用电话", Utils_class.getStrByJson(info, "tels") });
								map.put(10, new String[] { "QQ", Utils_class.getStrByJson(info, "QQ") });
								map.put(11, new String[] { "邮箱", Utils_class.getStrByJson(info, "email") });
								map.put(12, new String[] { "旺旺", Utils_class.getStrByJson(info, "wangwang") });
								map.put(13, new String[] { "联系地址", Utils_class.getStrByJson(info, "address") });
								map.put(14, new String[] { "公司网址", Utils_class.getStrByJson(info, "net") });
								map.put(15, new String[] { "关键字", Utils_class.getStrByJson(info, "keyword") });
								map.put(16, new String[] { "备注", Utils_class.getStrByJson(info, "beizhu") });
							} else if (sp.live_entp.getProdContType().equals("2")) {
								// Registered capital arrives as text with units. 元 is stripped,
								// and a 万 value is scaled by 10000, e.g. "12.5万元" becomes "12.5"
								// and then "125000.0". Without 万, "800元" just becomes "800".
								String money_temp = info.getString("money");
								money_temp = money_temp.replaceAll("元", "");
								if (money_temp.indexOf("万") != -1) {
									money_temp = money_temp.replaceAll("万", "");
									money_temp = String.valueOf(Double.parseDouble(money_temp) * 10000);
								}

								json_thread = new JSONObject();
								json_thread.put("threadid", info.getString("sale_jcid"));
								json_thread.put("thread", info.getString("sale_jc"));

								json_area = new JSONObject();
								json_area.put("id", info.getString("areaid"));
								json_area.put("area", info.getString("area"));

								json_industry = new JSONObject();
								json_industry.put("isid", info.getString("isid"));
								json_industry.put("isname", info.getString("is"));

								// Type 2 rows: 1 (sale process), 2 (customer status), 3
								// (industry), 7 (resource group) and 9 (area) are pickers; 5 is
								// capital, 10 is the address and 13 the remark, which is last.
								map.put(0, new String[] { "客户名称", info.getString("cs_name") });
								map.put(1, new String[] { "销售进程", info.getString("sale_jc") });
								map.put(2, new String[] { "客户状态", info.getString("ct") });
								map.put(3, new String[] { "所属行业", info.getString("is") });
								map.put(4, new String[] { "法人代表", info.getString("name_lr") });
								map.put(5, new String[] { "注册资金", money_temp });
								map.put(6, new String[] { "经营范围", info.getString("range") });
								map.put(7, new String[] { "资源分组", info.getString("sg") });
								map.put(8, new String[] { "公司传真", info.getString("fax") });
								// The # separators are removed only for display; json_area keeps
								// the raw id and name.
								map.put(9, new String[] { "所在地区", info.getString("area").replaceAll("#", "") });
								map.put(10, new String[] { "联系地址", address });
								map.put(11, new String[] { "公司网址", info.getString("net") });
								map.put(12, new String[] { "关键字", info.getString("keyword") });
								map.put(13, new String[] { "备注", info.getString("beizhu") });
							}

							// Each inflated item holds three alternative layouts, and exactly one
							// is made visible per row. Each pass appends exactly one entry to both
							// txtarr and inputarr, which keeps their index equal to i.
							for (int i = 0; i < map.size(); i++) {
								View view = View.inflate(context, R.layout.item_listedit, null);
								LinearLayout item_layout1 = (LinearLayout) view.findViewById(R.id.type_text);
								LinearLayout item_layout2 = (LinearLayout) view.findViewById(R.id.type_select);
								LinearLayout item_layout3 = (LinearLayout) view.findViewById(R.id.type_text_imgbtn);

								// For picker rows, the value text shows 请选择 in grey when empty and
								// the loaded value in dark grey otherwise.
								if ((sp.live_entp.getProdContType().equals("1") && (i == 2 || i == 3 || i == 5 || i == 6 || i == 7))
										|| (sp.live_entp.getProdContType().equals("2") && (i == 1 || i == 2 || i == 3 || i == 7 || i == 9))) {
									item_layout2.setVisibility(View.VISIBLE);
									TextView ts_lb = (TextView) item_layout2.findViewById(R.id.ts_lb);
									TextView ts_info = (TextView) item_layout2.findViewById(R.id.ts_info);
									txtarr.add(ts_info);
									inputarr.add(null);
									ts_lb.setText(map.get(i)[0]);
									if (map.get(i)[1].equals("")) {
										ts_info.setText("请选择");
										ts_info.setTextColor(0xff999999);
									} else {
										ts_info.setText(map.get(i)[1]);
										ts_info.setTextColor(0xff333333);
									}
								} else if ((sp.live_entp.getProdContType().equals("2") && i == 10)
										|| (sp.live_entp.getProdContType().equals("1") && i == 13)) {
									// Address row: a text box plus a map button that opens the
									// select_map screen, whose result arrives in OnResumeObj.
									item_layout3.setVisibility(View.VISIBLE);
									TextView ttb_lb = (TextView) item_layout3.findViewById(R.id.ttb_lb);
									MyEditText_un_emoji ttb_input = (MyEditText_un_emoji) item_layout3.findViewById(R.id.ttb_input);
									ImageView ttb_imgbtn_icon = (ImageView) item_layout3.findViewById(R.id.ttb_imgbtn_icon);
									ttb_imgbtn_icon.setBackgroundResource(R.drawable.work_qd_area);
									LinearLayout ttb_imgbtn = (LinearLayout) item_layout3.findViewById(R.id.ttb_imgbtn);
									ttb_imgbtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.putExtra("kind", "select_map");
											intent.setClass(context, PublicActivity.class);
											context.startActivity(intent);
										}
									});

									txtarr.add(null);
									inputarr.add(ttb_input);
									ttb_lb.setText(map.get(i)[0]);
									ttb_input.setText(map.get(i)[1]);
								} else {
									item_layout1.setVisibility(View.VISIBLE);
									TextView tt_lb = (TextView) item_layout1.findViewById(R.id.tt_lb);
									MyEditText_un_emoji tt_input = (MyEditText_un_emoji) item_layout1.findViewById(R.id.tt_input);

									// Type 1 rows 8 and 9 get a phone keyboard and row 11 an email
									// keyboard; row 10 keeps the layout's default.
									if (sp.live_entp.getProdContType().equals("1")) {
										if (i == 8 || i == 9) {
											tt_input.setInputType(InputType.TYPE_CLASS_PHONE);
										} else if (i == 10) {} else if (i == 11) {
											tt_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
										}
									}
									if (sp.live_entp.getProdContType().equals("2")) {
										if (i == 5) {
											tt_input.setInputType(InputType.TYPE_CLASS_NUMBER);
										}
									}

									txtarr.add(null);
									inputarr.add(tt_input);
									tt_lb.setText(map.get(i)[0]);
									tt_input.setText(map.get(i)[1]);

									// In both types the last row is the remark, which is given
									// five lines.
									if (i == map.size() - 1) {
										tt_input.setLines(5);
									}
								}

								// The divider under the last row is hidden.
								if (i == map.size() - 1) {
									ImageView line_size = (ImageView) view.findViewById(R.id.line_size);
									line_size.setVisibility(View.GONE);
								}
								listView.addView(view);

								// The click listener goes on item_layout2 of every row, hidden or
								// not; the tag carries the row number to the shared handler.
								item_layout2.setTag(i);
								item_layout2.setOnClickListener(new View.OnClickListener() {
									@SuppressWarnings("static-access")
									@Override
									public void onClick(View v) {
										// An Integer's hashCode is its own value, so this recovers
										// i.
										int index = v.getTag().hashCode();

										if (sp.live_entp.getProdContType().equals("1")) {
											if (index == 2) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_thread");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 3) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_cst_type");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 5) {
												// Opens a date picker that defaults to the stored
												// birthday, or 0.0 when none is set.
												Utils_alert.showalerttime(context, true, false,
														birthday.equals("") ? 0.0 : Double
																.parseDouble(birthday),
														new Utils_alert.OnTimeModuleClick() {

															@Override
															public void OnResult(int year, int month, int day,
																	int hour, int minute) {
																// One is added to the month before the yyyy-MM-dd
																// text is built, e.g. year 1990, month 4, day 7
																// gives "1990-05-07".
																month = month + 1;
																String currenttime = year + "-"
																		+ Utils.formatAA(month) + "-"
																		+ Utils.formatAA(day);
																double selecttime = Utils.getStringToDate(
																		currenttime, "yyyy-MM-dd");
																// A date later than now is rejected and nothing is
																// stored.
																if (selecttime > System.currentTimeMillis()) {
																	Toast.makeText(context, "出生日期必须早于当前时间",
																			Toast.LENGTH_LONG).show();
																	return;
																}

																txtarr.get(5).setText(
																		year + "年" + Utils.formatAA(month) + "月"
																				+ Utils.formatAA(day) + "日");
																txtarr.get(5).setTextColor(0xff333333);
																// Stores the parsed timestamp so the save sends what
																// the user picked.
																birthday = String.valueOf(selecttime);
															}
														});
											} else if (index == 6) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_source_group");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 7) {
												String[] bttext = new String[] { "男", "女" };
												View dialoglistview = Utils_alert.getdialoglistview(context,
														bttext, false, null, 0, new Int_itemselect() {

															@Override
															public void itemselect(int position) {
																Utils_alert.hidealert();

																// Position 0 gives 1 (男) and position 1 gives 2 (女).
																gender = position + 1;
																txtarr.get(7).setText(position == 0 ? "男" : "女");
																txtarr.get(7).setTextColor(0xff333333);
															}
														});
												Utils_alert.showdialogview(context, dialoglistview,
														Gravity.BOTTOM);
											}
										} else if (sp.live_entp.getProdContType().equals("2")) {
											if (index == 1) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_thread");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 2) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_cst_type");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 3) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_industry");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 7) {
												Intent intent = new Intent();
												intent.putExtra("kind", "select_source_group");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											} else if (index == 9) {
												// Area selection starts at the province level from
												// id 0, with no prior result.
												Intent intent = new Intent();
												intent.putExtra("level", "province");
												intent.putExtra("id", "0");
												intent.putExtra("selresult", "");
												intent.putExtra("kind", "select_area");
												intent.setClass(context, PublicActivity.class);
												context.startActivity(intent);
											}
										}
									}
								});
							}
						} else {
							// Fallback text when the server gives no message.
							String msg = data.has("msg") ? data.getString("msg") : "未知错误";
							Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
						}
					} catch (Exception e) {}
				}
			});
		} catch (Exception e) {}
	}

	/**
	 * Receives the picker result for the given kind. A null object shows 没有选择任何数据 and leaves all
	 * state unchanged. Each kind replaces its selection object and rewrites the row at the index
	 * fixed in getcst_info, which differs between the two types; for example, select_thread
	 * updates row 2 in type 1 but row 1 in type 2.
	 */
	@Override
	public void OnResumeObj(String kind, Object obj) {
		super.OnResumeObj(kind, obj);
		if (obj == null) {
			Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (sp.live_entp.getProdContType().equals("1")) {
				if (kind.equals("select_thread")) {
					json_thread = (JSONObject) obj;
					txtarr.get(2).setText(json_thread.getString("thread"));
					txtarr.get(2).setTextColor(0xff333333);
				} else if (kind.equals("select_cst_type")) {
					json_cst_type = (JSONObject) obj;
					txtarr.get(3).setText(json_cst_type.getString("cstype"));
					txtarr.get(3).setTextColor(0xff333333);
				} else if (kind.equals("select_source_group")) {
					json_sg = (JSONObject) obj;
					txtarr.get(6).setText(json_sg.getString("sgname"));
					txtarr.get(6).setTextColor(0xff333333);
				} else if (kind.equals("select_map")) {
					// The address row is an edit box, so the map result goes through inputarr; the
					// snippet is its address text.
					poiItem = (PoiItem) obj;
					inputarr.get(13).setText(poiItem.getSnippet());
				}
			} else if (sp.live_entp.getProdContType().equals("2")) {
				if (kind.equals("select_thread")) {
					json_thread = (JSONObject) obj;
					txtarr.get(1).setText(json_thread.getString("thread"));
					txtarr.get(1).setTextColor(0xff333333);
				} else if (kind.equals("select_cst_type")) {
					json_cst_type = (JSONObject) obj;
					txtarr.get(2).setText(json_cst_type.getString("cstype"));
					txtarr.get(2).setTextColor(0xff333333);
				} else if (kind.equals("select_source_group")) {
					json_sg = (JSONObject) obj;
					txtarr.get(7).setText(json_sg.getString("sgname"));
					txtarr.get(7).setTextColor(0xff333333);
				} else if (kind.equals("select_industry")) {
					json_industry = (JSONObject) obj;
					txtarr.get(3).setText(json_industry.getString("isname"));
					txtarr.get(3).setTextColor(0xff333333);
				} else if (kind.equals("select_area")) {
					json_area = (JSONObject) obj;
					txtarr.get(9).setText(json_area.getString("area"));
					txtarr.get(9).setTextColor(0xff333333);
				} else if (kind.equals("select_map")) {
					poiItem = (PoiItem) obj;
					inputarr.get(10).setText(poiItem.getSnippet());
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * The right header button saves and the left button closes the activity. The checks run in a
	 * fixed order and stop at the first failure with a toast: name, organization (type 1 only),
	 * sale process, resource group, then in type 1 the email and the two phones.
	 */
	@Override
	public void HandlerClick(int viewid) {
		if (viewid == R.id.head_rightbtn) {
			// Row 0 is the name box in both types.
			cs_name = inputarr.get(0).getText().toString();
			if (Utils.StringIsNull(cs_name)) {
				if (sp.live_entp.getProdContType().equals("2")) {
					Toast.makeText(context, "客户名称不能为空", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "客户姓名不能为空", Toast.LENGTH_LONG).show();
				}
				return;
			}
			if (sp.live_entp.getProdContType().equals("1")) {
				if (Utils.StringIsNull(inputarr.get(1).getText().toString())) {
					Toast.makeText(context, "单位名称不能为空", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (json_thread == null) {
				Toast.makeText(context, "请选择销售进程", Toast.LENGTH_LONG).show();
				return;
			}
			if (json_sg == null) {
				Toast.makeText(context, "请选择资源分组", Toast.LENGTH_LONG).show();
				return;
			}

			// Email is read only in type 1; type 2 sends no email key.
			String address = "";
			String email = "";
			if (sp.live_entp.getProdContType().equals("2")) {
				address = inputarr.get(10).getText().toString();
			} else if (sp.live_entp.getProdContType().equals("1")) {
				address = inputarr.get(13).getText().toString();
				email = inputarr.get(11).getText().toString();
				// Email is optional; only a non-empty value must pass Utils.isemail.
				if (email.length() > 0 && !Utils.isemail(email)) {
					Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				tel_us = inputarr.get(8).getText().toString();
				tel_db = inputarr.get(9).getText().toString();
				// Each phone is optional and is checked only when non-empty.
				if (!tel_us.equals("")) {
					boolean checkresult = Utils.check_callnum(tel_us);
					if (!checkresult) {
						Toast.makeText(context, "常用电话不正确", Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (!tel_db.equals("")) {
					boolean checkresult = Utils.check_callnum(tel_db);
					if (!checkresult) {
						Toast.makeText(context, "备用电话不正确", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

			// Fields shared by both types go in first; the action and the remaining fields depend
			// on the type.
			JSONObject dataarr = new JSONObject();
			try {
				JSONObject sjk = new JSONObject();
				sjk.put("compid", sp.login.getComid());
				sjk.put("userid", sp.login.getAccount());
				sjk.put("customerid", sp.selcst.getCustomerid());
				sjk.put("cs_name", cs_name);
				sjk.put("sale_jc", json_thread == null ? "" : json_thread.getString("threadid"));
				// Without a PoiItem, both coordinates are sent as 0.0.
				sjk.put("lon", poiItem == null ? 0.0 : poiItem.getLatLonPoint().getLongitude());
				sjk.put("lat", poiItem == null ? 0.0 : poiItem.getLatLonPoint().getLatitude());
				sjk.put("ctid", json_cst_type == null ? "" : json_cst_type.getString("id"));
				sjk.put("sgid", json_sg == null ? "" : json_sg.getString("sgid"));

				if (sp.live_entp.getProdContType().equals("2")) {
					dataarr.put("action", "edit_customer_org");
					sjk.put("isid", (json_industry == null ? "" : json_industry.getString("isid")));
					sjk.put("name_lr", inputarr.get(4).getText().toString());
					sjk.put("money", inputarr.get(5).getText().toString());
					sjk.put("range", inputarr.get(6).getText().toString());
					sjk.put("fax", inputarr.get(8).getText().toString());
					String area = "";// 这个是前往服务器的参数
					if (json_area != null) {
						// Spaces, carriage returns and newlines are stripped from the area id, and
						// if nothing but # signs is left, area stays empty. For example, " # "
						// gives "" while "12#34" is sent as is.
						String area_id = json_area.getString("id").replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "");
						if (!area_id.replaceAll("#", "").equals("")) {
							area = area_id;
						}
					}
					sjk.put("area", area);
					sjk.put("address", address);
					sjk.put("net", inputarr.get(11).getText().toString());
					sjk.put("keyword", inputarr.get(12).getText().toString());
					sjk.put("beizhu", inputarr.get(13).getText().toString());
				} else if (sp.live_entp.getProdContType().equals("1")) {
					dataarr.put("action", "edit_customer_person");
					sjk.put("organize", inputarr.get(1).getText().toString());
					sjk.put("tel", inputarr.get(8).getText().toString());
					sjk.put("tels", inputarr.get(9).getText().toString());
					sjk.put("position", inputarr.get(4).getText().toString());

					// Birthday goes out as a number, or as an empty string when unset; gender is
					// sent as 0, 1 or 2.
					sjk.put("birthday", birthday.length() > 0 ? Double.parseDouble(birthday) : "");
					sjk.put("gender", gender);

					sjk.put("QQ", inputarr.get(10).getText().toString());
					sjk.put("email", email);
					sjk.put("wangwang", inputarr.get(12).getText().toString());

					sjk.put("address", address);
					sjk.put("net", inputarr.get(14).getText().toString());

					sjk.put("keyword", inputarr.get(15).getText().toString());
					sjk.put("beizhu", inputarr.get(16).getText().toString());
				}
				dataarr.put("data", sjk.toString());

				// Result 1 shows the server message (or 操作成功), and pressing 确定 returns to the
				// previous screen with true. Result 2 means the customer is in the public pool.
				// Any other result shows the message.
				Utils_class.handlerdata(context, sp, dataarr.toString(), "正在保存数据",
						new Utils_class.Handlerresult() {
							@Override
							public void complate(JSONObject data) {
								try {
									Utils.println(data);
									final int result = data.getInt("result");
									if (result == 1) {
										String msg = data.has("msg") ? data.getString("msg") : "操作成功";
										Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null,
												false, new OnAlertClickListener() {
													@Override
													public void OnClick(String whichbt) {
														if (whichbt.equals("确定")) {
															((PublicActivity) context).handlerback(true);
														}
													}
												});
									} else if (result == 2) {
										// pb_cst_id is a field so the nested dialog callback can
										// read it; it is reset first so an id from an earlier
										// reply is not reused.
										JSONObject resultdata = data.getJSONObject("data");
										pb_cst_id = "";
										if (resultdata.has("cstid")) {
											pb_cst_id = resultdata.getString("cstid");
										}
										// With no id, only a toast is shown. With an id, the user
										// may retrieve the customer through Handler_ghqh, after
										// which the screen goes back with true.
										if (pb_cst_id.equals("")) {
											Toast.makeText(context, "该客户已在公海中", Toast.LENGTH_LONG).show();
										} else {
											Utils_alert.shownoticeview(context,
															null,
															"该客户已在公海中，是否从公海取回？",
															false,
															Gravity.LEFT,
															10,
															"从公海取回",
															"取消",
															false,
															new OnAlertClickListener() {
																@Override
																public void OnClick(String cbt) {
																	if (cbt.equals("从公海取回")) {
																		Utils_class.Handler_ghqh(context, sp,
																				pb_cst_id,
																				new Utils_class.Handler_result() {
																					@Override
																					public void complate() {
																						((PublicActivity) context).handlerback(true);
																					}
																				});
																	}
																}
															});
										}
									} else {
										String msg = data.has("msg") ? data.getString("msg") : "未知错误";
										Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null,
												false, null);
									}
								} catch (Exception e) {}
							}
						});
			} catch (Exception e) {}
		} else if (viewid == R.id.head_leftbtn) {
			((PublicActivity) context).finish();
		}
	}

	/**
	 * Does nothing on resume; picker results arrive through OnResumeObj.
	 */
	public void onResume() {}
}
