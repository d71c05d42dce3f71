/*
 * Fetches the company's industry list from the server and shows it as tappable rows, returning the
 * tapped entry to the hosting PublicActivity. The constructor sends the request directly, and
 * everything else happens in its callback. An empty array shows the empty-state view, and a
 * non-empty one builds a scrolling column of rows separated by 1dp dividers. A result other than 1
 * shows the empty-state view plus the server message. The container is only added to, never
 * cleared.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class Sel_industry extends BaseView {

    private SourcePanel sp;

    /**
     * The container parameter is not stored in a field; the callback reaches it as a captured
     * parameter.
     */
    public Sel_industry(Context context, SourcePanel sp,LinearLayout container){
        this.context = context;
        this.sp = sp;
        //组织内容
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "get_is");
            JSONObject data_obj = new JSONObject();
            data_obj.put("compid",sp.login.getComid());
            data_obj.put("userid",sp.login.getAccount());
            // data is nested as a JSON string, the same way as in the customer request.
            jsonObject.put("data", data_obj.toString());
            Utils.println(jsonObject);
            Utils_class.handlerdata(this.context, sp, jsonObject.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject jsonObject) {
                    // Any missing key or parsing error is swallowed, leaving whatever rows were
                    // already added.
                    try {
                        Utils.println(jsonObject);
                        int result = jsonObject.getInt("result");
                        if (result == 1){
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() == 0){
                                container.addView(Utils.getnull_view(Sel_industry.this.context, R.drawable.work_null, "没有数据"));
                            }else{
                                // Rows go into a vertical LinearLayout inside the ScrollView
                                // because a ScrollView holds a single direct child.
                                ScrollView scrollView = new ScrollView(Sel_industry.this.context);
                                LinearLayout linearLayout = new LinearLayout(Sel_industry.this.context);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                scrollView.addView(linearLayout);
                                container.addView(scrollView);
                                for (int i=0;i<array.length();i++){
                                    // Final so that the click listener below can return this exact
                                    // JSONObject, including any fields besides isname.
                                    final JSONObject obj = array.getJSONObject(i);
                                    TextView textView = new TextView(Sel_industry.this.context);
                                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(Sel_industry.this.context, 50)));
                                    textView.setBackgroundResource(R.drawable.btn_rect_whitegreen);
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setPadding(Utils.dp2px(Sel_industry.this.context, 10),0,0,0);
                                    textView.setText(obj.getString("isname"));
                                    textView.setLines(1);
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                    textView.setTextColor(0xFF333333);
                                    linearLayout.addView(textView);

                                    LinearLayout vline = new LinearLayout(Sel_industry.this.context);
                                    vline.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(Sel_industry.this.context, 1)));
                                    vline.setBackgroundColor(0xFFe6e6e6);
                                    linearLayout.addView(vline);

                                    // Hands the whole industry object to the activity under the
                                    // key select_industry.
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((PublicActivity) Sel_industry.this.context).handlerbackobj("select_industry",obj);
                                        }
                                    });
                                }
                            }
                        }else{
                            container.addView(Utils.getnull_view(Sel_industry.this.context, R.drawable.work_null, "没有数据"));
                            // Falls back to the unknown-error text when the response carries no
                            // msg.
                            String msg = "未知错误";
                            if (jsonObject.has("msg")){
                                msg = jsonObject.getString("msg");
                            }
                            Utils_alert.shownoticeview(Sel_industry.this.context,null,msg,false,Gravity.LEFT,10,
                                    "确定",null,false,null);
                        }
                    } catch (Exception e){
                    }
                }
            });
        } catch (Exception e){
        }
    }

    /**
     * Only the header's back button is handled; it closes the hosting activity.
     */
    @Override
    public void HandlerClick(int id) {
        if (id == R.id.head_leftbtn){
            ((PublicActivity) context).finish();
        }
    }
}
