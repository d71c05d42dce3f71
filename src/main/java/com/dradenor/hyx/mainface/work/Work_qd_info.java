/*
 * Shows the detail of one entry, with two tabs that list its replies and its likes. The
 * constructor binds the entry through Adt_qd either straight from sp.obj_list_work_qd or, when
 * only sp.obj_notification is set, after getinfo fetches the entry by the notification's type and
 * target. getpldata and getzandata then each request page 0 of their list and append one inflated
 * row per item into their own container. Each also writes the server's total into its tab label
 * and onto the shared entry. The tab listener only toggles which container is visible, and
 * OnReflush empties both containers and loads them again.
 */
package com.dradenor.hyx.mainface.work;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_qd;
import com.dradenor.hyx.obj.Obj_list_work_qd;
import com.dradenor.hyx.obj.Obj_pl;
import com.dradenor.hyx.obj.Obj_zan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_qd_info extends BaseView {
    private SourcePanel sp;
    private int pic_w = 0;
    private Tab_top tabtop;
    /**
     * Two tab descriptors, replies first and likes second; the loaders rewrite these labels and
     * rerun initTabBtn so that the counts appear.
     */
    private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<>();
    private LinearLayout pllistview;
    private WrapView zanlistview;

    /**
     * Totals last reported by the server; each stays 0 until a response carries num_pl or num_zan.
     */
    private int num_pl = 0;
    private int num_zan = 0;

    /**
     * Keeps the last select_txl result received by OnResumeObj.
     */
    private JSONObject jsontxl = null;

    public Work_qd_info(Context context, SourcePanel sp, View v) {
        this.context = context;
        this.sp = sp;
        this.v = v;
        LinearLayout infoview = (LinearLayout) this.v.findViewById(R.id.info_view);
        // Casting context to Activity means this view must be created with an Activity as its
        // context. The show_only_pl extra hides the info_view section.
        if (((Activity) this.context).getIntent().hasExtra("show_only_pl")) {
            infoview.setVisibility(View.GONE);
        }

        pic_w = (Utils.getScreenWidth(this.context) - Utils.dp2px(this.context,50)) / 4;

        tabtop = (Tab_top) this.v.findViewById(R.id.qd_tab_pl);
        pllistview = (LinearLayout) this.v.findViewById(R.id.pl_listview);
        zanlistview = (WrapView)this.v.findViewById(R.id.zan_listview);
        // The reply tab starts selected, so the like container stays hidden until the second tab
        // is picked.
        zanlistview.setVisibility(View.GONE);

        String[] tabstr_arr = new String[]{"回复","赞"};
        for (int i = 0; i < 2; i++) {
            Tab_top.Tab_top_Obj obj = new Tab_top.Tab_top_Obj();
            // Only the first tab starts selected, which matches the visible reply container.
            if (i == 0) {
                obj.setIssel(true);
            }
            obj.setLabel(tabstr_arr[i]);
            obj.setSelcolor(0xff333333);
            obj.setColor(0xff333333);
            obj.setLinecolor(0xff2191f9);
            tablist.add(obj);
        }

        tabtop.initTabBtn(tablist);
        tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {
            @Override
            public void OnSelect(int positon) {
                // Position 0 shows replies; any other position shows likes.
                if (positon == 0) {
                    pllistview.setVisibility(View.VISIBLE);
                    zanlistview.setVisibility(View.GONE);
                } else {
                    pllistview.setVisibility(View.GONE);
                    zanlistview.setVisibility(View.VISIBLE);
                }
            }
        });

        // An entry already in sp.obj_list_work_qd, such as one stored by a tap in Work_qd, is
        // bound at once; a notification alone needs a fetch first; with neither set, nothing
        // loads.
        if(this.sp.obj_list_work_qd == null && this.sp.obj_notification != null){
            getinfo();
        } else if (this.sp.obj_list_work_qd != null) {
            // Binds the entry into the root view v with the binder the list rows use, passing true
            // where the list passes false.
            new Adt_qd(this.context, this, this.sp, this.pic_w, this.selpicarr, this.v, this.sp.obj_list_work_qd, true);

            getpldata();
            getzandata();
        }
    }

    /**
     * Requests get_pull_info for the notification's type and target, stores the obj field of the
     * first returned row as the current entry, then binds it and loads both lists. An empty data
     * array leaves the screen unfilled.
     */
    private void getinfo() {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("action", "get_pull_info");
            JSONObject obj = new JSONObject();
            obj.put("compid", this.sp.login.getComid());
            obj.put("userid", this.sp.login.getAccount());
            obj.put("type", this.sp.obj_notification.getType());
            obj.put("id", this.sp.obj_notification.getTarget());

            jsob.put("data", obj.toString());

            Utils_class.handlerdata(context, sp, jsob.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        int res = result.getInt("result");
                        if (res == 1) {
                            JSONArray array = result.getJSONArray("data");
                            if (array.length() > 0) {
                                // Only the first row is used; any further rows are ignored.
                                JSONObject obj = array.getJSONObject(0);
                                sp.obj_list_work_qd = new Obj_list_work_qd(obj.getJSONObject("obj"));
                                new Adt_qd(context, Work_qd_info.this, sp, pic_w, selpicarr, v, sp.obj_list_work_qd, true);

                                getpldata();
                                getzandata();
                            }
                        } else {
                            String str = "未知错误";
                            if (result.has("msg")) {
                                str = result.getString("msg");
                            }
                            Utils_alert.shownoticeview(context,
                                    null,
                                    str,
                                    false,
                                    Gravity.LEFT,
                                    10,
                                    "确定",
                                    null,
                                    false,
                                    null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void OnReflush() {
        super.OnReflush();
        pllistview.removeAllViews();
        zanlistview.removeAllViews();
        getpldata();
        getzandata();
    }

    /**
     * Requests get_pl with page 0 for the current entry, and no other page is requested here. It
     * needs sp.obj_list_work_qd to be set; otherwise getId throws, the exception is swallowed and
     * no request is sent.
     */
    private void getpldata() {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("action", "get_pl");
            JSONObject obj = new JSONObject();
            obj.put("compid", this.sp.login.getComid());
            obj.put("userid", this.sp.login.getAccount());
            obj.put("targetid", this.sp.obj_list_work_qd.getId());
            obj.put("type",1);
            obj.put("page", 0);
            jsob.put("data", obj.toString());

            Utils_class.handlerdata(context, sp, jsob.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        int res = result.getInt("result");
                        if (res == 1) {
                            JSONObject data = result.getJSONObject("data");
                            JSONArray array = data.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Obj_pl note = new Obj_pl(obj);
                                // Each reply gets the entry's id as its parent before
                                // Work_info_Pinglun binds it into a freshly inflated row.
                                note.setParentid(sp.obj_list_work_qd.getId());

                                View itemv = View.inflate(context, R.layout.item_work_pl, null);
                                new Work_info_Pinglun(context, Work_qd_info.this, sp, itemv, note);
                                pllistview.addView(itemv);
                            }

                            // The count and label change only when the response has num_pl. With
                            // num_pl 3 the first tab shows the reply label followed by 3 in
                            // parentheses, and with 0 it shows the bare label. When the screen was
                            // opened from the list, the entry being updated is the same object
                            // that sp.wk_qd_list holds.
                            if (data.has("num_pl")) {
                                num_pl = data.getInt("num_pl");
                                sp.obj_list_work_qd.setNum_pl(num_pl);
                                if(num_pl > 0){
                                    tablist.get(0).setLabel("回复（" + num_pl + ")");
                                }
                                else{
                                    tablist.get(0).setLabel("回复");
                                }
                                // initTabBtn is called again with the edited list so that the new
                                // label is drawn.
                                tabtop.initTabBtn(tablist);
                            }

                        } else {
                            String str = "未知错误";
                            if (result.has("msg")) {
                                str = result.getString("msg");
                            }
                            Utils_alert.shownoticeview(context,
                                    null,
                                    str,
                                    false,
                                    Gravity.LEFT,
                                    10,
                                    "确定",
                                    null,
                                    false,
                                    null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Works like getpldata but for likes: requests get_love with page 0, appends one Work_info_Zan
     * row per item into the wrapping container, and updates the second tab and num_zan on the
     * entry.
     */
    private void getzandata() {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("action","get_love");
            JSONObject obj = new JSONObject();
            obj.put("compid",this.sp.login.getComid());
            obj.put("userid",this.sp.login.getAccount());
            obj.put("targetid",this.sp.obj_list_work_qd.getId());
            obj.put("type", 1);
            obj.put("page",0);
            jsob.put("data",obj.toString());

            Utils_class.handlerdata(context, sp, jsob.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        int res = result.getInt("result");
                        if (res == 1) {
                            JSONObject data = result.getJSONObject("data");
                            JSONArray array = data.getJSONArray("list");
                            for(int i = 0;i < array.length();i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Obj_zan note = new Obj_zan(obj);
                                View itemv = View.inflate(context,R.layout.item_work_zan,null);
                                new Work_info_Zan(context,sp,itemv,note);
                                zanlistview.addView(itemv);
                            }

                            // Same rule as for replies: with num_zan 5 the second tab shows 5 in
                            // parentheses, and with 0 the plain label.
                            if (data.has("num_zan")) {
                                num_zan = data.getInt("num_zan");
                                sp.obj_list_work_qd.setNum_zan(num_zan);
                                if(num_zan > 0){
                                    tablist.get(1).setLabel("赞（" + num_zan + ")");
                                }
                                else{
                                    tablist.get(1).setLabel("赞");
                                }
                                tabtop.initTabBtn(tablist);
                            }

                        } else {
                            String str = "未知错误";
                            if (result.has("msg")) {
                                str = result.getString("msg");
                            }
                            Utils_alert.shownoticeview(context,
                                    null,
                                    str,
                                    false,
                                    Gravity.LEFT,
                                    10,
                                    "确定",
                                    null,
                                    false,
                                    null);
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }catch(Exception e) {
        }
    }

    @Override
    public void OnResume(){
        super.OnResume();
    }

    @Override
    public void OnResumeObj(String action,Object object){
        super.OnResumeObj(action,object);
        try {
            if (object == null) {
                Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
            } else {
                if (action.equals("select_txl")) {
                    jsontxl = (JSONObject) object;
                    Utils_class.Handler_share(context, sp, 1, jsontxl.getString("id"), jsontxl.getString("targetid"), jsontxl.getString("title"), jsontxl.getString("content"), null);
                }
            }
        }catch(Exception e){}
    }
}
