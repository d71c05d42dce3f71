/*
 * Loads a paged list of work records into the shared sp.wk_rc_list and shows it in a
 * pull-to-refresh list, or in a tap-to-refresh empty view when the list is empty. Pulling down
 * asks for newer records and puts them at the front; pulling up asks for older ones and appends
 * them. The newest and oldest time_action seen so far go out as bounds with each request. For the
 * "get_my_rc" action, the static mwk_rc_list holds the shared list's prior contents while this
 * view runs, and clean() puts them back. Tapping a row stores it in sp.obj_list_work_rc and opens
 * the detail screen.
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
import com.dradenor.hyx.mainface.work.adapter_child.Adt_rc;
import com.dradenor.hyx.obj.Obj_list_work_rc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Work_rc extends BaseView {
    private SourcePanel sp;
    /**
     * Created on the first non-empty response and removed again whenever the shared list becomes
     * empty, so it may be null in callbacks.
     */
    private PullToRefreshListView listview = null;

    /**
     * Placeholder shown instead of the list when there are no records; the null checks keep at
     * most one of them in v at a time.
     */
    private LinearLayout null_view;
    /**
     * Server action name sent in every request; "get_my_rc" also turns on the save-and-restore of
     * sp.wk_rc_list.
     */
    private String action = "";
    /**
     * Container that holds either the list view or the empty view, never both after a response is
     * handled.
     */
    private LinearLayout v;
    // type 1 下拉 0 上提
    private double neartime = 0; // 近期时间
    /**
     * Both bounds use 0 to mean no record seen yet; neartime ends as the largest and lasttime as
     * the smallest time_action loaded.
     */
    private double lasttime = 0; // 远期时间
    /**
     * Read both when building a request and when merging its reply, so it decides where the
     * returned rows are inserted.
     */
    private int type = 1;

    public Work_rc(Context context, SourcePanel sp, LinearLayout v, String action) {
        this.context = context;
        this.sp = sp;
        this.v = v;
        this.action = action;
        neartime = 0;
        lasttime = 0;
        // Saves the shared list so clean() can restore it, then empties it so this view starts
        // with only what it loads.
        if (action.equals("get_my_rc")) {
            if (this.sp.wk_rc_list != null) {
                // The static list is cleared first so it holds just this copy and not an earlier
                // one.
                mwk_rc_list.clear();
                mwk_rc_list.addAll(this.sp.wk_rc_list);
            }
            this.sp.wk_rc_list.clear();
        }
        // First load: type is 1 and both bounds are 0, so the request carries no time window.
        getdata("正在获取数据");
    }

    /**
     * Sends one request for the current direction and bounds and merges the returned records into
     * sp.wk_rc_list. It then shows the list view or the empty view, whichever fits the merged
     * list. flag is the progress text passed to Utils_class.handlerdata.
     */
    private void getdata(final String flag) {
        JSONObject sendmsg = new JSONObject();
        try {
            sendmsg.put("action", action);
            JSONObject data = new JSONObject();
            data.put("compid", sp.login.getComid());
            data.put("userid", sp.login.getAccount());
            data.put("type", type);
            data.put("neartime", neartime);
            data.put("lasttime", lasttime);
            data.put("timestamp", System.currentTimeMillis());
            // The inner payload is sent as a JSON string inside the outer object, not as a nested
            // object.
            sendmsg.put("data", data.toString());
            Utils_class.handlerdata(context, sp, sendmsg.toString(), flag, new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject json) {
                    if (listview != null) {
                        // Ends the pull animation before parsing, so it stops even when the reply
                        // is an error or fails to parse.
                        listview.onRefreshComplete();
                    }
                    try {
                        int tag = json.getInt("result");
                        if (tag == 1) {
                            String str = json.getString("data");
                            JSONArray jsonArr = new JSONArray(str);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject item;
                                Obj_list_work_rc objlistwork;
                                // For a pull down, the array is walked from its end and each row
                                // is inserted at index 0, which keeps server order at the front.
                                // For example, [A,B,C] inserts C, then B, then A, giving A,B,C
                                // followed by the old rows.
                                if (type == 1) {
                                    item = jsonArr.getJSONObject(jsonArr.length() - 1 - i);
                                    objlistwork = new Obj_list_work_rc(item);
                                    sp.wk_rc_list.add(0, objlistwork); // 往前面添加数据
                                } else {
                                    // For a pull up, rows are appended in the order received.
                                    item = jsonArr.getJSONObject(i);
                                    objlistwork = new Obj_list_work_rc(item);
                                    sp.wk_rc_list.add(objlistwork); // 往后面添加数据
                                }
                                // 获取最近时间和最远时间
                                double timeaction = objlistwork.getTime_action();
                                // Widens the window. For example, loaded times 100, 300 and 200
                                // leave neartime 300 and lasttime 100, and the next request sends
                                // these as bounds.
                                if (neartime == 0) {
                                    neartime = timeaction;
                                } else if (timeaction > neartime) {
                                    neartime = timeaction;
                                }
                                if (lasttime == 0) {
                                    lasttime = timeaction;
                                } else if (timeaction < lasttime) {
                                    lasttime = timeaction;
                                }
                            }
                            // Also reached when the reply held no rows and nothing was loaded
                            // before.
                            if (sp.wk_rc_list.size() == 0) {
                                if (listview != null) {
                                    v.removeView(listview);
                                    listview = null;
                                }
                                if (adapt != null) {
                                    // Dropped together with the list view, so a new adapter is set
                                    // on the next list view that gets built.
                                    adapt = null;
                                }
                                if (null_view == null) {
                                    null_view = Utils.getnull_view(context, R.drawable.work_null, "没有数据,点击刷新");
                                    null_view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) { // 点击刷新
                                            // Restarts from scratch: direction down and no time
                                            // bounds.
                                            type = 1;
                                            neartime = 0;
                                            lasttime = 0;
                                            getdata("正在获取数据");
                                        }
                                    });
                                    v.addView(null_view);
                                }
                            } else {
                                // Records exist, so the placeholder is removed before the list
                                // view is shown.
                                if (null_view != null) {
                                    v.removeView(null_view);
                                    null_view = null;
                                }
                                if (listview == null) {
                                    listview = new PullToRefreshListView(context);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(
                                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                            android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                                    v.addView(listview);

                                    // 设置下拉上提
                                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                        @Override
                                        public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
                                            type = 1;
                                            getdata("正在获取数据");
                                        }

                                        @Override
                                        public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
                                            type = 0;
                                            getdata("正在获取数据");
                                        }
                                    });
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adape, View v, int position, long arg3) {
                                            // position indexes sp.wk_rc_list directly; the detail
                                            // screen reads the chosen record from
                                            // sp.obj_list_work_rc.
                                            sp.obj_list_work_rc = sp.wk_rc_list.get(position);
                                            Intent it = new Intent();
                                            it.putExtra("kind", "work_rc_info");
                                            it.setClass(context, PublicActivity.class);
                                            context.startActivity(it);
                                        }
                                    });

                                    if (adapt == null) {
                                        adapt = new Adapter_work_rc();
                                        listview.setAdapter(adapt);
                                    } else {
                                        adapt.notifyDataSetChanged();
                                    }
                                }
                                // The adapter reads sp.wk_rc_list itself, so notifying it is
                                // enough to show the merged rows.
                                if (adapt == null) {
                                    adapt = new Adapter_work_rc();
                                    listview.setAdapter(adapt);
                                } else {
                                    adapt.notifyDataSetChanged();
                                }

                            }
                        } else {
                            // Any result other than 1 shows the server's msg in a dialog, or a
                            // default text when there is none. Parse errors are swallowed and
                            // leave the view as it was.
                            String msg = "未知错误";
                            if (json.has("msg")) {
                                msg = json.getString("msg");
                            }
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
    public void OnResumeObj(String tag, Object result) {
        super.OnResumeObj(tag, result);
        try {
            // A null result only shows a toast.
            if (result == null) {
                Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
                return;
            }
            if (tag.equals("select_txl")) { // 执行分享
                jsontxl = (JSONObject) result;
                Utils_class.Handler_share(context, sp, 3, jsontxl.getString("id"), jsontxl.getString("targetid"),
                        jsontxl.getString("title"), jsontxl.getString("content"), null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void HandlerClick(int res_id) {
    }

    @Override
    public void OnReflush() {
        // A refresh only re-checks the shared list; it sends no new request.
        super.OnReflush();
        OnResume();
    }

    @Override
    public void OnResume() {
        super.OnResume();
        if (adapt != null) {
            adapt.notifyDataSetChanged();
        }
        if (sp.wk_rc_list.size() == 0) {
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
                    public void onClick(View arg0) { // 点击刷新
                        type = 1;
                        neartime = 0;
                        lasttime = 0;
                        getdata("正在获取数据");
                    }
                });
                v.addView(null_view);
            }
        }
    }

    /**
     * Static, so the saved copy lives outside any one instance; it holds the shared list's
     * contents from when a "get_my_rc" view was built.
     */
    public static ArrayList<Obj_list_work_rc> mwk_rc_list = new ArrayList<Obj_list_work_rc>();

    @Override
    public void clean() {
        super.clean();
        if (action.equals("get_my_rc")) {
            sp.wk_rc_list.clear();
            sp.wk_rc_list.addAll(mwk_rc_list);
        }
    }

    private JSONObject jsontxl = null;
    private Adapter_work_rc adapt = null;

    /**
     * Row adapter over sp.wk_rc_list. getItem and getItemId return fixed values, so callers use
     * the list directly.
     */
    public class Adapter_work_rc extends BaseAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_work_rc, null);
            }
            Obj_list_work_rc obj = sp.wk_rc_list.get(position);
            // Recycled rows are rebound on every call through Adt_rc; its false flag differs from
            // the true used by the detail screen.
            if (obj != null) {
                new Adt_rc(context, Work_rc.this, sp, convertView, obj, false);
            }
            return convertView;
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
        public int getCount() {
            return sp.wk_rc_list.size();
        }
    }

}
