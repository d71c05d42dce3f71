/*
 * Requests the user's groups from the server and lists them as tappable rows inside the given
 * LinearLayout. The constructor builds a get_sg request whose data field is the company id and
 * account serialized as a JSON string, and Utils_class.handlerdata delivers the reply to complate.
 * A reply with result 1 and a non-empty data array becomes a scrolling list; an empty array, or
 * any other result, shows the shared empty view, and the latter also raises an alert with the
 * server's msg or a default text. Tapping a row returns that row's JSON object to the hosting
 * PublicActivity under "select_source_group".
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @ClassName: Sel_source_group
 * @Description: 库群
 */

public class Sel_source_group extends BaseView {
	private SourcePanel sp = null;

	public Sel_source_group(Context context, final SourcePanel sp, final LinearLayout v) {
		super();
		this.context = context;
		this.sp = sp;
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("action", "get_sg");
			JSONObject data = new JSONObject();
			data.put("compid", this.sp.login.getComid());
			data.put("userid", this.sp.login.getAccount());
			// data is nested as a string, not an object, so the request carries it already
			// serialized.
			jobj.put("data", data.toString());
			Utils.println(jobj);
			Utils_class.handlerdata(context, sp, jobj.toString(), "", new Utils_class.Handlerresult() {
				@Override
				public void complate(JSONObject result) {
					try {
						Utils.println(result);
						if (result.getInt("result") == 1) {
							JSONArray arr = result.getJSONArray("data");
							if (arr.length() == 0) {
								v.addView(Utils.getnull_view(Sel_source_group.this.context, R.drawable.work_null, "没有数据"));
							} else {
								ScrollView main = new ScrollView(Sel_source_group.this.context);
								final LinearLayout ll_main = new LinearLayout(Sel_source_group.this.context);
								ll_main.setOrientation(LinearLayout.VERTICAL);
								main.addView(ll_main);
								v.addView(main);
								for (int i = 0; i < arr.length(); i++) {
									// Captured by the row's listener, so each row returns its own
									// element.
									final JSONObject jsobj = arr.getJSONObject(i);
									TextView btn = new TextView(Sel_source_group.this.context);
									// Each row is a 50dp single-line TextView, ellipsized at the
									// end, followed by a 1dp divider.
									btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											Utils.dp2px(Sel_source_group.this.context, 50)));
									btn.setBackgroundResource(R.drawable.btn_rect_whitegreen);
									btn.setLines(1);
									btn.setEllipsize(TextUtils.TruncateAt.END);
									btn.setGravity(Gravity.CENTER_VERTICAL);
									btn.setPadding(Utils.dp2px(Sel_source_group.this.context, 10), 0, 0, 0);
									btn.setText(jsobj.getString("sgname"));
									btn.setTextColor(0xff333333);
									ll_main.addView(btn);
									LinearLayout line = new LinearLayout(Sel_source_group.this.context);
									line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(Sel_source_group.this.context, 1)));
									line.setBackgroundColor(0xffe6e6e6);
									ll_main.addView(line);
									btn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											((PublicActivity) Sel_source_group.this.context).handlerbackobj("select_source_group", jsobj);
										}
									});
								}
							}
						} else {
							v.addView(Utils.getnull_view(Sel_source_group.this.context, R.drawable.work_null, "没有数据"));
							String msg = "未知错误";
							if (result.has("msg")) {
								msg = result.getString("msg");
							}
							Utils_alert.shownoticeview(Sel_source_group.this.context, null, msg, false, Gravity.LEFT, 10, "确定", null,
									false, null);
						}
					} catch (Exception e) {						
					}
				}
			});			
		} catch (Exception e) {
		}
	}

	@Override
	public void HandlerClick(int viewid) {
		switch (viewid) {
		// The header back button closes the hosting activity without returning a selection.
		case R.id.head_leftbtn:
			((PublicActivity) context).finish();
			break;
		}
	}
}
