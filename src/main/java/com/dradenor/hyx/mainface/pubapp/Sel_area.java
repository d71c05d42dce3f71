/*
 * Lists the areas of one level, province, city or district, fetched from the server, and chains a
 * choice down through the levels. A tap on a province or city finishes this PublicActivity and
 * starts a new select_area screen for the next level, carrying the chosen ids joined by '#' and
 * the area names joined so far. A tap on a district hands the full id and name back through
 * handlerbackobj. The left header button closes the screen.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.content.Intent;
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

public class Sel_area extends BaseView {
    private SourcePanel sp=null;

    /**
     * selid and selresult carry the ids and names chosen at higher levels, level is the level to
     * list, id is the parent whose areas are asked for, and container receives the result views.
     */
    public Sel_area(Context Context, SourcePanel sourcePanel, final String selid,final String selresult,final String level,int id,final LinearLayout container) {
        context = Context;
        sp=sourcePanel;

        JSONObject object = new JSONObject();
        try {
            // Same envelope as the other server calls: an action name plus a data field.
            object.put("action","get_area");
            JSONObject data = new JSONObject();
            data.put("compid", sp.login.getComid());
            data.put("userid", sp.login.getAccount());
            data.put("level", level);
            data.put("id", id);
            // data is sent as a JSON string inside the envelope.
            object.put("data", data.toString());
            Utils.println(object);

            Utils_class.handlerdata(context, sp, object.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject obj) {
                    try {
                        Utils.println(obj);
                        if(obj.getInt("result")==1){
                            JSONArray arr = obj.getJSONArray("data");
                            // An empty array shows the no-data placeholder and no list.
                            if(arr.length()==0){
                                container.addView(Utils.getnull_view(context, R.drawable.work_null, "没有数据"));
                            }else{
                                // Every row is built at once inside a vertical layout in a
                                // ScrollView, with no view recycling.
                                ScrollView scrollview = new ScrollView(context);
                                LinearLayout content = new LinearLayout(context);
                                content.setOrientation(LinearLayout.VERTICAL);
                                scrollview.addView(content);
                                container.addView(scrollview);

                                for(int i=0;i<arr.length();i++){
                                    // Declared final so the row's click listener can read this
                                    // area's id and name.
                                    final JSONObject item = arr.getJSONObject(i);
                                    TextView txt_area = new TextView(context);
                                    // Each row is 50dp high and followed by a 1dp grey divider.
                                    txt_area.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(context,50)));
                                    txt_area.setBackgroundResource(R.drawable.btn_rect_whitegreen);
                                    txt_area.setGravity(Gravity.CENTER_VERTICAL);
                                    txt_area.setPadding(Utils.dp2px(context,10),0,0,0);
                                    txt_area.setText(item.getString("area"));
                                    txt_area.setTextColor(0xff333333);
                                    content.addView(txt_area);

                                    LinearLayout line = new LinearLayout(context);
                                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context,1)));
                                    line.setBackgroundColor(0xffe6e6e6);
                                    content.addView(line);

                                    txt_area.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try{
                                                // Any level other than these three does nothing on
                                                // tap.
                                                if (level.equals("province")) {
                                                    ((PublicActivity) context).finish();
                                                    // The current screen is finished before the next
                                                    // level starts, so only one select screen is open at
                                                    // a time.
                                                    Intent intent = new Intent();
                                                    intent.putExtra("level", "city");
                                                    intent.putExtra("id", item.getInt("id"));
                                                    // A province starts the id chain afresh and drops
                                                    // any incoming selid; for example, province 11 gives
                                                    // "11", then city 1101 gives "11#1101".
                                                    intent.putExtra("selid", "" + item.getInt("id"));
                                                    // Names are joined with no separator, so a province
                                                    // A then city B gives "AB".
                                                    intent.putExtra("selresult", selresult + item.getString("area"));
                                                    intent.putExtra("kind", "select_area");
                                                    intent.setClass(context, PublicActivity.class);
                                                    context.startActivity(intent);
                                                } else if (level.equals("city")) {
                                                    ((PublicActivity) context).finish();
                                                    Intent intent = new Intent();
                                                    intent.putExtra("level", "district");
                                                    intent.putExtra("id", item.getInt("id"));
                                                    // The city id is added to the chain with '#', as in
                                                    // "11#1101".
                                                    intent.putExtra("selid", selid+"#"+item.getInt("id"));
                                                    intent.putExtra("selresult", selresult + item.getString("area"));
                                                    intent.putExtra("kind", "select_area");
                                                    intent.setClass(context, PublicActivity.class);
                                                    context.startActivity(intent);
                                                } else if (level.equals("district")) {
                                                    JSONObject obj = new JSONObject();
                                                    // The final id has three parts, such as
                                                    // "11#1101#110105", and area holds all three names
                                                    // run together.
                                                    obj.put("id", selid+"#"+item.getInt("id"));
                                                    obj.put("area", selresult + item.getString("area"));
                                                    ((PublicActivity) context).handlerbackobj("select_area", obj);
                                                }
                                            }catch (Exception ee){}
                                        }
                                    });
                                }
                            }
                        }else{
                            // On failure both the placeholder and an alert with the server's msg,
                            // or a default text, are shown.
                            container.addView(Utils.getnull_view(context, R.drawable.work_null, "没有数据"));
                            String msg="未知错误";
                            if(obj.has("msg"))msg=obj.getString("msg");
                            Utils_alert.shownoticeview(context,null,msg,false, Gravity.LEFT,10,"确定",null,false,null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {}
    }

    @Override
    public void HandlerClick(int _id) {
        // The left header button closes the screen without returning a choice.
        if(_id==R.id.head_leftbtn){
            ((PublicActivity)context).finish();
        }
    }
}
