/*
 * Shows and acts on one customer's detail screen, working on views that are already inflated and
 * passed in. Each OnResume sends a get_customer_info request through Utils_class.handlerdata, and
 * the callback fills the header fields, the label chips and five preview sections: contacts,
 * follow-ups, service visits, reviews and call log. HandlerClick maps tapped view ids to
 * PublicActivity screens, chosen by a "kind" extra, or to server actions: releasing the customer
 * to the pool, handing it over, or listing phone numbers. The hand-over starts a picker, and the
 * picked result comes back through OnResumeObj, which calls handler_jj. The fields lat, lon,
 * address, tel, tels and toucher_name are written by the latest successful fetch and read by later
 * taps, while sp.selcst is shared with other screens and cleared by clean.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.PlayerActivity;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.obj.Obj_location;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户详细资料
 */
public class Crm_cst_org_body extends BaseView {

	/**
	 * Shared panel state. It supplies login ids, the selected customer (selcst), the product
	 * setting, the number-masking flag and selection lists. This class reads it and also writes to
	 * it: it sets the owner and contact name, marks the customer deleted, clears the selection
	 * lists and nulls selcst.
	 */
	private SourcePanel sp;
	/**
	 * Root view for every findViewById call. The preview helpers also look their views up here
	 * each time they run, so it must contain all the ids used in this class.
	 */
	private View v;

	/**
	 * Stay 0, 0 and empty until a fetch succeeds; the map tap in HandlerClick packs whatever they
	 * hold at that moment into an Obj_location.
	 */
	private double lat = 0;
	private double lon = 0;
	private String address = "";
	/**
	 * tel and tels are filled only when the product content type is "1", and toucher_name only
	 * when the response has that key; the cst_og_phone branch builds its contact card from these
	 * three values.
	 */
	private String toucher_name = "";
	private String tel = "";
	private String tels = "";

	/**
	 * Holds the contact object returned by the select_txl picker; its "id" becomes the hand-over
	 * target.
	 */
	private JSONObject jsontxl = null;

	// -----联系人基本信息------
	private LinearLayout tel_v1, tel_v2;
	// 联系人列表
	private LinearLayout toucher_listview;

	/**
	 * Rebuilt by showcalllog on every fetch, one inflated item_calllog row per record.
	 */
	private LinearLayout calllog_listview;
	/**
	 * Hidden unless the product content type is "2", in which case initview makes it visible.
	 */
	private LinearLayout cst_toucher;

	private TextView cst_name;// 客户简称
	private TextView cst_gjsj;// 最近跟进时间
	private TextView cst_khzt;// 客户状态
	private TextView cst_xsjc;// 销售进程
	private TextView cst_ownwer;// 负责人
	private TextView cst_address;// 地图位置
	private TextView cst_tel_usual;// 常用电话
	private TextView cst_tel_db;// 备用电话
	private TextView cst_toucher_num;// 联系人查看全部个数
	private TextView cst_gjjl_num;// 跟进记录查看全部个数
	private TextView cst_fwhf_txt;// 服务回访
	private TextView cst_dp_txt;// 点评
	private TextView cst_calllog_num;// 通话记录

	/**
	 * Button for releasing the customer to the public pool; it starts hidden and only initview can
	 * show it again.
	 */
	private LinearLayout cst_del;

	/**
	 * Container for the label chips; it is cleared and refilled on every successful fetch.
	 */
	private WrapView markview;

	/**
	 * Binds every view once and starts no network work; the data arrives later, when OnResume
	 * calls initview.
	 */
	public Crm_cst_org_body(Context context, SourcePanel sp, View v) {
		this.context = context;
		this.sp = sp;
		this.v = v;
		tel_v1 = (LinearLayout) v.findViewById(R.id.cst_tel_1);
		tel_v2 = (LinearLayout) this.v.findViewById(R.id.cst_tel_2);
		toucher_listview = (LinearLayout) this.v
				.findViewById(R.id.cst_toucher_listview);
		calllog_listview = (LinearLayout) this.v
				.findViewById(R.id.cst_calllog_listview);
		cst_toucher = (LinearLayout) this.v.findViewById(R.id.cst_organize_toucher_view);
		cst_name = (TextView) this.v.findViewById(R.id.cst_name_txt);
		cst_gjsj = (TextView) this.v.findViewById(R.id.cst_gjsj_txt);
		cst_khzt = (TextView) this.v.findViewById(R.id.cst_khzt_txt);
		cst_xsjc = (TextView) this.v.findViewById(R.id.cst_xsjc_txt);
		cst_ownwer = (TextView) this.v.findViewById(R.id.cst_owner_txt);
		cst_address = (TextView) this.v.findViewById(R.id.cst_address_txt);
		cst_tel_usual = (TextView) this.v
				.findViewById(R.id.cst_tel_usual_txt);
		cst_tel_db = (TextView) this.v.findViewById(R.id.cst_tel_db_txt);
		cst_toucher_num = (TextView) this.v.findViewById(R.id.cst_toucher_num);
		cst_gjjl_num = (TextView) this.v.findViewById(R.id.cst_gjjl_num);
		cst_fwhf_txt = (TextView) this.v.findViewById(R.id.cst_fwhf_num);
		cst_dp_txt = (TextView) this.v.findViewById(R.id.cst_dp_num);
		cst_calllog_num = (TextView) this.v.findViewById(R.id.cst_calllog_num);
		cst_del = (LinearLayout) this.v.findViewById(R.id.cst_og_del);
		// Hidden until a fetch proves that the user owns a customer who is not yet signed.
		cst_del.setVisibility(View.GONE);
		markview=(WrapView)this.v.findViewById(R.id.cst_mark);
		// Gives 10 dp of horizontal and vertical spacing between the label chips.
		markview.space_hor=Utils.dip2px(context, 10);
		markview.space_ver=Utils.dip2px(context, 10);
	}

	/**
	 * Requests the customer record and fills the screen from it. The request is an envelope
	 * holding "action" plus a "data" field, and that field carries the parameters as a JSON string
	 * rather than a nested object.
	 */
	private void initview() {
		JSONObject json = new JSONObject();
		try {
			json.put("action", "get_customer_info");
			JSONObject jsondata = new JSONObject();
			jsondata.put("compid", sp.login.getComid());
			jsondata.put("userid", sp.login.getAccount());
			// With no selected customer, an empty id is sent and the request still goes out.
			jsondata
					.put("customerid", sp.selcst == null ? "" : sp.selcst
							.getCustomerid());
			jsondata.put("timestamp", System.currentTimeMillis());
			json.put("data", jsondata.toString());
			// The progress text is passed along with the request; complate receives the parsed
			// server response.
			Utils_class.handlerdata(context, sp, json.toString(), "正在获取信息",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject json) {
							try {
								// A result of 1 means success. Any other value shows the server's
								// "msg" in a one-button notice, or a generic unknown-error text
								// when "msg" is absent.
								if (json.getInt("result") == 1) {
									JSONObject jsondata_cont = json
											.getJSONObject("data");
									// Each get call throws when its key is missing, and the catch
									// below ends the callback silently, so every field after the
									// missing key keeps its earlier contents.
									lat = jsondata_cont.getDouble("lat");
									lon = jsondata_cont.getDouble("lon");
									address = jsondata_cont
											.getString("address");

									cst_name.setText(jsondata_cont
											.getString("cs_name"));
									// A value of 0 means there has been no follow-up, and the text
									// is blanked; any other value is cast to long and passed to
									// Utils.getDateToString as the time.
									double time_near = jsondata_cont
											.getDouble("time_near");
									if (time_near == 0)
										cst_gjsj.setText("");
									else
										cst_gjsj.setText(Utils.getDateToString(
												(long) time_near,
												"yyyy-MM-dd HH:mm"));
									// A status of 1 gives the intention-customer label and 2 the
									// signed-customer label, which also forces the release button
									// hidden. Any other value, including 0, falls to the resource
									// label.
									int sale_Status = jsondata_cont
											.getInt("sale_status");
									if (sale_Status == 1)
										cst_khzt.setText("意向客户");
									else if (sale_Status == 2) {
										cst_khzt.setText("签约客户");
										cst_del.setVisibility(View.GONE);
									} else
										cst_khzt.setText("资源");
									cst_xsjc.setText(jsondata_cont
											.getString("sale_jc"));
									// An optional key. When it is present, the name is also copied
									// onto sp.selcst, which means selcst must be non-null here.
									if (jsondata_cont.has("toucher_name")) {
										toucher_name = jsondata_cont
												.getString("toucher_name");
										sp.selcst.setToucher_name(toucher_name);
									}
									// The release button hidden in the constructor is shown again
									// only for a non-signed customer whose ownerid equals the
									// logged-in account.
									if(sale_Status != 2 && jsondata_cont.has("ownerid")){
										// The release button appears only when ownerid equals the
										// logged-in account; other owners keep it hidden.
										if(jsondata_cont.getString("ownerid").equals(sp.login.getAccount()))
											 cst_del.setVisibility(View.VISIBLE);
									}
									
									// The owner name is written both to sp.selcst and to the
									// screen.
									String owner=jsondata_cont.getString("ownername");
									sp.selcst.setOwner(owner);
									cst_ownwer.setText(owner);
									cst_address.setText(address);

									// Content type "1" shows the customer's own two phone rows,
									// type "2" shows the contacts section instead, and any other
									// value changes neither.
									if (sp.live_entp.getProdContType().equals(
											"1")) {
										tel = jsondata_cont
												.getString("tel_usual");
										tels = jsondata_cont
												.getString("tel_double");
										// An empty number hides its row. A non-empty one is shown
										// through handler_phonenum_hide, which masks it according
										// to sp.isHidden, while the raw value stays in tel for
										// dialing.
										if (tel.length() > 0) {
											tel_v1.setVisibility(View.VISIBLE);
											cst_tel_usual.setText(Utils
													.handler_phonenum_hide(tel,
															sp.isHidden));
										} else
											tel_v1.setVisibility(View.GONE);

										if (tels.length() > 0) {
											tel_v2.setVisibility(View.VISIBLE);
											cst_tel_db
													.setText(Utils
															.handler_phonenum_hide(
																	tels,
																	sp.isHidden));
										} else
											tel_v2.setVisibility(View.GONE);
									} else if (sp.live_entp.getProdContType()
											.equals("2")) {
										cst_toucher
												.setVisibility(View.VISIBLE);
									}
									//-----标签-----
									String label=jsondata_cont.getString("label");
									// Labels are '#'-separated. For example, "#A##B" splits into
									// "", "A", "", "B", and only the two non-empty parts become
									// chips; an empty label yields no chips at all.
									String[] arr_label=label.split("#");
									// Clearing first keeps repeated resumes from stacking
									// duplicate chips.
									markview.removeAllViews();
									for(int i=0;i<arr_label.length;i++){
										if(arr_label[i].equals(""))continue;
										Utils.println(arr_label[i]);
										// Each chip is a 30 dp high wrapper holding a centred,
										// padded TextView. The same LayoutParams instance serves
										// both the wrapper and the text.
										LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utils.dp2px(context, 30));
										LinearLayout ll=new LinearLayout(context);
										ll.setLayoutParams(llp);
										markview.addView(ll);
										
										TextView txt=new TextView(context);
										txt.setLayoutParams(llp);
										txt.setGravity(Gravity.CENTER);
										txt.setPadding(Utils.dp2px(context, 6), 0, Utils.dp2px(context, 6), 0);
										txt.setBackgroundColor(0xccf0f0f0);
										txt.setTextColor(0xff333333);
										txt.setText(arr_label[i]);
										ll.addView(txt);
									}

									// ------联系人列表---------
									JSONArray jsonarr_toucher = jsondata_cont
											.getJSONArray("list_toucher");
									// At most two contacts are drawn, while the count text shows
									// the full toucher_size total after a "|" separator.
									showtoucher(jsonarr_toucher);
									cst_toucher_num.setText("查看全部联系人|"
											+ jsondata_cont.getInt("toucher_size"));

									// -----跟进记录----
									JSONArray jsonarr_gjjl = jsondata_cont
											.getJSONArray("obj_gjjl");
									// Only the first follow-up record is previewed; gjjl_size
									// gives the total.
									showgjjl(jsonarr_gjjl);
									cst_gjjl_num.setText("查看全部记录|"
											+ jsondata_cont.getInt("gjjl_size"));

									// 服务回访
									JSONArray jsonarr_fwhf = jsondata_cont
											.getJSONArray("obj_fwhf");
									showfwhf(jsonarr_fwhf);
									cst_fwhf_txt.setText("查看全部回访|"
											+ jsondata_cont.getInt("fwhf_size"));

									// 点评
									JSONArray jsonarr_dp = jsondata_cont
											.getJSONArray("obj_dp");
									showdp(jsonarr_dp);
									cst_dp_txt.setText("查看全部点评|"
											+ jsondata_cont.getInt("dp_size"));

									// 话单
									JSONArray jsonarr_calllog = jsondata_cont
											.getJSONArray("list_calllg");
									// The response key is spelled "list_calllg", and the total
									// comes from "calllg_size".
									showcalllog(jsonarr_calllog);
									cst_calllog_num.setText("查看全部通话记录|"
											+ jsondata_cont
													.getInt("calllg_size"));

								} else {
									String msg = "未知错误";
									if (json.has("msg"))
										msg = json.getString("msg");
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT,
											10, "确定", null,
											false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

	// 显示联系人
	private void showtoucher(JSONArray jsonarr_toucher) {
		// Draws preview cards for at most the first two array entries. An entry with an empty tel
		// is skipped without a replacement, so an array whose entries are [no-tel, has-tel]
		// produces one card.
		toucher_listview.removeAllViews();
		try {
			for (int i = 0; i < jsonarr_toucher.length() && i <= 1; i++) {
				JSONObject json = jsonarr_toucher.getJSONObject(i);
				String tel = json.getString("tel");
				// Final copies are needed because the click listener reads the id after the loop
				// has moved on.
				final String toucherid = json.getString("toucherid");
				if (tel.equals(""))
					continue;
				// The first '#' part is the usual phone and the second the backup; any further
				// parts are ignored. For example, "111#222" gives two rows.
				final String[] telarr = tel.split("#");
				// 总框
				LinearLayout ll_total = new LinearLayout(context);
				LinearLayout.LayoutParams llp_total = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				ll_total.setLayoutParams(llp_total);
				ll_total.setOrientation(LinearLayout.VERTICAL);
				toucher_listview.addView(ll_total);
				// Tapping the card opens the contact detail screen. The customer id and name are
				// attached only when sp.selcst is non-null.
				ll_total.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Obj_toucher toucher = new Obj_toucher();
						toucher.setToucherid(toucherid);
						if (sp.selcst != null) {
							toucher.setCst_id(sp.selcst.getCustomerid());
							toucher.setCst_name(sp.selcst.getCs_name());
						}
						Intent it = new Intent();
						it.putExtra("kind", "toucher_info");
						it.putExtra("objToucher", toucher);
						it.setClass(context, PublicActivity.class);
						context.startActivity(it);
					}
				});
				TextView txt_toucher = new TextView(context);
				LinearLayout.LayoutParams llp_toucher = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				txt_toucher.setLayoutParams(llp_toucher);
				txt_toucher.setTextColor(0xff333333);
				txt_toucher.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 20), 0,
						Utils.dp2px(context, 20));
				ll_total.addView(txt_toucher);
				txt_toucher.setText(json.getString("nickname") + "|"
						+ json.getString("position"));

				TextView txt1 = new TextView(context);
				LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				txt1.setLayoutParams(llp1);
				txt1.setTextColor(0xff808080);
				txt1.setTextSize(10);
				txt1.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
				txt1.setText("常用电话");
				ll_total.addView(txt1);

				// 第一列
				LinearLayout ll_1 = new LinearLayout(context);
				LinearLayout.LayoutParams llp_1 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				ll_1.setLayoutParams(llp_1);
				ll_1.setPadding(Utils.dp2px(context, 10), 0, Utils.dp2px(context, 10), Utils.dp2px(context, 10));
				ll_1.setOrientation(LinearLayout.HORIZONTAL);
				ll_1.setGravity(Gravity.CENTER_VERTICAL);
				ll_total.addView(ll_1);
				// 电话文本
				LinearLayout.LayoutParams llp_1_txt = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				llp_1_txt.weight = 1;
				TextView txt_1 = new TextView(context);
				txt_1.setLayoutParams(llp_1_txt);
				txt_1.setTextColor(0xff333333);
				txt_1.setText(Utils.handler_phonenum_hide(telarr[0],
						sp.isHidden));
				ll_1.addView(txt_1);
				// 电话布局
				LinearLayout.LayoutParams llp_1_ll_tel = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ImageView img_1 = new ImageView(context);
				img_1.setLayoutParams(llp_1_ll_tel);
				img_1.setBackgroundResource(R.drawable.customer_phone);
				ll_1.addView(img_1);

				// Dials the raw number through Utils_class.handler_call, even though the text
				// beside the icon may be masked.
				img_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils_class
								.handler_call(context, sp, telarr[0]);
					}
				});

				// The backup label and its row are added only when a second '#' part exists.
				if (telarr.length > 1) {
					TextView txt2 = new TextView(context);
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					txt2.setLayoutParams(llp2);
					txt2.setTextColor(0xff808080);
					txt2.setTextSize(10);
					txt2.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
					txt2.setText("备用电话");
					ll_total.addView(txt2);

					// 第二列
					LinearLayout ll_2 = new LinearLayout(context);
					LinearLayout.LayoutParams llp_2 = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					ll_2.setLayoutParams(llp_2);
					ll_2.setPadding(Utils.dp2px(context, 10), 0, Utils.dp2px(context, 10), Utils.dp2px(context, 20));
					ll_2.setOrientation(LinearLayout.HORIZONTAL);
					ll_2.setGravity(Gravity.CENTER_VERTICAL);
					ll_total.addView(ll_2);
					// 电话文本
					LinearLayout.LayoutParams llp_2_txt = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					llp_2_txt.weight = 1;
					TextView txt_2 = new TextView(context);
					txt_2.setLayoutParams(llp_2_txt);
					txt_2.setTextColor(0xff333333);
					txt_2.setText(Utils.handler_phonenum_hide(telarr[1],
							sp.isHidden));
					ll_2.addView(txt_2);
					// 电话布局
					LinearLayout.LayoutParams llp_2_ll_tel = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					ImageView img_2 = new ImageView(context);
					img_2.setLayoutParams(llp_2_ll_tel);
					img_2.setBackgroundResource(R.drawable.customer_phone);
					ll_2.addView(img_2);
					img_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Utils_class
									.handler_call(context, sp, telarr[1]);
						}
					});
				}

				// Adds a 1 dp divider under the first card. The test uses the array length, not
				// whether a second card is actually drawn.
				if (i == 0 && jsonarr_toucher.length() > 1) {
					ImageView img_line = new ImageView(context);
					LinearLayout.LayoutParams llp_line = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, Utils.dp2px(context, 1));
					img_line.setLayoutParams(llp_line);
					img_line.setBackgroundColor(0xffe6e6e6);
					ll_total.addView(img_line);
				}
			}
		} catch (Exception e) {
		}
	}

	// 显示跟进记录
	private void showgjjl(JSONArray jsonarr_gjjl) {
		// An empty array returns before any view changes, so the title, info and click listener
		// keep their layout defaults or their previous state.
		if (jsonarr_gjjl.length() == 0)
			return;
		try {
			TextView cst_gjjl_title = (TextView) v
					.findViewById(R.id.cst_gjjl_title);
			TextView cst_gjjl_info = (TextView) v
					.findViewById(R.id.cst_gjjl_info);
			// Both views are made visible before the text is set; only element 0 is read.
			cst_gjjl_title.setVisibility(View.VISIBLE);
			cst_gjjl_info.setVisibility(View.VISIBLE);
			JSONObject json = jsonarr_gjjl.getJSONObject(0);
			final String gjjlid = json.getString("id");
			cst_gjjl_title.setText(json.getString("nickname") + "|"
					+ Utils.getDateToString(json.getLong("time"),
							"yyyy-MM-dd HH:mm"));
			cst_gjjl_info.setText(json.getString("info"));

			LinearLayout ll = (LinearLayout) v
					.findViewById(R.id.coc_body_gjjl);
			// The listener captures this record's id, so tapping opens the detail screen for the
			// newest shown record.
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("kind", "crm_gjjl_info");
					it.putExtra("gjjlid", gjjlid);
					it.setClass(context, PublicActivity.class);
					context.startActivity(it);
				}
			});

		} catch (Exception e) {
		}
	}

	// 显示服务回访
	private void showfwhf(JSONArray jsonarr_fwhf) {
		// Works the same way as showgjjl, but only the first record's owner line and text are set,
		// and no click listener is attached.
		if (jsonarr_fwhf.length() == 0)
			return;
		try {
			TextView cst_fwhf_title = (TextView) v
					.findViewById(R.id.cst_fwhf_owner);
			TextView cst_fwhf_info = (TextView) v
					.findViewById(R.id.cst_fwhf_info);
			cst_fwhf_title.setVisibility(View.VISIBLE);
			cst_fwhf_info.setVisibility(View.VISIBLE);
			JSONObject json = jsonarr_fwhf.getJSONObject(0);
			cst_fwhf_title.setText(json.getString("nickname") + "|"
					+ Utils.getDateToString(json.getLong("time"),
							"yyyy-MM-dd HH:mm"));
			cst_fwhf_info.setText(json.getString("info"));

		} catch (Exception e) {
		}
	}

	// 显示点评
	private void showdp(JSONArray jsonarr_dp) {
		// Works the same way as showfwhf for reviews: an early return on empty input, and only
		// element 0 is shown.
		if (jsonarr_dp.length() == 0)
			return;
		try {
			TextView cst_dp_title = (TextView) v.findViewById(R.id.cst_dp_title);
			TextView cst_dp_info = (TextView) v.findViewById(R.id.cst_dp_info);
			JSONObject json = jsonarr_dp.getJSONObject(0);
			cst_dp_title.setVisibility(View.VISIBLE);
			cst_dp_info.setVisibility(View.VISIBLE);
			cst_dp_title.setText(json.getString("nickname") + "|"
					+ Utils.getDateToString(json.getLong("time"),
							"yyyy-MM-dd HH:mm"));
			cst_dp_info.setText(json.getString("info"));
		} catch (Exception e) {
		}
	}

	// 显示通话记录
	private void showcalllog(JSONArray jsonarr_calllog) {
		// Clears the rows before the empty check, so an empty response leaves no stale rows
		// behind.
		calllog_listview.removeAllViews();
		if (jsonarr_calllog.length() == 0)
			return;
		try {
			// Filled with every record during the loop. Each play listener captures the same list,
			// and because taps happen after the loop ends, any tap sees all records.
			final ArrayList<Obj_call_history> listarr = new ArrayList<Obj_call_history>();

			for (int i = 0; i < jsonarr_calllog.length(); i++) {
				JSONObject json = jsonarr_calllog.getJSONObject(i);
				final Obj_call_history obj = new Obj_call_history();
				obj.setAccount(sp.login.getAccount());
				// The same "time" value is stored twice: as a double for addtime and, cast to
				// long, as the display date.
				obj.setAddtime(json.getDouble("time"));
				obj.setCallid(json.getString("id"));
				obj.setCh_len(json.getInt("time_len"));
				obj.setCh_name(json.getString("toucher_name"));
				obj.setCh_num(json.getString("call_num"));
				obj.setCh_time_date((long) json.getDouble("time"));
				obj.setCh_type(json.getInt("type"));
				obj.setRecord_path(json.getString("record_path"));

				// A call counts as connected only when its duration is above zero seconds.
				if (obj.getCh_len() > 0)
					obj.setIsconnect(true);
				else
					obj.setIsconnect(false);

				// 填充
				listarr.add(obj);

				// 填充view
				View include = View.inflate(context, R.layout.item_calllog,
						null);
				TextView txt_name = (TextView) include
						.findViewById(R.id.item_cl_name);
				TextView txt_time = (TextView) include
						.findViewById(R.id.item_cl_time);
				TextView txt_num = (TextView) include
						.findViewById(R.id.item_cl_phonenum);
				TextView txt_len = (TextView) include
						.findViewById(R.id.item_cl_len);
				ImageView img_type = (ImageView) include
						.findViewById(R.id.item_cl_icon);
				LinearLayout play = (LinearLayout) include
						.findViewById(R.id.item_cl_playbtn);
				ImageView hasrecord = (ImageView) include
						.findViewById(R.id.item_cl_videoicon);
				calllog_listview.addView(include);

				// -----赋值-----

				// 名称
				if (obj.getCh_name().equals("")) {
					String name = Handler_sql.getContactName(
							context, obj.getCh_num());
					if (!TextUtils.isEmpty(name))
						txt_name.setText(name);
					else
						txt_name.setText("未知");
				} else
					txt_name.setText(obj.getCh_name());
				// 时间
				txt_time.setText(Utils.getDateToString(
						obj.getCh_time_date(), "yyyy-MM-dd HH:mm:ss"));
				txt_num.setText(Utils.handler_phonenum_hide(obj
						.getCh_num(), sp.isHidden));
				// 通话时间处理
				int calllen = obj.getCh_len();
				String str = calllen + "秒";
				if (calllen > 60 && calllen < 3600) {
					int fen = calllen / 60;
					int miao = calllen % 60;
					str = Utils.formatAA(fen) + "分"
							+ Utils.formatAA(miao) + "秒";
				} else if (calllen >= 3600) {
					int shi = calllen / 3600;
					int fen = calllen % 3600 / 60;
					int miao = calllen % 3600 % 60;
					str = shi + "时" + Utils.formatAA(fen)
							+ "分" + Utils.formatAA(miao) + "秒";
				}

				// Types 0 and 2 show a duration text and the play row, with a record icon only
				// when a path exists. Types 1 and 3 hide play and leave the duration text unset,
				// and other types keep the layout defaults.
				if (obj.getCh_type() == 0) {// 呼入
					img_type.setBackgroundResource(R.drawable.call_in);
					play.setVisibility(View.VISIBLE);
					txt_len.setText("呼入" + str);
					if (obj.getRecord_path().equals("")) {
						hasrecord.setVisibility(View.GONE);
					} else {
						hasrecord.setVisibility(View.VISIBLE);
					}
				} else if (obj.getCh_type() == 1) {// 呼入未通话
					play.setVisibility(View.GONE);
					img_type.setBackgroundResource(R.drawable.call_in_un);
				} else if (obj.getCh_type() == 2) {// 呼出
					img_type.setBackgroundResource(R.drawable.call_out);
					play.setVisibility(View.VISIBLE);
					txt_len.setText("呼出" + str);
					if (obj.getRecord_path().equals("")) {
						hasrecord.setVisibility(View.GONE);
					} else {
						hasrecord.setVisibility(View.VISIBLE);
					}
				} else if (obj.getCh_type() == 3) {// 呼出未通话
					play.setVisibility(View.GONE);
					img_type.setBackgroundResource(R.drawable.call_out_un);
				}

				// Builds the playlist from every record that has a path, in list order, and
				// selindex is this record's position within that filtered list. For example, with
				// A(path), B(none), C(path), a tap on C gives soundarr [A, C] and selindex 1.
				play.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int selindex = 0;
						ArrayList<Obj_File> soundarr = new ArrayList<Obj_File>();
						for (int j = 0; j < listarr.size(); j++) {
							Obj_call_history h = listarr.get(j);
							String recordpath = h.getRecord_path();
							if (recordpath.equals(""))
								continue;
							Obj_File file = new Obj_File();
							file.setFile_path(recordpath);
							// Every entry is given file type 2 before being handed to
							// PlayerActivity.
							file.setFile_type(2);

							if (obj.getCallid().equals(h.getCallid()))
								selindex = soundarr.size();

							soundarr.add(file);
						}
						Intent it = new Intent();
						it.putExtra("soundarr", soundarr);
						it.putExtra("title", "通话录音");
						it.putExtra("selindex", selindex);// 选中的录音
						it.setClass(context, PlayerActivity.class);
						context.startActivity(it);
					}
				});
				// set after the listener, since setOnClickListener makes the view clickable
				play.setClickable(!obj.getRecord_path().equals(""));
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void HandlerClick(int id) {
		// Routes a tapped view id. Most branches just open PublicActivity with a "kind" extra, and
		// the three empty branches ignore the tap.
		if (id == R.id.cst_organize_info) {
			Intent it = new Intent();
			it.putExtra("kind", "cst_organize_info");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.coc_body_areabtn) {
			// Before the first successful fetch, this sends 0, 0 and an empty address.
			Obj_location loc = new Obj_location();
			loc.setLat(lat);
			loc.setLon(lon);
			loc.setAddress(address);

			Intent it = new Intent();
			it.putExtra("location", loc);
			it.putExtra("kind", "Crm_cst_showmap");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);

		} else if (id == R.id.coc_body_phone) {

		} else if (id == R.id.coc_body_phones) {

		} else if (id == R.id.coc_body_dp) {

		} else if (id == R.id.head_edit) {
			Intent it = new Intent();
			it.putExtra("kind", "cst_organize_info_edit");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_organize_toucher) {
			Intent it = new Intent();
			it.putExtra("kind", "toucher_list");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_organize_gjjl) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_gjjl");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_organize_fwjl) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_fwjl");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_organize_dp) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_dp");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_organize_calllog) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_calllog");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.crm_og_cst_atoucher) {
			Intent it = new Intent();
			it.putExtra("kind", "toucher_add");
			// Only the add-contact screen receives the customer id; the other add screens get no
			// id extra.
			it.putExtra("cstid",(sp.selcst != null ? sp.selcst
					.getCustomerid() : ""));
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.crm_og_cst_agjjl) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_gjjl_add");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.crm_og_cst_adp) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_dp_add");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_og_phone) {
			// For type "1", one card is built from the stored numbers, but only when tel is
			// non-empty. A backup number without a usual number therefore still leads to the
			// no-contact notice.
			if (sp.live_entp.getProdContType().equals("1")) {
				ArrayList<Obj_toucher> listarr = new ArrayList<Obj_toucher>();
				Obj_toucher obj = new Obj_toucher();
				obj.setToucherid("");
				obj.setPostion("");
				obj.setName(toucher_name);
				if (!tel.equals("")) {
					obj.setTel_usual(tel);
					if (!tels.equals(""))
						obj.setTel_double(tels);
					listarr.add(obj);
				}

				if (listarr.isEmpty()) {
					Utils_alert.shownoticeview(context, null, "该客户尚未添加联系方式",
							false, Gravity.LEFT, 10, "确定",
							null, false, null);
				} else
					Utils_class.showtoucher(context, sp, listarr);
			} else if (sp.live_entp.getProdContType().equals("2")) {
				// For type "2", the contacts are fetched from the server instead, and the list is
				// shown in the callback.
				gettoucher(sp.selcst != null ? sp.selcst.getCustomerid()
						: "");
			}
		} else if (id == R.id.cst_og_jj) {
			// Both selection lists are cleared before the contact picker opens in single-select
			// mode with power 1. The picked contact returns through OnResumeObj under the kind
			// select_txl.
			sp.selactivityarr.clear();
			sp.sel_contactlist.clear();
			Intent it = new Intent();
			it.putExtra("power", 1);
			it.putExtra("kind", "select_txl");
			it.putExtra("selnum", "onlyone");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_og_gj) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_gjjl_add");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_og_dp) {
			Intent it = new Intent();
			it.putExtra("kind", "crm_dp_add");
			it.setClass(context, PublicActivity.class);
			context.startActivity(it);
		} else if (id == R.id.cst_og_del) {
			// A two-button confirmation; only the confirm label triggers the release request.
			Utils_alert.shownoticeview(context, null, "确定将该客户放入公海？",
					false, Gravity.CENTER, 10, "确定", "取消",
					true, new OnAlertClickListener() {

						@Override
						public void OnClick(String str) {
							if (str.equals("确定"))
								handler_frgh((sp.selcst == null ? ""
										: sp.selcst.getCustomerid()));
						}
					});
		}
	}

	/**
	 * 释放公海
	 * 
	 * @param customerid
	 */
	private void handler_frgh(final String customerid) {
		// Sends join_public for the given customer. On success, confirming the notice marks
		// sp.selcst as deleted and calls handlerback(true), which needs context to be a
		// PublicActivity or the cast throws.
		JSONObject json = new JSONObject();
		try {
			json.put("action", "join_public");
			JSONObject jsondata = new JSONObject();
			jsondata.put("userid", sp.login.getAccount());
			jsondata.put("compid", sp.login.getComid());
			jsondata.put("customerid", customerid);
			json.put("data", jsondata.toString());
			Utils_class.handlerdata(context, sp, json.toString(), "正在提交数据",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject json) {
							try {
								if (json.getInt("result") == 1) {
									String msg = "操作成功";
									if (json.has("msg"))
										msg = json.getString("msg");
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT,
											10, "确定", null,
											false,
											new OnAlertClickListener() {

												@Override
												public void OnClick(String str) {
													if (str.equals("确定")) {
														if (sp.selcst != null)
															sp.selcst
																	.setIsdel(true);
														((PublicActivity) context)
																.handlerback(true);
													}
												}
											});
								} else {
									String msg = "未知错误";
									if (json.has("msg"))
										msg = json.getString("msg");
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT,
											10, "确定", null,
											false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 交接处理 targetid 为被交接人id
	 */
	private void handler_jj(final String customerid, String targetid) {
		// Sends handler_jiaojie with the picked target id. Success and failure are handled the
		// same way as in handler_frgh, including marking the customer deleted and going back.
		JSONObject json = new JSONObject();
		try {
			json.put("action", "handler_jiaojie");
			JSONObject jsondata = new JSONObject();
			jsondata.put("userid", sp.login.getAccount());
			jsondata.put("compid", sp.login.getComid());
			jsondata.put("targetid", targetid);
			jsondata.put("customerid", customerid);
			json.put("data", jsondata.toString());
			Utils_class.handlerdata(context, sp, json.toString(), "正在提交数据",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject json) {
							try {
								if (json.getInt("result") == 1) {
									String msg = "操作成功";
									if (json.has("msg"))
										msg = json.getString("msg");
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT,
											10, "确定", null,
											false,
											new OnAlertClickListener() {

												@Override
												public void OnClick(String str) {
													if (str.equals("确定")) {
														if (sp.selcst != null)
															sp.selcst
																	.setIsdel(true);
														((PublicActivity) context)
																.handlerback(true);
													}
												}
											});
								} else {
									String msg = "未知错误";
									if (json.has("msg"))
										msg = json.getString("msg");
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT,
											10, "确定", null,
											false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

	//联系方式:联系人
	private void gettoucher(String customerid) {
		// Requests only page 0 of the contacts. An empty result shows a no-contact notice;
		// otherwise each item is mapped to an Obj_toucher and passed to Utils_class.showtoucher.
		JSONObject json = new JSONObject();
		try {
			json.put("action", "get_toucher");
			JSONObject jsondata = new JSONObject();
			jsondata.put("userid", sp.login.getAccount());
			jsondata.put("compid", sp.login.getComid());
			jsondata.put("page", 0);
			jsondata.put("customerid", customerid);
			json.put("data", jsondata.toString());
			Utils_class.handlerdata(context, sp, json.toString(), "正在获取联系人",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject json) {
							try {
								if (json.getInt("result") == 1) {
									JSONArray jsonarr = json
											.getJSONArray("data");
									if (jsonarr.length() == 0)
										Utils_alert.shownoticeview(context,
												null, "该客户尚未添加联系人", false,
												Gravity.LEFT,
												10, "确定",
												null, false, null);
									else {
										ArrayList<Obj_toucher> listarr = new ArrayList<Obj_toucher>();
										for (int i = 0; i < jsonarr.length(); i++) {
											JSONObject item = jsonarr
													.getJSONObject(i);
											Obj_toucher toucher = new Obj_toucher();
											toucher.setToucherid(item
													.getString("toucherid"));
											toucher.setPostion(item
													.getString("position"));
											toucher.setName(item
													.getString("nickname"));
											// An empty tel leaves both numbers unset. Otherwise
											// the first '#' part is the usual number and the
											// second, if present, the backup.
											String tel = item.getString("tel");
											if (!tel.equals("")) {
												String[] arr = tel.split("#");
												toucher.setTel_usual(arr[0]);
												if (arr.length > 1)
													toucher.setTel_double(arr[1]);
											}
											listarr.add(toucher);
										}
										Utils_class.showtoucher(
												context, sp, listarr);
									}
								} else {
									String msg = "未知错误";
									if (json.has("msg"))
										msg = json.getString("msg");
									Utils_alert.shownoticeview(context, null,
											msg, false, Gravity.LEFT,
											10, "确定", null,
											false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * The null check runs before the kind test, so a null result of any kind shows the toast and
	 * returns.
	 */
	@Override
	public void OnResumeObj(String kind, Object obj) {
		super.OnResumeObj(kind, obj);
		if (obj == null) {
			Toast.makeText(context, "没有选择任何数据", 1).show();
			return;
		}
		try {
			if (kind.equals("select_txl")) {
				// The picked result must be a JSONObject carrying an "id"; a cast or key failure
				// is swallowed and no hand-over is sent.
				jsontxl = (JSONObject) obj;

				String customerid = sp.selcst == null ? ""
						: sp.selcst.getCustomerid();
				String toaccount = jsontxl == null ? "" : jsontxl
						.getString("id");

				handler_jj(customerid, toaccount);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Refetches on every resume, so changes made on the screens opened from here show up on
	 * return.
	 */
	@Override
	public void OnResume() {
		super.OnResume();
		initview();
	}

	/**
	 * Nulls the shared selected customer after the base cleanup, and later readers of sp.selcst
	 * must handle null.
	 */
	@Override
	public void clean() {
		super.clean();
		sp.selcst = null;
	}

}
