/*
 * Lists the customers tied to one thread in a paged list that loads more on pull-up, and opens a
 * customer's screen on tap. The constructor reads type, title and threadid from the hosting
 * Activity's intent and loads page 0. Each getdata call sends the current page number, appends the
 * returned customers to list and advances page. The list view and its adapter are created on the
 * first response that leaves list non-empty, and later pull-up gestures call getdata for the next
 * page. Until anything is loaded, a placeholder view is shown instead.
 */
package com.dradenor.hyx.mainface.crm;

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
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_customer_list;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_yxkh extends BaseView {
    private LinearLayout                   container;
    private LinearLayout                   nullview       = null;
    private SourcePanel                    sp;
    private PullToRefreshListView          listview;
    /**
     * Grows across pages and is never cleared. The adapter and the item click handler both index
     * into it.
     */
    private ArrayList<Obj_customer_list>   list           = new ArrayList<Obj_customer_list>();
    /**
     * The next page number to request. It starts at 0 and advances after each successful response
     * once list holds any rows.
     */
    private int                            page           = 0;
    private Adapter_yxkh                   adapt          = null;
    /**
     * type and threadid come from the intent and are sent unchanged with every request.
     */
    private int                            type;
    private String                         threadid;

    public Crm_yxkh(Context context, SourcePanel sp, LinearLayout container) {
        this.context = context;
        this.sp = sp;
        // The extras must exist and include a non-null title. An empty title keeps the current
        // title text.
        Bundle bundle = ((Activity) this.context).getIntent().getExtras();
        type = bundle.getInt("type");
        String title = bundle.getString("title");
        if (!title.equals("")) {
            ((PublicActivity) this.context).titleTxt.setText(title);
        }
        threadid = bundle.getString("threadid");
        this.container = container;
        getdata();
    }

    private void getdata() {
        final JSONObject sendobj = new JSONObject();
        try {
            // data holds nested JSON serialized as a string, with company id, account, page, type
            // and threadid.
            sendobj.put("action", "get_thread_customer");
            JSONObject json = new JSONObject();
            json.put("compid", sp.login.getComid());
            json.put("userid", sp.login.getAccount());
            json.put("page", page);
            json.put("type", type);
            json.put("threadid", threadid);
            sendobj.put("data", json.toString());

            Utils_class.handlerdata(context, sp, sendobj.toString(), "", new Utils_class.Handlerresult() {

                @Override
                public void complate(final JSONObject response) {
                    try {
                        // Ends the pull-up indicator before the result is checked, so it stops
                        // even when the server reports an error.
                        if (listview != null) {
                            listview.onRefreshComplete();
                        }
                        if (response.getInt("result") == 1) {
                            final JSONArray arr = response.getJSONArray("data");
                            JSONObject obj;
                            Obj_customer_list item;
                            for (int i = 0; i < arr.length(); i++) {
                                obj = arr.getJSONObject(i);
                                item = new Obj_customer_list();
                                // Each field is read with getString, so a missing key throws. The
                                // empty catch then drops the rest of that page.
                                item.setCustomerid(obj.getString("customerid"));
                                item.setCs_name(obj.getString("cs_name"));
                                item.setAddress(obj.getString("address"));
                                item.setTel(obj.getString("tel"));
                                item.setOwner(obj.getString("owner"));
                                list.add(item);
                            }
                            // list is empty only if this page and every earlier one returned
                            // nothing. In that case the placeholder is added.
                            if (list.isEmpty()) {
                                nullview = Utils.getnull_view(context, R.drawable.work_null, "没有任何信息");
                                container.addView(nullview);
                            } else {
                                // Removes the placeholder once rows exist, so it never sits above
                                // the list.
                                if (nullview != null) {
                                    container.removeView(nullview);
                                    nullview = null;
                                }
                                // Built once. PULL_FROM_END means only a pull-up gesture fires,
                                // which calls getdata for the next page.
                                if (listview == null) {
                                    listview = new PullToRefreshListView(context);
                                    container.addView(listview);
                                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                                        @Override
                                        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

                                        }

                                        @Override
                                        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                                            getdata();
                                        }
                                    });
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                            // The chosen customer is handed over through the
                                            // shared sp.selcst field. The intent carries only the
                                            // screen kind.
                                            sp.selcst = list.get(position);
                                            Intent intent = new Intent();
                                            intent.putExtra("kind", "cst_organize_body");
                                            intent.setClass(context, PublicActivity.class);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                                // The adapter reads list directly, so after appending,
                                // notifyDataSetChanged is enough to show the new rows.
                                if (adapt == null) {
                                    adapt = new Adapter_yxkh();
                                    listview.setAdapter(adapt);
                                } else {
                                    adapt.notifyDataSetChanged();
                                }
                                // Advances even when this response was empty but earlier pages
                                // filled list. For example, if pages 0 and 1 return rows and page
                                // 2 returns none, page becomes 3.
                                page++;
                            }
                        } else {
                            final String msg = response.has("msg") ? response.getString("msg") : "未知错误";
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void HandlerClick(int id) {

    }

    public class Adapter_yxkh extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.item_yxkh, null);
                holder = new ViewHolder();
                holder.name_txt = (TextView) convertview.findViewById(R.id.item_cst_name);
                holder.address_txt = (TextView) convertview.findViewById(R.id.item_cst_address);
                holder.owner_txt = (TextView) convertview.findViewById(R.id.item_owner);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            final Obj_customer_list item = list.get(position);
            holder.name_txt.setText(item.getCs_name());
            // An empty address shows a placeholder text instead of a blank.
            if (item.getAddress().equals("")) {
                holder.address_txt.setText("未填写");
            } else {
                holder.address_txt.setText(item.getAddress());
            }

            // The owner is shown only for role type 1. Both branches set visibility, because
            // recycled rows keep their previous state.
            if (sp.userinfo.getRoleType() == 1) {
                holder.owner_txt.setVisibility(View.VISIBLE);
                holder.owner_txt.setText(item.getOwner());
            } else {
                holder.owner_txt.setVisibility(View.GONE);
            }
            return convertview;
        }

        public class ViewHolder {
            public TextView name_txt;
            public TextView address_txt;
            public TextView owner_txt;
        }
    }

}
