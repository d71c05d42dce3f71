/*
 * Fetches the user's threads with a get_thread request and shows them as a scrolling list of
 * tappable rows in the given LinearLayout. The request data holds company id and account as a
 * serialized JSON string, and handlerdata is given a progress message and calls complate with the
 * reply. With result 1 each element's thread field becomes a row whose tap returns the element to
 * the hosting PublicActivity under "select_thread"; an empty array shows the empty view, and any
 * other result shows it plus an alert carrying msg or a default text.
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

public class Sel_thread extends BaseView {
	private SourcePanel sp = null;

	public Sel_thread(Context context,SourcePanel sp,final LinearLayout v) {
		super();
		this.context=context;
		this.sp=sp;
		JSONObject jobj=new JSONObject();
		try {
			jobj.put("action", "get_thread");
			JSONObject data=new JSONObject();
			data.put("compid", this.sp.login.getComid());
			data.put("userid", this.sp.login.getAccount());
			jobj.put("data", data.toString());
			Utils.println(jobj);
			Utils_class.handlerdata(context, sp, jobj.toString(), "正在获取数据", new Utils_class.Handlerresult() {				
				@Override
				public void complate(JSONObject result) {
					try {
						Utils.println(result);
						// A result other than 1 goes to the else branch below; a missing result
						// key throws and is caught below with nothing added.
						if (result.getInt("result")==1) {
							JSONArray arr=result.getJSONArray("data");
							if (arr.length()==0) {
								v.addView(Utils.getnull_view(Sel_thread.this.context,R.drawable.work_null,"没有销售进程"));
							}else {
								ScrollView main=new ScrollView(Sel_thread.this.context);
								final LinearLayout ll_main=new LinearLayout(Sel_thread.this.context);
								ll_main.setOrientation(LinearLayout.VERTICAL);
								main.addView(ll_main);
								v.addView(main);
								// Rows follow array order; each element adds two children to
								// ll_main, the row and its 1dp divider.
								for(int i=0;i<arr.length();i++){
									// Captured by the listener so the tap returns this element's
									// whole JSON object, not just the shown text.
									final JSONObject jsobj=arr.getJSONObject(i);
									TextView btn=new TextView(Sel_thread.this.context);
									btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.dp2px(Sel_thread.this.context, 50)));
									btn.setBackgroundResource(R.drawable.btn_rect_whitegreen);
									btn.setLines(1);
									btn.setEllipsize(TextUtils.TruncateAt.END);
									btn.setGravity(Gravity.CENTER_VERTICAL);
									btn.setPadding(Utils.dp2px(Sel_thread.this.context, 10), 0, 0, 0);
									btn.setText(jsobj.getString("thread"));
									btn.setTextColor(0xff333333);
									ll_main.addView(btn);
									LinearLayout line=new LinearLayout(Sel_thread.this.context);
									line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(Sel_thread.this.context, 1)));
									line.setBackgroundColor(0xffe6e6e6);
									ll_main.addView(line);
									btn.setOnClickListener(new View.OnClickListener() {								
										@Override
										public void onClick(View arg0) {
											((PublicActivity)Sel_thread.this.context).handlerbackobj("select_thread", jsobj);
										}
									});
								}
							}
						}else {
							v.addView(Utils.getnull_view(Sel_thread.this.context,R.drawable.work_null,"没有销售进程"));
							String msg="未知错误";
							if (result.has("msg")) {
								msg=result.getString("msg");
							}
							Utils_alert.shownoticeview(Sel_thread.this.context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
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
		// Only the header back button is handled; it finishes the hosting activity.
		case R.id.head_leftbtn:
			((PublicActivity)context).finish();
			break;
		}
	}
}
