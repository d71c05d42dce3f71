/*
 * Shows the results of a work search as a paged pull-to-refresh list, taking the search filters
 * from the hosting activity's intent extras. The constructor clears the shared result list in
 * SourcePanel, shows an empty placeholder, reads the filters and requests page 0 through getdata.
 * Each successful response appends parsed items to sp.wk_search_list, swaps the placeholder for
 * the list on the first non-empty result, and advances page, so pulling up from the end fetches
 * the next page. Tapping a row copies its payloads into SourcePanel fields and opens
 * PublicActivity with a kind matching the item type.
 */
package com.dradenor.hyx.mainface.other;

import android.app.Activity;
import android.view.Gravity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_notice;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_qd;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rc;
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rz;
import com.dradenor.hyx.obj.Obj_list_work_notice;
import com.dradenor.hyx.obj.Obj_list_work_qd;
import com.dradenor.hyx.obj.Obj_list_work_rc;
import com.dradenor.hyx.obj.Obj_list_work_rz;
import com.dradenor.hyx.obj.Obj_work_all;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search_work_result extends BaseView {
    /**
     * Holds either a placeholder view or the list; removeAllViews is called before each swap so
     * only one of them is shown.
     */
    private LinearLayout container = null;
    private PullToRefreshListView listview = null;//主要控件
    /**
     * Width of one picture column, passed to Adt_qd and Adt_rz: screen width minus 50dp, split
     * into four.
     */
    private int pic_w = 0;
    /**
     * Read with getLong but stored as double, so they are sent to the server as JSON numbers.
     */
    private double time_start = 0, time_end = 0;//开始时间与结束时间
    private String type_rz = "all";
    private String type = "all";
    private String contactID = "";
    /**
     * Zero-based index of the next page to request; it is advanced only after a response whose
     * result is 1.
     */
    private int page = 0;
    /**
     * Created on the first non-empty response; later pages only notify it.
     */
    private Adapter_work_all adapter_work_all = null;
    private SourcePanel sp = null;

    public Search_work_result(Context Context, SourcePanel SP, LinearLayout Container) {
        super();
        context = Context;
        sp = SP;
        container = Container;
        // The list lives in the shared SourcePanel, so it is cleared first; otherwise items from
        // an earlier search would show and row positions would not match the new results.
        sp.wk_search_list.clear();
        // This placeholder stays until a response arrives and replaces it.
        container.addView(Utils.getnull_view(context, R.drawable.work_null, "什么都没有!"));

        // Example: a 1080 px wide screen at density 3 gives 50dp = 150 px, so (1080 - 150) / 4 =
        // 232 px.
        pic_w = (Utils.getScreenWidth(context) - Utils.dp2px(context, 50)) / 4;

        // The context must be an Activity whose intent carries extras; without extras, bundle is
        // null and the reads below throw.
        Bundle bundle = ((Activity) context).getIntent().getExtras();
        time_start = bundle.getLong("time_start");
        time_end = bundle.getLong("time_end");
        // getString gives null for a missing key, and Android's JSONObject.put with a null value
        // leaves that field out of the request.
        type_rz = bundle.getString("type_rz");
        type = bundle.getString("type");
        contactID = bundle.getString("contactID");

        getdata();
    }

    @Override
    public void HandlerClick(int _id) {
    }

    //获取数据
    private void getdata() {
        final JSONObject object = new JSONObject();
        try {
            // The request is an envelope holding an action name and a data field.
            object.put("action", "handler_searchs");

            JSONObject dd = new JSONObject();
            dd.put("compid", sp.login.getComid());
            dd.put("userid", sp.login.getAccount());
            dd.put("type", type);
            dd.put("page", page);
            dd.put("contactID", contactID);
            dd.put("type_rz", type_rz);
            dd.put("time_start", time_start);
            dd.put("time_end", time_end);

            // data is sent as a JSON string inside the envelope, not as a nested object.
            object.put("data", dd.toString());

            Utils_class.handlerdata(context, sp, object.toString(), "正在获取数据", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject obj) {
                    // The pull-up spinner is stopped before parsing, so it ends even if the
                    // response is a failure or fails to parse.
                    if (listview != null) listview.onRefreshComplete();
                    try {
                        // A result of 1 is success; any other value shows the server's msg, or a
                        // default text, in an alert.
                        if (obj.getInt("result") == 1) {

                            JSONArray arr = obj.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject ob = arr.getJSONObject(i);
                                // This local type is the item's kind and hides the type field,
                                // which is the search filter.
                                int type = ob.getInt("type");
                                Obj_work_all obj_work_all = new Obj_work_all();
                                // A type other than 1 to 4 is still added to the list, but with no
                                // payload. getView then returns the recycled view for it, or an
                                // empty view when there is none.
                                obj_work_all.setType(type);
                                if (type == 1) {//签到
                                    Obj_list_work_qd big = new Obj_list_work_qd(ob.getJSONObject("obj"));
                                    obj_work_all.setObj_list_work_qd(big);
                                } else if (type == 2) {//日志
                                    Obj_list_work_rz big = new Obj_list_work_rz(ob.getJSONObject("obj"));
                                    obj_work_all.setObj_list_work_rz(big);
                                } else if (type == 3) {//日程
                                    Obj_list_work_rc big = new Obj_list_work_rc(ob.getJSONObject("obj"));
                                    obj_work_all.setObj_list_work_rc(big);
                                } else if (type == 4) {//通知
                                    Obj_list_work_notice big = new Obj_list_work_notice(ob.getJSONObject("obj"));
                                    obj_work_all.setObj_list_work_notice(big);
                                }
                                // Items are appended, so each page adds to what earlier pages
                                // loaded.
                                sp.wk_search_list.add(obj_work_all);
                            }

                            // The check is on the whole list, so an empty later page keeps the
                            // rows already shown; only a first page with nothing shows the no-data
                            // view, and then listview stays null.
                            if (sp.wk_search_list.size() == 0) {
                                container.removeAllViews();
                                container.addView(Utils.getnull_view(context, R.drawable.work_null, "没有数据"));
                            } else {
                                // The list and its listeners are built once; later responses reuse
                                // them.
                                if (listview == null) {
                                    container.removeAllViews();
                                    listview = new PullToRefreshListView(context);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    container.addView(listview);
                                    // Only pulling from the end is enabled, which is why the
                                    // pull-down callback is empty.
                                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//PULL_FROM_START==>下拉  PULL_FROM_END==>上拉
                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                        @Override
                                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                                        }

                                        @Override
                                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                            // Asks for the page after the last one loaded, since
                                            // page was advanced on the last success.
                                            getdata();
                                        }
                                    });
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The clicked position is used directly as an index
                                            // into the shared list.
                                            Obj_work_all obj_work_all = sp.wk_search_list.get(i);

                                            Intent intent = new Intent();
                                            // All four payloads are copied, so the detail screen
                                            // can read whichever one matches the kind it is given.
                                            sp.obj_list_work_qd = obj_work_all.getObj_list_work_qd();
                                            sp.obj_list_work_rz = obj_work_all.getObj_list_work_rz();
                                            sp.obj_list_work_rc = obj_work_all.getObj_list_work_rc();
                                            sp.obj_list_work_notice = obj_work_all.getObj_list_work_notice();
                                            // An item whose type is outside 1 to 4 starts
                                            // PublicActivity with no kind extra.
                                            if(obj_work_all.getType()==1)intent.putExtra("kind", "work_qd_info");
                                            else if(obj_work_all.getType()==2)intent.putExtra("kind", "work_rz_info");
                                            else if(obj_work_all.getType()==3)intent.putExtra("kind", "work_rc_info");
                                            else if(obj_work_all.getType()==4)intent.putExtra("kind", "work_notice_info");
                                            intent.setClass(context, PublicActivity.class);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                                if (adapter_work_all == null) {
                                    adapter_work_all = new Adapter_work_all();
                                    listview.setAdapter(adapter_work_all);
                                } else {
                                    // Redraws the list so the newly appended page shows.
                                    adapter_work_all.notifyDataSetChanged();
                                }
                            }

                            // page advances after any successful response, even one with no items.
                            page++;
                        } else {
                            String msg = "未知错误";
                            if (obj.has("msg")) msg = obj.getString("msg");
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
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
        // Redraws rows from the current shared list, so changes made to those objects elsewhere
        // show here.
        if (adapter_work_all != null) adapter_work_all.notifyDataSetChanged();
    }

    public class Adapter_work_all extends BaseAdapter {
        @Override
        public int getCount() {
            // Count and items are read live from the shared list, so it must not change without
            // notifyDataSetChanged.
            return sp.wk_search_list.size();
        }

        @Override
        public Object getItem(int i) {
            return sp.wk_search_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Obj_work_all obj_work_all = sp.wk_search_list.get(i);
            if(obj_work_all.getType()==1){
                // Rows of type 1 to 4 are inflated fresh each time and the recycled view is
                // dropped, because the recycled view may have come from a row of another type.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work_qd, null);
                Obj_list_work_qd obj_list_work_qd = obj_work_all.getObj_list_work_qd();
                // The row is filled only when its payload is present; otherwise the bare layout is
                // shown.
                if (obj_list_work_qd != null)
                    new Adt_qd(context, Search_work_result.this, sp, pic_w, selpicarr, convertView, obj_list_work_qd,false);
            }else if(obj_work_all.getType()==2){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work_rz, null);
                Obj_list_work_rz obj_list_work_rz = obj_work_all.getObj_list_work_rz();
                if (obj_list_work_rz != null)
                    new Adt_rz(context, Search_work_result.this, sp, pic_w, selpicarr, convertView, obj_list_work_rz,false);
            }else if(obj_work_all.getType()==3){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work_rc, null);
                Obj_list_work_rc obj_list_work_rc = obj_work_all.getObj_list_work_rc();
                if (obj_list_work_rc != null)
                    new Adt_rc(context, Search_work_result.this, sp, convertView, obj_list_work_rc,false);
            }else if(obj_work_all.getType()==4){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work_notice, null);
                Obj_list_work_notice obj_list_work_notice = obj_work_all.getObj_list_work_notice();
                if (obj_list_work_notice != null)
                    new Adt_notice(context, Search_work_result.this, sp, convertView, obj_list_work_notice,false);
            }

            // Only an unknown type with no recycled view reaches this, and it gets an empty view.
            if (convertView == null) convertView = new View(context);
            return convertView;
        }
    }
}
