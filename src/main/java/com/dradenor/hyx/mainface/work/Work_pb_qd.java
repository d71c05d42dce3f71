/*
 * Builds and submits a check-in record made of a location, a customer, an optional contact, text,
 * up to four photos and one voice recording. The constructor binds the views, then starts a
 * server-time request and a location lookup. HandlerClick opens PublicActivity pickers, and their
 * results come back through OnResumeObj into the selection fields. Submitting runs a chain:
 * validation, an optional prompt to save coordinates, the voice upload, photo uploads one after
 * another, and finally the add_qd request. The recording, the photo list and the resulting
 * customer are shared with other screens through the SourcePanel.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.raltenex.library.PlayerActivity;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.HandlerNet_OSS;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_crm_customer;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_toucher;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Form controller for one check-in; the photo list selpicarr and the context come from BaseView.
 */
public class Work_pb_qd extends BaseView {
	private SourcePanel sp;
	/**
	 * Check-in time. It starts as the device clock and is replaced by the server time when
	 * get_system_time succeeds.
	 */
	private long seltime = 0;
	private LinearLayout srview;
	private TextView srtimetxt, cst_label, area_label, toucher_label,
			timelabel;
	private ImageView jt_sb;
	private EditText info;
	private LinearLayout piclistview;
	private String cstid = "";// 已选择客户id
	private String cst = "";// 已选择的客户
	private Obj_crm_customer sel_cst = null;
	private Obj_toucher obj_toucher = null;// 已选择的联系人
	private PoiItem poiItem = null;// 地址信息
	private JSONObject jsontxl = null;
	/**
	 * Flag sent as rf_addr: 0 by default, set to 1 when the user agrees to store the current
	 * coordinates on a customer that has none.
	 */
	private int rf_addr = 0;
	/**
	 * Position of the next photo to upload in selpicarr; handler_upldpic advances it after each
	 * successful upload.
	 */
	private int index = 0;
	/**
	 * Object paths of the uploaded photos joined with '#', e.g. "A/k1#A/k2" after two uploads,
	 * sent as the pic field.
	 */
	private String filepath = "";

	public Work_pb_qd(Context context, SourcePanel sp, View self) {
		this.context = context;
		this.sp = sp;
		// Clears the shared recording and the photo list so a new form starts empty and does not
		// inherit another screen's attachments.
		sp.obj_record_voice = null;
		selpicarr.clear();
		srview = (LinearLayout) self.findViewById(R.id.pb_qd_srview);
		srview.setVisibility(View.GONE);
		srtimetxt = (TextView) self.findViewById(R.id.pb_qd_sr_time);
		cst_label = (TextView) self.findViewById(R.id.pb_qd_cstlabel);
		area_label = (TextView) self.findViewById(R.id.pb_qd_arealabel);
		toucher_label = (TextView) self.findViewById(R.id.pb_qd_toucherlabel);
		timelabel = (TextView) self.findViewById(R.id.pb_qd_timelabel);
		jt_sb = (ImageView) self.findViewById(R.id.qd_jt_sb);
		info = (EditText) self.findViewById(R.id.work_pb_qd_info);
		piclistview = (LinearLayout) self.findViewById(R.id.pb_qd_piclistview);
		timelabel.setText(Utils.getCurrentTime("yyyy年MM月dd日 HH:mm"));
		this.seltime = System.currentTimeMillis();
		// Asynchronous; until it succeeds, the device time set just above stays in seltime and in
		// the label.
		get_servertime();
		GetArea getArea = new GetArea(this.context);
		getArea.setOnGetArea(new GetArea.OnGetArea() {
			@Override
			public void oncomple(AMapLocation location) {
				// Wraps the located coordinates and the address into a PoiItem so an automatic fix
				// and a map pick are stored the same way; the address goes in the snippet, which
				// is what the label and the address field show.
				poiItem = new PoiItem("", new LatLonPoint(location.getLatitude(),
						location.getLongitude()), "", location.getAddress());
				area_label.setText(poiItem.getSnippet());
			}

			@Override
			public void onerror(int code) {

			}
		});
		// 产品类型为1时不显示人脉信息
		if (this.sp.live_entp.getProdContType().equals("1")) {
			jt_sb.setVisibility(View.GONE);
			toucher_label.setText("");
		}
	}

	/**
	 * Asks the server for its time so the record is not stamped with a possibly wrong device
	 * clock. Failures of JSON building or parsing are swallowed, leaving the device time in place.
	 */
	private void get_servertime() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", "get_system_time");
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("comefrom", "android");
			jsonObject.put("data", data.toString());
			Utils.println(jsonObject);
			Utils_class.handlerdata(this.context, sp, jsonObject.toString(), "",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject json) {
							try {
								Utils.println(json);
								// A result of 1 means success; any other result shows the server
								// msg, or a generic error text when msg is absent.
								if (json.getInt("result") == 1) {
									seltime = json.getLong("servertime");
									timelabel.setText(Utils.getDateToString(seltime,
											"yyyy年MM月dd日 HH:mm"));
								} else {
									String message = json.has("msg") ? json
											.getString("msg") : "未知错误";
									Utils_alert.shownoticeview(context, null,
											message, false, Gravity.LEFT, 10,
											"确定", null, false, null);
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	public void OnResumeObj(String kind, Object obj) {
		super.OnResumeObj(kind, obj);
		// Any picker that returns nothing only shows a notice and changes no selection.
		if (obj == null) {
			Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
			return;
		}
		if (kind.equals("select_cst")) {// 选择客户
			sel_cst = (Obj_crm_customer) obj;
			cstid = sel_cst.getId();
			cst = sel_cst.getCs_name();
			cst_label.setText(sel_cst.getCs_name());
			// 产品类型为1时不显示人脉信息
			if (this.sp.live_entp.getProdContType().equals("1")) {
				toucher_label
						.setText(sel_cst.getToucher_name().equals("") ? "" : sel_cst
								.getToucher_name());
			} else {
				if (obj_toucher != null) {
					obj_toucher = null;
					toucher_label.setText("请选择");
				}
			}
		} else if (kind.equals("sel_toucher")) {
			obj_toucher = (Obj_toucher) obj;
			// A contact without a customer id only updates the contact label and leaves the
			// customer selection unchanged.
			if (!obj_toucher.getCst_id().equals("")) {
				// Replaces the selected customer with one built from the contact's data when none
				// is selected or the ids differ, so customer and contact stay consistent for
				// validation and for the sp.selcst written after success.
				if (sel_cst==null||(sel_cst !=null &&!sel_cst.getId().equals(obj_toucher.getCst_id()))) {
					sel_cst = new Obj_crm_customer();
					sel_cst.setId(obj_toucher.getCst_id());
					sel_cst.setCs_name(obj_toucher.getCst_name());
					sel_cst.setToucher_name(obj_toucher.getName());
					sel_cst.setToucher_id(obj_toucher.getToucherid());
				}
				cstid = obj_toucher.getCst_id();
				cst = obj_toucher.getCst_name();
				cst_label.setText(obj_toucher.getCst_name());
			}
			toucher_label.setText(obj_toucher.getName());
		} else if (kind.equals("select_map")) {
			// A map pick overrides the auto-located address, and the shown time is refreshed to
			// the device clock; seltime itself is not changed here.
			poiItem = (PoiItem) obj;
			// 设置地址、并刷新时间
			area_label.setText(poiItem.getSnippet());
			timelabel.setText(Utils.getCurrentTime("yyyy年MM月dd日 HH:mm"));
		} else if (kind.equals("select_txl")) {
			// Forwarding target; only its "id" is read, in handler_qd.
			jsontxl = (JSONObject) obj;
		}
	}

	@Override
	public void HandlerClick(int id) {
		if (id == R.id.head_rightbtn) {// 完成
			// Checks run in order (address, then customer, then text of at most 500 characters)
			// and stop at the first failure.
			if (poiItem == null) {
				Toast.makeText(this.context, "地址不能为空！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (this.sel_cst == null) {
				Toast.makeText(this.context, "客户不能为空！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (info.getText().toString().length() > 500) {
				Toast.makeText(this.context, "签到内容不能超过500字！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// A latitude or longitude of exactly 0 counts as a customer without coordinates. Both
			// dialog buttons continue to handler_data; only "确定" also sets rf_addr.
			if (poiItem != null
					&& (sel_cst.getLat() == 0 || sel_cst.getLon() == 0)) {
				Utils_alert.shownoticeview(context, null, "当前客户没有坐标信息，是否保存当前坐标？",
						false, Gravity.LEFT, 10, "确定", "取消", false,
						new OnAlertClickListener() {

							@Override
							public void OnClick(String msgkind) {
								if (msgkind.equals("确定")) {
									// 保存当前坐标为客户坐标
									rf_addr = 1;
								}
								handler_data();
							}
						});
			} else {
				handler_data();
			}
		} else if (id == R.id.head_leftbtn) {// 关闭
			((PublicActivity) this.context).finish();
		} else if (id == R.id.pb_qd_time) {
		} else if (id == R.id.pb_qd_sound) {// 语音
			// Only one recording is allowed per check-in; it must be deleted through pb_qd_sr_del
			// before a new one can be recorded.
			if (sp.obj_record_voice != null) {
				Toast.makeText(
						context,
						"当前签到记录已经有录音，不能再传，如要重新上传，请先删除！",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent soundintent = new Intent();
			soundintent.putExtra("kind", "sound_record");
			soundintent.setClass(context, PublicActivity.class);
			context.startActivity(soundintent);
		} else if (id == R.id.pb_qd_camera) {// 拍照
			// Blocks once four photos exist: sizes 0 to 3 still open the camera, so at most four
			// are taken.
			if (selpicarr.size() > 3) {
				Toast.makeText(context, "照片最多上传4张，不能再传！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			((PublicActivity) this.context).handlercamera(0, false);
		} else if (id == R.id.pb_qd_share) {// 分享
			// Clears the shared selection lists so the contact picker starts without earlier
			// choices.
			sp.selactivityarr.clear();
			sp.sel_contactlist.clear();
			Intent txlintent = new Intent();
			txlintent.putExtra("kind", "select_txl");
			txlintent.setClass(context, PublicActivity.class);
			context.startActivity(txlintent);
		} else if (id == R.id.pb_qd_toucher) {// 人脉
			if (this.sp.live_entp.getProdContType().equals("1")) {
				return;
			}
			// The contact list is filtered by cstid, so a customer must be chosen first.
			if (this.sel_cst == null) {
				Toast.makeText(this.context, "请先选择关联客户", Toast.LENGTH_LONG)
						.show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("kind", "sel_toucher");
			intent.putExtra("cstid", this.cstid);
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		} else if (id == R.id.pb_qd_customer) {// 客户
			Intent intent = new Intent();
			intent.putExtra("kind", "select_cst");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		} else if (id == R.id.pb_qd_address) {// 地址
			Intent intent = new Intent();
			intent.putExtra("kind", "select_map");
			intent.setClass(context, PublicActivity.class);
			context.startActivity(intent);
		} else if (id == R.id.pb_qd_srview) {// 播放录音
			if (sp.obj_record_voice != null) {
				// The player takes a list, so the single recording is wrapped in a one-element
				// list and opened at index 0.
				ArrayList<Obj_File> arrlist = new ArrayList<Obj_File>();
				arrlist.add(sp.obj_record_voice);
				Intent intent = new Intent();
				intent.putExtra("soundarr", arrlist);
				intent.putExtra("title", "录音");
				intent.putExtra("selindex", 0);
				intent.setClass(context, PlayerActivity.class);
				context.startActivity(intent);
			} else {
				Toast.makeText(this.context, "没有录音", Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.pb_qd_sr_del) {// 删除录音
			srview.setVisibility(View.GONE);
			sp.obj_record_voice = null;

		}
	}

	/**
	 * Entry of the upload chain. With no OSS client, uploads are skipped and the record is sent at
	 * once. Otherwise the recording goes up first, and only its success continues with the photos.
	 */
	private void handler_data() {
		if (sp.oss == null) {
			handler_qd();
		} else {
			if (sp.obj_record_voice != null) {// 有录音,需要先上传至oss服务器上面
				((PublicActivity) context).showpro("正在上传录音", false);
				new HandlerNet_OSS(sp.oss, sp.obj_record_voice, context, "",
						new String[] { sp.objOss.getRecbucket(),
								Utils_class.getObjectKey(sp, sp.obj_record_voice) })
						.setcomlistener(new HandlerNet_OSS.Handlerossresult() {

							@Override
							public void progress(long current, long total) {

							}

							@Override
							public void fail() {
								((PublicActivity) context).hidepro();
								// On failure the chain stops with the dialog; nothing is sent to
								// the server.
								Utils_alert.shownoticeview(context, null,
										"上传录音错误", false, Gravity.CENTER, 5,
										"确定", null, true, null);
							}

							@Override
							public void complate() {
								// 继续上传图片
								handler_upldpic();
							}
						});
			} else {
				handler_upldpic();
			}
		}
	}

	// 上传所有图片
	private void handler_upldpic() {
		if (index < selpicarr.size()) {
			final Obj_File objFile = selpicarr.get(index);
			((PublicActivity) context).showpro("正在上传图片"
					+ (index + 1) + "/"
					+ selpicarr.size(), false);
			new HandlerNet_OSS(sp.oss, objFile, context, "", sp.objOss.getRecbucket(),
					Utils_class.getObjectKey(sp, objFile))
					.setcomlistener(new HandlerNet_OSS.Handlerossresult() {

						@Override
						public void progress(long current, long total) {

						}

						@Override
						public void fail() {
							((PublicActivity) context).hidepro();
							// A failed photo stops the chain; index and filepath keep the progress
							// reached so far.
							Utils_alert.shownoticeview(context, null,
									"上传图片错误", null, Gravity.CENTER, 5,
									"确定", null, true, null);
						}

						@Override
						public void complate() {
							// The first path is stored bare and later ones are prefixed with '#',
							// so no separator appears at either end.
							if (filepath.equals("")) {
								filepath = sp.recaddr
										+ "/"
										+ Utils_class.getObjectKey(sp,
												objFile);
							} else {
								filepath += "#"
										+ sp.recaddr
										+ "/"
										+ Utils_class.getObjectKey(sp,
												objFile);
							}
							index++;
							handler_upldpic();
						}
					});
		}else {
			handler_qd();
		}
	}

	/**
	 * Sends the add_qd record built from the current selections, then hides the progress dialog
	 * when the reply comes. Errors while building the JSON are swallowed and no request is sent.
	 */
	private void handler_qd() {
		// 数据上传
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", "add_qd");// 添加签到记录
			JSONObject data = new JSONObject();
			data.put("compid", sp.login.getComid());
			data.put("userid", sp.login.getAccount());
			data.put("comefrom", sp.objSystem.getHardware());
			data.put("time", this.seltime);
			// Missing location fields fall back to 0 or an empty string; validation in
			// HandlerClick normally ensures poiItem is set first.
			data.put("lat", poiItem == null ? 0 : poiItem.getLatLonPoint()
					.getLatitude());// 纬度
			data.put("lon", poiItem == null ? 0 : poiItem.getLatLonPoint()
					.getLongitude());// 经度
			data.put("province", poiItem == null ? "" : poiItem
					.getProvinceName());// 省份
			data.put("city", poiItem == null ? "" : poiItem.getCityName());// 城市
			data.put("district", poiItem == null ? "" : poiItem.getAdName());// 区县
			data.put("address", poiItem == null ? "" : poiItem.getSnippet());// 详细地址
			data.put("rf_addr", rf_addr);// 是否刷新客户地址

			data.put("customerid", this.cstid);
			data.put("customer", this.cst);
			data.put("toucherid", obj_toucher == null ? "" : obj_toucher
					.getToucherid());
			data.put("info", info.getText().toString());
			data.put("pic", filepath);
			// Recording path made of recaddr, the recording's add date as yyMMdd, the company id
			// and the file id, e.g. "R/240105/c1/f9"; empty when there is no recording.
			data.put(
					"record",
					sp.obj_record_voice == null ? "" : sp.recaddr
							+ "/"
							+ Utils.getDateToString(
									sp.obj_record_voice.getAddtime(), "yyMMdd")
							+ "/" + sp.login.getComid() + "/"
							+ sp.obj_record_voice.getFileid());
			data.put("record_len",
					sp.obj_record_voice == null ? 0 : sp.obj_record_voice
							.getFile_len());
			data.put("targetid", jsontxl == null ? "" : jsontxl
					.getString("id"));// 转发给某人

			jsonObject.put("data", data.toString());
			((PublicActivity) context).showpro("正在上传信息", false);
			Utils_class.handlerdata(context, sp, jsonObject.toString(), "",
					new Utils_class.Handlerresult() {

						@Override
						public void complate(JSONObject json) {
							try {
								((PublicActivity) context).hidepro();
								Utils.println(json);
								// On success the chosen customer is copied into sp.selcst for the
								// work_qd_over screen, which is opened before this activity
								// finishes.
								if (json.getInt("result") == 1) {
									String message = json.has("msg") ? json
											.getString("msg") : "操作成功";
									Toast.makeText(context, message,
											Toast.LENGTH_LONG).show();
									sp.selcst = new Obj_customer_list();
									sp.selcst.setCs_name(sel_cst.getCs_name());
									sp.selcst.setCustomerid(sel_cst.getId());
									sp.selcst.setToucher_id(sel_cst
											.getToucher_id());
									sp.selcst.setToucher_name(sel_cst
											.getToucher_name());
									Intent sendintent = new Intent();
									sendintent.putExtra("kind", "work_qd_over");
									sendintent
											.setClass(
													context,
													PublicActivity.class);
									context.startActivity(sendintent);
									((PublicActivity) context).finish();
								} else {
									String message = json.has("msg") ? json
											.getString("msg") : "未知错误";
									Utils_alert.shownoticeview(context, null,
											message, false, Gravity.LEFT, 10,
											"确定", null, false, null);
								}
							} catch (Exception e) {
							}
						}
					});

		} catch (Exception e) {
		}
	}

	@Override
	public void handlerphoto(int kind) {
		// Called after the camera or photo handling in BaseView changes selpicarr; the strip is
		// rebuilt to match.
		super.handlerphoto(kind);
		initphotoview();
	}

	/**
	 * Rebuilds the thumbnail strip from selpicarr, 60dp images with a 10dp right gap. A photo
	 * without a cached thumbnail gets one loaded from disk at 100dp and stored on the item.
	 */
	private void initphotoview() {
		piclistview.removeAllViews();
		for (int i = 0; i < selpicarr.size(); i++) {
			ImageView image = new ImageView(context);
			if (selpicarr.get(i).getPicthum() != null) {
				image.setImageBitmap(Utils_Image.toRectPic(selpicarr.get(i)
						.getPicthum()));
			} else {
				selpicarr.get(i).setPicthum(
						Utils_Image.getDisk_thumBit(selpicarr.get(i)
								.getFile_path(), Utils.dip2px(context, 100),
								Utils.dip2px(context, 100)));
			}
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					Utils.dip2px(context, 60), Utils.dip2px(context, 60));
			parentParams.setMargins(0, 0, Utils.dip2px(context, 10), 0);
			image.setLayoutParams(parentParams);
			piclistview.addView(image);
			image.setTag(i);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					// The tag holds an Integer, and Integer.hashCode returns its value, so this
					// recovers the position i of the clicked photo.
					int _selpos = Integer.valueOf(clicked.getTag().hashCode());
					Intent bigpicintent = new Intent();
					bigpicintent.putExtra("kind", "bigimg");
					bigpicintent.putExtra("iscandel", true);
					bigpicintent.putExtra("selindex", _selpos);
					// Drops the cached bitmaps and load state from every photo before the list is
					// passed as a Serializable extra. Thumbnails are then reloaded from disk when
					// the strip is rebuilt.
					for (int i = 0; i < selpicarr.size(); i++) {
						selpicarr.get(i).setPicthum(null);
						selpicarr.get(i).setPicbit(null);
						selpicarr.get(i).setIsload(false);
					}

					bigpicintent.putExtra("sourcelist", (Serializable) selpicarr);
					bigpicintent.setClass(context,
							PublicActivity.class);
					context.startActivity(bigpicintent);
					((PublicActivity) context).overridePendingTransition(
							R.anim.abc_fade_in, R.anim.abc_fade_out);
				}
			});
		}
	}

	/**
	 * Runs when returning from pickers, the recorder or the image viewer. It shows the recording
	 * row with its length in seconds whenever a recording exists, and redraws the photos, which
	 * may have been deleted in the viewer.
	 */
	@Override
	public void OnResume() {
		super.OnResume();
		initphotoview();
		if (sp.obj_record_voice != null) {
			srview.setVisibility(View.VISIBLE);
			srtimetxt.setText("总长" + sp.obj_record_voice.getFile_len() + "秒");
		}
		initphotoview();
	}

	@Override
	public void clean() {
		Utils.println("这里开始释放内存");
		piclistview.removeAllViews();
	}

}
