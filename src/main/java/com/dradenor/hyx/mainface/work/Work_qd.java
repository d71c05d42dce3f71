/*
 * Shows a pull-to-refresh list of entries fetched from the server and kept in the shared
 * sp.wk_qd_list, with a placeholder when nothing is loaded. getdata posts the action, the paging
 * direction in type and the newest and oldest timestamps seen so far. Its callback merges the
 * returned rows into the shared list, then swaps between the list view and the placeholder inside
 * the container v. Pull down asks for newer rows (type 1), pull up for older rows (type 0), and a
 * tap on the placeholder resets both timestamps and reloads. For the get_my_qd action the shared
 * list is copied into the static mwk_qd_list on construction and put back by clean, so this view
 * can use sp.wk_qd_list without losing its earlier rows.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_qd;
import com.dradenor.hyx.obj.Obj_list_work_qd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_qd extends BaseView {
    /**
     * Static, so it outlives any single instance; it holds the copy of sp.wk_qd_list taken by the
     * constructor for get_my_qd, which clean restores.
     */
    public static ArrayList<Obj_list_work_qd> mwk_qd_list = new ArrayList<>();
    private String action = "";
    private SourcePanel sp;
    private LinearLayout v;

    private PullToRefreshListView listview = null;
    /**
     * Width of each picture cell, computed once in the constructor and handed to every Adt_qd
     * binding.
     */
    private int pic_w = 0;
    /**
     * Largest getTime_action among loaded rows, sent with each request as the newer-row cursor; 0
     * means nothing is loaded yet.
     */
    private double neartime = 0;
    /**
     * Smallest getTime_action among loaded rows, sent with each request as the older-row cursor; 0
     * means unset.
     */
    private double lasttime = 0;
    /**
     * Paging direction for the next request: 1 for a pull-down load of newer rows, 0 for a pull-up
     * load of older rows. The callback reads it again to decide whether rows go to the head or the
     * tail of the list.
     */
    private int type = 1;
    private JSONObject jsontxl = null;

    private Adapter_work_qd adapt = null;
    private LinearLayout null_view;

    public Work_qd(Context context, SourcePanel sp, LinearLayout v,String action) {
        this.context = context;
        this.sp = sp;
        this.v = v;
        this.action = action;
        // Four cells share the screen width minus a 50dp margin; with a 1080px screen and a 150px
        // margin, (1080 - 150) / 4 gives 232 by integer division.
        pic_w = (Utils.getScreenWidth(this.context) - Utils.dp2px(this.context,50)) / 4;
        neartime = 0;
        lasttime = 0;
        // For get_my_qd the current rows are saved into mwk_qd_list and sp.wk_qd_list is emptied,
        // so the fetch below starts from an empty list and clean can restore the saved rows later.
        if (this.action.equals("get_my_qd")) {
            if (this.sp.wk_qd_list != null) {
                mwk_qd_list.clear();
                mwk_qd_list.addAll(this.sp.wk_qd_list);
            }
            this.sp.wk_qd_list.clear();
        }
        getdata("正在获取数据");
    }

    /**
     * Puts the action at the top level and the parameters as a JSON string under data, then hands
     * the request to Utils_class.handlerdata. The initial load and the placeholder tap pass a
     * non-empty maskstr, while pull refreshes pass an empty one. Any exception while building the
     * request is swallowed, so nothing is sent.
     */
    private void getdata(String maskstr) {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("action",action);
            JSONObject obj = new JSONObject();
            obj.put("compid",this.sp.login.getComid());
            obj.put("userid",this.sp.login.getAccount());
            obj.put("type",type);
            obj.put("neartime",neartime);
            obj.put("lasttime",lasttime);
            obj.put("timestamp", System.currentTimeMillis());
            jsob.put("data",obj.toString());
            Utils_class.handlerdata(context, sp, jsob.toString(), maskstr, new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    if (listview != null) {
                        // Ends the pull indicator before parsing, so it stops even when the result
                        // is an error or parsing throws.
                        listview.onRefreshComplete();
                    }
                    try {
                        int res = result.getInt("result");
                        if (res == 1) {
                            JSONArray array = result.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = null;
                                Obj_list_work_qd note = null;
                                // Newer rows are read from the end of the array and each is
                                // inserted at index 0, which keeps the server's order at the head:
                                // rows A, B, C give C, then B C, then A B C ahead of the old rows.
                                // Older rows are appended in array order.
                                if (type == 1) {
                                    obj = array.getJSONObject(array.length() - 1 - i);
                                    note = new Obj_list_work_qd(obj);
                                    sp.wk_qd_list.add(0, note);
                                } else {
                                    obj = array.getJSONObject(i);
                                    note = new Obj_list_work_qd(obj);
                                    sp.wk_qd_list.add(note);
                                }

                                // Widens the loaded time window: with row times 500, 300 and 800,
                                // neartime ends at 800 and lasttime at 300. Zero counts as unset,
                                // so a row whose time is 0 changes neither cursor.
                                long tt = note.getTime_action();
                                if (neartime == 0) {
                                    neartime = tt;
                                } else {
                                    if(tt > neartime){
                                        neartime = tt;
                                    }
                                }
                                if (lasttime == 0) {
                                    lasttime = tt;
                                } else {
                                    if(tt < lasttime){
                                        lasttime = tt;
                                    }
                                }
                            }

                            // The check covers the whole shared list, not just this response, so
                            // an empty page on an already filled list keeps the list view.
                            if (sp.wk_qd_list.size() == 0) {
                                if (listview != null) {
                                    // The list view and adapter are dropped together, so the next
                                    // non-empty result builds both again.
                                    v.removeView(listview);
                                    listview = null;
                                }
                                if (adapt != null) {
                                    adapt = null;
                                }
                                // The placeholder is created and added only once. Its tap handler
                                // resets both cursors, switches to newer-row paging and clears the
                                // shared list, so the reload starts from nothing.
                                if (null_view == null) {
                                    null_view = Utils.getnull_view(context, R.drawable.work_null, "没有数据,点击刷新");
                                    null_view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            neartime = 0;
                                            lasttime = 0;
                                            type = 1;
                                            sp.wk_qd_list.clear();
                                            getdata("正在获取数据");
                                        }
                                    });
                                    v.addView(null_view);
                                }
                            } else {
                                // The placeholder is hidden and detached before any list view is
                                // added, so the container never holds both.
                                if (null_view != null) {
                                    null_view.setVisibility(View.GONE);
                                    v.removeView(null_view);
                                    null_view = null;
                                }

                                if (listview == null) {
                                    listview = new PullToRefreshListView(context);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                                    v.addView(listview);
                                    // BOTH enables the pull-down and pull-up gestures handled just
                                    // below.
                                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                        @Override
                                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                            type = 1;
                                            getdata("");
                                        }

                                        @Override
                                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                            type = 0;
                                            getdata("");
                                        }
                                    });
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Stores the tapped row in sp.obj_list_work_qd, which
                                            // Work_qd_info reads in its constructor, then opens
                                            // PublicActivity with kind work_qd_info.
                                            sp.obj_list_work_qd = sp.wk_qd_list.get(position);
                                            Intent intent = new Intent();
                                            intent.putExtra("kind", "work_qd_info");
                                            intent.setClass(context, PublicActivity.class);
                                            context.startActivity(intent);
                                        }
                                    });

                                    if (adapt == null) {
                                        adapt = new Adapter_work_qd();
                                        listview.setAdapter(adapt);
                                    } else {
                                        adapt.notifyDataSetChanged();
                                    }
                                }

                                // Runs on every non-empty result. The first time it attaches a new
                                // adapter; after that it only notifies the existing one, since the
                                // adapter reads sp.wk_qd_list directly.
                                if (adapt == null) {
                                    adapt = new Adapter_work_qd();
                                    listview.setAdapter(adapt);
                                } else {
                                    adapt.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Any result other than 1 shows the server's msg in a notice dialog,
                            // or a default text when msg is absent.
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
                    }catch(Exception e){
                    }
                }
            });

        }catch(Exception e){}
    }

    /**
     * Reads rows from sp.wk_qd_list by position. getItem returns null and getItemId returns 0, so
     * the click handler above also looks rows up by position.
     */
    public class Adapter_work_qd extends BaseAdapter{
        @Override
        public int getCount() {
            return sp.wk_qd_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when given; item_work_qd is inflated only when there
            // is none.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work_qd, null);
            }
            Obj_list_work_qd obj = sp.wk_qd_list.get(position);
            if(obj!=null) {
                // Adt_qd binds the row into convertView from its constructor. This list passes
                // false, while Work_qd_info passes true to the same binder.
                new Adt_qd(context, Work_qd.this, sp, pic_w, selpicarr, convertView, obj,false);
            }

            return convertView;
        }
    }

    @Override
    public void HandlerClick(int type) {}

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

    @Override
    public void OnReflush(){
        super.OnReflush();
        this.OnResume();
    }

    @Override
    public void OnResume(){
        super.OnResume();
        if(adapt!=null){
            adapt.notifyDataSetChanged();
        }

        if(sp.wk_qd_list.size() == 0) {
            if (listview != null) {
                v.removeView(listview);
                listview = null;
            }

            if (adapt != null) {
                adapt = null;
            }

            if (null_view == null) {
                null_view = Utils.getnull_view(context, R.drawable.work_null, "没有数据,点击刷新");
                null_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        neartime = 0;
                        lasttime = 0;
                        type = 1;
                        sp.wk_qd_list.clear();
                        getdata("正在获取数据");
                    }
                });

                v.addView(null_view);
            }

            null_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clean(){
        super.clean();

        if(this.action.equals("get_my_qd")) {
            this.sp.wk_qd_list.clear();
            this.sp.wk_qd_list.addAll(mwk_qd_list);
        }
    }
}
