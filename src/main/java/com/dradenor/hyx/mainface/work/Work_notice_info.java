/*
 * Shows one notice with a reply tab and a like tab, and fills each tab from the server. The
 * constructor sets up the two tabs. If only sp.obj_notification is known, getinfo first fetches
 * the notice into sp.obj_list_work_notice; otherwise the notice already in sp is used. In both
 * cases Adt_notice is built for the notice and then get_pl and get_zan load the two lists. Each
 * list load appends item views and writes the server's count back into the tab label and into
 * sp.obj_list_work_notice. OnReflush clears both lists and loads them again.
 */
package com.dradenor.hyx.mainface.work;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_notice;
import com.dradenor.hyx.obj.Obj_list_work_notice;
import com.dradenor.hyx.obj.Obj_pl;
import com.dradenor.hyx.obj.Obj_zan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告详情
 */
public class Work_notice_info extends BaseView {
    private SourcePanel sp;
    private Tab_top tabtop;
    private LinearLayout pllistview;
    private WrapView zanlistview;
    /**
     * Index 0 is the reply tab and index 1 the like tab; get_pl and get_zan relabel tabs by these
     * indexes and call initTabBtn again, so the order built in the constructor must stay.
     */
    private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<>();
    /**
     * The counts come from the server's num_pl and num_zan fields and stay 0 when a response lacks
     * them.
     */
    private int num_pl = 0;
    private int num_zan = 0;

    public Work_notice_info(Context context , SourcePanel sp , View v)
    {
        this.context = context;
        this.sp = sp;
        this.v = v;

        LinearLayout info_view = (LinearLayout)this.v.findViewById(R.id.info_view);
        // Only whether the key exists is checked, not its value; the cast needs the context to be
        // an Activity.
        if(((Activity)this.context).getIntent().hasExtra("show_only_pl"))
        {
            info_view.setVisibility(View.GONE);
        }

        tabtop = (Tab_top)this.v.findViewById(R.id.notice_tab_pl);
        pllistview = (LinearLayout)this.v.findViewById(R.id.notice_pl_listview);
        zanlistview = (WrapView)this.v.findViewById(R.id.notice_zan_listview);
        // The like list starts hidden because the first tab (ii == 0) is created selected.
        zanlistview.setVisibility(View.GONE);

        String[] strs = {"回复" , "赞"};
        for(int ii = 0 ; ii < strs.length ; ii++)
        {
            Tab_top.Tab_top_Obj tto = new Tab_top.Tab_top_Obj();
            if(ii == 0)
            {
                tto.setIssel(true);
            }
            tto.setLabel(strs[ii]);
            tto.setSelcolor(0xff333333);
            tto.setColor(0xff333333);
            tto.setLinecolor(0xff2191f9);
            tablist.add(tto);
        }
        tabtop.initTabBtn(tablist);
        tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {
            @Override
            public void OnSelect(int position) {
                // Position 0 shows replies; any other position shows likes.
                if(position == 0)
                {
                    pllistview.setVisibility(View.VISIBLE);
                    zanlistview.setVisibility(View.GONE);
                }else{
                    pllistview.setVisibility(View.GONE);
                    zanlistview.setVisibility(View.VISIBLE);
                }
            }
        });


        // When both sp.obj_list_work_notice and sp.obj_notification are null, nothing is requested
        // and both lists stay empty.
        if(this.sp.obj_list_work_notice == null && this.sp.obj_notification != null)
        {
            getinfo();
        }
        else if(this.sp.obj_list_work_notice != null)
        {
            new Adt_notice(this.context , this , this.sp, this.v , this.sp.obj_list_work_notice , true);
            // get_pl and get_zan read sp.obj_list_work_notice.getId(), so they may only run once
            // that field is set.
            get_pl();
            get_zan();
        }
    }

    private void getinfo()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("action", "get_pull_info");
            JSONObject jsondata = new JSONObject();
            jsondata.put("compid" , this.sp.login.getComid());
            jsondata.put("userid", this.sp.login.getAccount());
            jsondata.put("type" , this.sp.obj_notification.getType());
            jsondata.put("id" , this.sp.obj_notification.getTarget());
            // The inner payload is sent as a JSON string inside the outer object, not as a nested
            // object.
            jo.put("data" , jsondata.toString());

            Utils_class.handlerdata(context, sp , jo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject data) {
                    try {
                        int result = data.getInt("result");
                        if(result == 1)
                        {
                            JSONArray arr = data.getJSONArray("data");
                            // Only the first array element is used; an empty array leaves the
                            // notice unset with no message shown.
                            if(arr.length() > 0)
                            {
                                JSONObject jo = arr.getJSONObject(0);
                                // The notice is kept in sp so that get_pl, get_zan and later
                                // refreshes can read its id.
                                sp.obj_list_work_notice = new Obj_list_work_notice(jo.getJSONObject("obj"));

                                new Adt_notice(context, Work_notice_info.this, sp, v, sp.obj_list_work_notice, true);
                                get_pl();
                                get_zan();
                            }

                        }
                        else {
                            String msg = "未知错误";
                            if (data.has("msg")) {
                                msg = data.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    }catch(Exception ex){}
                }
            });
        }catch (Exception ex){}
    }

    private void get_pl()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("action", "get_pl");
            JSONObject jsondata = new JSONObject();
            jsondata.put("compid" , this.sp.login.getComid());
            jsondata.put("userid", this.sp.login.getAccount());
            jsondata.put("targetid" , this.sp.obj_list_work_notice.getId());
            jsondata.put("type" , 5);
            // Only page 0 is requested, so only the first page of replies is shown.
            jsondata.put("page" , 0);
            jo.put("data" , jsondata.toString());

            Utils_class.handlerdata(context, sp , jo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject data) {
                    try {
                        int result = data.getInt("result");
                        if(result == 1)
                        {
                            JSONObject xdata = data.getJSONObject("data");
                            JSONArray arr = xdata.getJSONArray("list");
                            // Each reply gets its own inflated item view, appended after whatever
                            // the container already holds.
                            for(int ii = 0 ; ii < arr.length() ; ii++)
                            {
                                JSONObject jo = arr.getJSONObject(ii);
                                Obj_pl obj = new Obj_pl(jo);
                                // The notice id is recorded as the parent of each reply.
                                obj.setParentid(sp.obj_list_work_notice.getId());

                                View vv = View.inflate(context, R.layout.item_work_pl, null);
                                new Work_info_Pinglun(context, Work_notice_info.this, sp, vv, obj);
                                pllistview.addView(vv);
                            }

                            // The label changes only when num_pl is present; with num_pl 3 it
                            // becomes "回复（3)", and with 0 it goes back to plain "回复".
                            if(xdata.has("num_pl"))
                            {
                                num_pl = xdata.getInt("num_pl");
                                sp.obj_list_work_notice.setNum_pl(num_pl);
                                if(num_pl > 0)
                                {
                                    tablist.get(0).setLabel("回复（"+num_pl+")");
                                }else{
                                    tablist.get(0).setLabel("回复");
                                }
                                // initTabBtn is called with the whole list again so that the new
                                // label is shown.
                                tabtop.initTabBtn(tablist);
                            }
                        }
                        else {
                            String msg = "未知错误";
                            if (data.has("msg")) {
                                msg = data.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    }catch(Exception ex){}
                }
            });
        }catch (Exception ex){}
    }

    private void get_zan()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("action", "get_love");
            JSONObject jsondata = new JSONObject();
            jsondata.put("compid" , this.sp.login.getComid());
            jsondata.put("userid", this.sp.login.getAccount());
            jsondata.put("targetid" , this.sp.obj_list_work_notice.getId());
            jsondata.put("type" , 5);
            // As with replies, only page 0 of likes is requested.
            jsondata.put("page" , 0);
            jo.put("data" , jsondata.toString());

            Utils_class.handlerdata(context, sp , jo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject data) {
                    try {
                        int result = data.getInt("result");
                        if(result == 1)
                        {
                            JSONObject xdata = data.getJSONObject("data");
                            JSONArray arr = xdata.getJSONArray("list");
                            for(int ii = 0 ; ii < arr.length() ; ii++)
                            {
                                JSONObject jo = arr.getJSONObject(ii);
                                Obj_zan obj = new Obj_zan(jo);

                                View vv = View.inflate(context, R.layout.item_work_zan, null);
                                new Work_info_Zan(context, sp, vv, obj);
                                // Like items go into the WrapView, appended after any existing
                                // children.
                                zanlistview.addView(vv);
                            }

                            // With num_zan 5 the second tab becomes "赞（5)", and with 0 it is plain
                            // "赞"; the count is also stored on the shared notice object.
                            if(xdata.has("num_zan"))
                            {
                                num_zan = xdata.getInt("num_zan");
                                sp.obj_list_work_notice.setNum_zan(num_zan);
                                if(num_zan > 0)
                                {
                                    tablist.get(1).setLabel("赞（"+num_zan+")");
                                }else{
                                    tablist.get(1).setLabel("赞");
                                }
                                tabtop.initTabBtn(tablist);
                            }
                        }
                        else {
                            String msg = "未知错误";
                            if (data.has("msg")) {
                                msg = data.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    }catch(Exception ex){}
                }
            });
        }catch (Exception ex){}
    }

    @Override
    public void HandlerClick(int id)
    {

    }

    public void onResume() {

    }

    @Override
    public void OnReflush() {
        super.OnReflush();

        // Both loaders append with addView, so without this clearing each refresh would show every
        // item twice. Refresh also needs sp.obj_list_work_notice to be set already.
        pllistview.removeAllViews();
        zanlistview.removeAllViews();
        get_pl();
        get_zan();
    }
}
