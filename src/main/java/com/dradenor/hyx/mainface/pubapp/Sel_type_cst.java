/*
 * Fetches the customer types for the logged-in user's company and fills the given container with
 * one tappable row per type. The constructor builds a "get_cs_type" request and passes it to
 * Utils_class.handlerdata. All views are built inside the complate callback, so the container
 * stays empty until the reply arrives. Tapping a row sends that row's JSON object back through
 * PublicActivity.handlerbackobj under the key "select_cst_type". Both that path and HandlerClick
 * cast context to PublicActivity, so it must be one.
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

public class Sel_type_cst extends BaseView {
    private SourcePanel sp;
	public Sel_type_cst(Context context,SourcePanel sp,final LinearLayout container) {
		this.context=context;
		this.sp=sp;
       JSONObject obj=new JSONObject();
    try{
        obj.put("action","get_cs_type");
        JSONObject dobj=new JSONObject();
        dobj.put("compid",this.sp.login.getComid());
        dobj.put("userid",this.sp.login.getAccount());
        // The inner payload is turned into a string and stored as the value of "data", so the
        // request carries nested JSON as text rather than as an object.
        obj.put("data",dobj.toString());
        Utils.println(obj);
        Utils_class.handlerdata(this.context, this.sp, obj.toString(), "正在获取数据", new Utils_class.Handlerresult(){
            @Override
            public void complate(JSONObject result) {
                try{
                    Utils.println(result);
                    // A result of 1 means success, and "data" then holds an array of objects that
                    // each carry a "cstype" string; any other value goes to the alert branch.
                    if(result.getInt("result")==1){
                        JSONArray datalist=result.getJSONArray("data");
                        // An empty array gets the same placeholder as a failure, but no alert.
                        if(datalist.length()==0){
                            container.addView(Utils.getnull_view(context,R.drawable.work_null,"没有数据"));
                        }else{
                            //可以滚动添加数据
                            ScrollView scrollView = new ScrollView(context);
                            // A ScrollView takes only one direct child, so the rows go into this
                            // vertical layout and that layout becomes the single child.
                            LinearLayout listview = new LinearLayout(context);
                            listview.setOrientation(LinearLayout.VERTICAL);
                            scrollView.addView(listview);
                            container.addView(scrollView);
                            for(int i=0;i<datalist.length();i++){
                                final JSONObject jsonObject = datalist.getJSONObject(i);
                                TextView tv=new TextView(context);
                                // Each row is full width and 50 dp tall; the settings below keep
                                // long names to one line, ending in an ellipsis.
                                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context,50));
                                tv.setLayoutParams(params);
                                tv.setBackgroundResource(R.drawable.btn_rect_whitegreen);
                                tv.setGravity(Gravity.CENTER_VERTICAL);
                                tv.setPadding(Utils.dp2px(context,10),0,0,0);
                                tv.setText(jsonObject.getString("cstype"));
                                tv.setLines(1);
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setTextColor(0xff333333);
                                listview.addView(tv);
                                // A grey strip 1 dp high follows each row as a divider, so n types
                                // give 2n children, counting the last divider.
                                LinearLayout sp_v=new LinearLayout(context);
                                params=new LinearLayout.LayoutParams(LinearLayout.
                                        LayoutParams.MATCH_PARENT, Utils.dp2px(context,1));
                                sp_v.setLayoutParams(params);
                                sp_v.setBackgroundColor(0xffe6e6e6);
                                listview.addView(sp_v);
                                // The listener holds this row's own jsonObject, so row i always
                                // returns entry i.
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //java中的匿名函数中使用的量必须为常量
                                        ((PublicActivity) context).handlerbackobj("select_cst_type",jsonObject);

                                    }
                                });
                            }
                        }
                    }else {
                        //获取数据失败
                        container.addView(Utils.getnull_view(context,R.drawable.work_null,"没有数据"));
                        // Used when the reply has no "msg" field.
                        String msg = "未知错误";
                        if(result.has("msg")){
                            msg=result.getString("msg");
                        }
                        com.raltenex.library.common.Utils_alert.shownoticeview(context, null,msg, false, Gravity.LEFT, 10.0f, "确定", null, false, null);
                    }
                }catch (Exception e){}
            }
        });

       }catch (Exception e){}
	}

	@Override
	public void HandlerClick(int id) {
		// Only the head left button is handled; other ids do nothing.
		if(id==R.id.head_leftbtn){
			((PublicActivity) context).finish();
		}
	}

}
