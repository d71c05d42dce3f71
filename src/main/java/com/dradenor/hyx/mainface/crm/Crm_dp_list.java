/*
 * Shows the entries recorded for the currently selected customer inside a container layout
 * supplied by the caller. Construction at once sends one get_dp request through
 * Utils_class.handlerdata. Its callback turns each returned row into an Obj_dp and appends it to
 * the shared listarr. It then shows either a PullToRefreshListView bound to Adapter_dp or an empty
 * placeholder in the container, swapping one for the other. OnReflush empties the list and repeats
 * the request, and the header add button opens PublicActivity for adding an entry.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_dp_list extends BaseView {

    private PullToRefreshListView listview;
    /**
     * Rows from the latest load; Adapter_dp keeps this same list object, so clearing or appending
     * here changes what the adapter reports without handing it a new list.
     */
    private ArrayList<Obj_dp> listarr = new ArrayList<>();
    private SourcePanel sp;
    /**
     * Caller-owned container; at most one of listview and nullview is attached to it at a time.
     */
    private LinearLayout v = null;
    private Adapter_dp adapter_dp = null;
    private View nullview = null;

    /**
     * Loading starts inside the constructor, so sp must already hold the login and the optional
     * selected customer when this object is created.
     */
    public Crm_dp_list(Context context, SourcePanel sp, LinearLayout v) {
        this.context = context;
        this.sp = sp;
        this.v = v;
        getdp_list();
    }

    /**
     * Clearing first and notifying the adapter blanks any visible list right away, and the reload
     * then appends fresh rows to the emptied list instead of duplicating the old ones.
     */
    @Override
    public void OnReflush() {
        super.OnReflush();
        listarr.clear();
        if (adapter_dp != null) {
            adapter_dp.notifyDataSetChanged();
        }
        getdp_list();
    }

    public class Adapter_dp extends BaseAdapter {

        private ArrayList<Obj_dp> listarr = new ArrayList<>();
        private Context context;

        /**
         * Keeps the caller's list reference, replacing the empty list from the field initializer.
         */
        public Adapter_dp(Context con, ArrayList<Obj_dp> arr) {
            listarr = arr;
            context = con;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return listarr.size();
        }

        @Override
        public Object getItem(int position) {
            return listarr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Inflates item_gjjl only when no recycled row is offered, and caches its two
            // TextViews in a ViewHolder tag so recycled rows skip the lookups.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(
                        R.layout.item_gjjl, null);
                holder = new ViewHolder();
                holder.name_txt = (TextView) v.findViewById(R.id.item_gjjl_name);
                holder.info_txt = (TextView) v.findViewById(R.id.item_gjjl_info);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            Obj_dp obj = listarr.get(position);
            // The header reads nickname, a bar, then the stored time value formatted with the
            // pattern yyyy-MM-dd HH:mm.
            holder.name_txt.setText(obj.getNickname() + "|" + Utils.getDateToString(obj.getTime(), "yyyy-MM-dd HH:mm"));
            holder.info_txt.setText(obj.getInfo());
            // Ellipsis and line limit are reset on every bind, so the full info text wraps over as
            // many lines as needed, even in a recycled row.
            holder.info_txt.setEllipsize(null);
            holder.info_txt.setMaxLines(Integer.MAX_VALUE);
            return v;

        }

        public class ViewHolder {
            public TextView name_txt;
            public TextView info_txt;
        }
    }

    private void getdp_list() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("action", "get_dp");
            JSONObject jo2 = new JSONObject();
            jo2.put("compid", sp.login.getComid());
            jo2.put("userid", sp.login.getAccount());
            // With no selected customer an empty customerid is sent.
            jo2.put("customerid", sp.selcst == null ? "" : sp.selcst.getCustomerid());
            // Only page 0 is requested here, and the payload goes under data as a JSON string
            // rather than as a nested object.
            jo2.put("page", 0);
            jo.put("data", jo2.toString());
            Utils_class.handlerdata(context, sp, jo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject objvalue) {
                    // The pull-to-refresh indicator is finished before parsing, so it stops
                    // whether the response succeeds, reports an error or fails to parse.
                    if (listview != null) {
                        listview.onRefreshComplete();
                    }
                    try {
                        int result = objvalue.getInt("result");
                        // Only result 1 counts as success; any other value shows the server's msg,
                        // or a fallback text, in a notice dialog.
                        if (result == 1) {
                            JSONArray ja = objvalue.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo1 = ja.getJSONObject(i);
                                Obj_dp obj = new Obj_dp();
                                // getString and getLong throw if a row lacks id, info, nickname or
                                // time, which ends handling of this response after the rows
                                // already added.
                                obj.setId(jo1.getString("id"));
                                obj.setInfo(jo1.getString("info"));
                                obj.setNickname(jo1.getString("nickname"));
                                obj.setTime(jo1.getLong("time"));
                                listarr.add(obj);
                            }

                            // The view is chosen from the whole list, not just the rows added by
                            // this response.
                            if (listarr.size() > 0) {
                                if (nullview != null) {
                                    v.removeView(nullview);
                                    nullview = null;
                                }
                                // The list view and adapter are created when missing and reused;
                                // later loads only notify the adapter.
                                if (listview == null) {
                                    listview = new PullToRefreshListView(context);
                                    v.addView(listview);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                                }
                                if (adapter_dp == null) {
                                    adapter_dp = new Adapter_dp(context, listarr);
                                    listview.setAdapter(adapter_dp);
                                } else {
                                    adapter_dp.notifyDataSetChanged();
                                }
                            } else {
                                // An empty result removes the list view and drops the adapter so a
                                // later non-empty load builds both again; the placeholder is added
                                // only once.
                                if (listview != null) {
                                    v.removeView(listview);
                                    listview = null;
                                    adapter_dp = null;
                                }
                                if (nullview == null) {
                                    nullview = Utils.getnull_view(context, R.drawable.work_null,
                                            "没有点评");
                                    v.addView(nullview);
                                }

                            }

                        } else {
                            String tishi = "未知错误";
                            if (objvalue.has("msg")) {
                                tishi = objvalue.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, tishi, false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    } catch (Exception ex) {
                    }
                }
            });

        } catch (Exception ex) {
        }
    }

    @Override
    public void HandlerClick(int v) {
        // Only the head_add button is handled; it opens PublicActivity with kind crm_dp_add.
        if (v == R.id.head_add) {
            Intent intent = new Intent();
            intent.putExtra("kind", "crm_dp_add");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Holder for one returned row; the fields default to empty strings and 0 until the setters
     * fill them from the response.
     */
    public class Obj_dp {
        private String id = "";
        private String info = "";
        private String nickname = "";
        private long time = 0;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

}
