/*
 * Fetches call-log entries for the logged-in user, narrowed to the selected customer when
 * sp.selcst is set, and shows them in a pull-to-refresh list inside the container v. The
 * constructor sends the first request. Each reply is handled by one callback that turns the rows
 * into Obj_call_history objects and appends them to listarr. Each pull from the list's end asks
 * for more, using the current row count as the offset. The list view and its adapter are created
 * once, on the first reply that leaves listarr non-empty; before that, an empty success reply
 * shows a placeholder that retries on tap, and a failed reply shows a plain placeholder plus an
 * alert.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_call_lg;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_calllog_list extends BaseView{
    /**
     * Shared panel: its login supplies the company and account ids, and its selcst, when not null,
     * supplies the customer id that narrows the log.
     */
    private SourcePanel sp = null;
    /**
     * Container layout that holds either the list or a placeholder view; this class adds and
     * removes its children directly.
     */
    private LinearLayout v = null;

    private PullToRefreshListView listview = null;
    /**
     * All rows loaded so far. The adapter is built over this same list, so appending rows and then
     * calling notifyDataSetChanged is enough to show them.
     */
    private ArrayList<Obj_call_history> listarr = new ArrayList<>();

    private LinearLayout null_view = null;

    private Adapter_call_lg adapt = null;

    public Crm_calllog_list(Context context, SourcePanel sp,LinearLayout v)
    {
        this.context = context;
        this.sp = sp;
        this.v = v;
        getcalllog_list();
    }

    /**
     * Sends one get_log_call request and appends the reply's rows. It is called by the
     * constructor, by a tap on the empty placeholder and by each pull-up on the list.
     */
    private void getcalllog_list()
    {
        JSONObject mapinfo = new JSONObject();
        try {
            mapinfo.put("action", "get_log_call");

            JSONObject subinfo = new JSONObject();
            subinfo.put("compid", sp.login.getComid());
            subinfo.put("userid", sp.login.getAccount());//当前用户id
            subinfo.put("customerid", sp.selcst == null ? "" : sp.selcst.getCustomerid());//当前客户ID
            // The offset is the number of rows already held, not a page index: it is 0 while the
            // list is empty, and after a first reply of 20 rows the next pull sends 20.
            subinfo.put("page", listarr.size());//数据页数

            // The inner object is sent as a JSON string under data, not as a nested object.
            mapinfo.put("data", subinfo.toString());
            Utils_class.handlerdata(context, sp, mapinfo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (listview != null) {
                            // Ends the pull-up spinner before the reply is examined, whether it
                            // succeeded or not. listview stays null until the first non-empty
                            // reply, hence the check.
                            listview.onRefreshComplete();
                        }
                        if (result.getInt("result") == 1) {
                            JSONArray temprr = result.getJSONArray("data");
                            for (int i = 0; i < temprr.length(); i++) {
                                JSONObject ttp = temprr.getJSONObject(i);
                                Obj_call_history callobj = new Obj_call_history();
                                callobj.setAccount(sp.login.getAccount());
                                callobj.setAddtime(ttp.getDouble("time"));
                                callobj.setCallid(ttp.getString("id"));
                                callobj.setCh_len(ttp.getInt("time_len"));
                                callobj.setCh_name(ttp.getString("toucher_name"));
                                callobj.setCh_num(ttp.getString("call_num"));
                                Utils.println(Utils.getDateToString((long) ttp.getDouble("time"), "yyyy-MM-dd HH:mm:ss"));
                                // time is read as a double and truncated to long for the call
                                // date, while addtime keeps the double value.
                                callobj.setCh_time_date((long) ttp.getDouble("time"));
                                callobj.setCh_type(ttp.getInt("type"));
                                callobj.setRecord_path(ttp.getString("record_path"));

                                // A call counts as connected only when its duration is above zero,
                                // so a row with time_len 0 is marked not connected.
                                if (callobj.getCh_len() > 0) {
                                    callobj.setIsconnect(true);

                                } else {
                                    callobj.setIsconnect(false);

                                }
                                listarr.add(callobj);
                            }
                            // Only true when the server answered with success but no rows have
                            // ever been loaded. Each tap on the placeholder replaces the previous
                            // placeholder view with a fresh one.
                            if (listarr.isEmpty()) {
                                //展示空界面
                                if (null_view != null) {
                                    v.removeView(null_view);
                                }
                                null_view = Utils.getnull_view(context, R.drawable.work_null, "没有任何记录");
                                null_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getcalllog_list();
                                    }
                                });
                                v.addView(null_view);
                            } else {
                                // The list view is built once, on the first reply that leaves
                                // listarr non-empty, and it replaces any placeholder. Later
                                // replies only refresh the adapter.
                                if (listview == null) {
                                    if (null_view != null) {
                                        v.removeView(null_view);
                                    }
                                    listview = new PullToRefreshListView(context);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                    v.addView(listview);
                                    // Only pulling from the end is enabled, which matches the
                                    // handler below that loads the next batch; the pull-down
                                    // handler does nothing.
                                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                        @Override
                                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                        }

                                        @Override
                                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                            getcalllog_list();
                                        }
                                    });
                                }

                                if (adapt == null) {
                                    adapt = new Adapter_call_lg(context, listarr, sp);
                                    listview.setAdapter(adapt);
                                } else {
                                    adapt.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // A failed reply clears the container only when nothing has been
                            // loaded yet. This placeholder is not stored in null_view and has no
                            // tap handler. Rows already shown stay in place, and the alert below
                            // appears in both cases.
                            if (listarr.isEmpty()) {
                                v.removeAllViews();
                                //展示空界面
                                v.addView(Utils.getnull_view(context, R.drawable.work_null, "没有任何记录"));
                            }
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");
                            }
                            // Shows the server's msg, or a generic text when msg is absent, with a
                            // single confirm button and no callback.
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }catch(Exception e){}
    }

    /**
     * This screen handles no view clicks.
     */
    public void HandlerClick(int viewid)
    {

    }
}
