/*
 * Shows a paged list of records for the selected customer inside a caller-supplied container. The
 * constructor sends the first get_fwhf request. Each successful callback appends the returned JSON
 * objects to listarr, which fwjl_adapter reads directly. It then either builds a
 * PullToRefreshListView with that adapter or, when nothing has been loaded, replaces the
 * container's contents with a placeholder. The page counter is shared across requests: it advances
 * after a load that leaves the list non-empty and is reset to 0 by tapping the placeholder.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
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
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_fwjl_list extends BaseView {

    private SourcePanel sp;
    private LinearLayout v;
    private PullToRefreshListView listview = null;
    /**
     * Raw response rows, kept as JSONObjects and only ever appended to, so earlier pages stay in
     * place.
     */
    private ArrayList<JSONObject> listarr = new ArrayList<>();
    /**
     * Next page to request; starts at 0 and grows by one per successful load that leaves the list
     * non-empty.
     */
    private int page = 0;
    private fwjl_adapter fwjlAdapter = null;

    public Crm_fwjl_list(Context context, SourcePanel sp, LinearLayout v) {
        this.context = context;
        this.sp = sp;
        this.v = v;
        gethfjl_list("正在获取数据");
    }

    /**
     * Reads the outer listarr directly, so notifyDataSetChanged is enough after appends; getItem
     * and getItemId return fixed values rather than row data.
     */
    public class fwjl_adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listarr.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Recycled rows are reused, but both TextViews are looked up again on every call.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_gjjl, null);
            }
            try {
                JSONObject jo = listarr.get(position);
                TextView txt_name = (TextView) v.findViewById(R.id.item_gjjl_name);
                TextView txt_info = (TextView) v.findViewById(R.id.item_gjjl_info);

                // time is read as a double and cast, so both integral and fractional numbers are
                // accepted; a missing field throws and the row keeps whatever text it had before.
                txt_name.setText(jo.getString("nickname") + "|"
                        + Utils.getDateToString((long)jo.getDouble("time"), "yyyy-MM-dd HH:mm"));

                txt_info.setText(jo.getString("info"));
                // The full info text is always shown, overriding any ellipsis or line cap left on
                // a recycled row.
                txt_info.setEllipsize(null);
                txt_info.setMaxLines(Integer.MAX_VALUE);
            } catch (Exception ex) {
            }
            return v;
        }

    }

    private void gethfjl_list(String loadingstr) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("action", "get_fwhf");
            JSONObject jo2 = new JSONObject();
            jo2.put("compid", sp.login.getComid());
            jo2.put("userid", sp.login.getAccount());
            jo2.put("customerid", sp.selcst == null ? "" : sp.selcst.getCustomerid());
            // Sends the current page, so a later call without a reset fetches the following page.
            jo2.put("page", page);
            jo.put("data", jo2.toString());
            Utils_class.handlerdata(context, sp, jo.toString(), loadingstr, new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject objvalue) {
                    if (listview != null) {
                        listview.onRefreshComplete();
                    }
                    try {
                        int result = objvalue.getInt("result");
                        if (result == 1) {
                            JSONArray ja = objvalue.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                listarr.add(jo);
                            }

                            // Checks the accumulated list, so an empty later page keeps the
                            // existing rows and still advances page.
                            if (listarr.isEmpty()) {
                                // Clears everything in the container before adding the
                                // placeholder.
                                v.removeAllViews();
                                LinearLayout ll = Utils.getnull_view(context, R.drawable.work_null, "没有任何记录");
                                // tapping the empty view reloads from the first page
                                ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        page = 0;
                                        gethfjl_list("正在获取数据");
                                    }
                                });
                                v.addView(ll);
                            } else {
                                if (listview == null) {
                                    // Clears the container, removing a placeholder from an earlier
                                    // empty load, before the list view is added.
                                    v.removeAllViews();
                                    listview = new PullToRefreshListView(context);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                                    v.addView(listview);
                                }
                                if (fwjlAdapter == null){
                                    fwjlAdapter = new fwjl_adapter();
                                    listview.setAdapter(fwjlAdapter);
                                }else {
                                    fwjlAdapter.notifyDataSetChanged();
                                }

                                // Example: after the first non-empty load page goes from 0 to 1,
                                // so the next request asks for page 1.
                                page = page + 1;
                            }
                        } else
                        {
                            // Non-success results show msg from the response, or this fallback
                            // text when it is absent.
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

    /**
     * No header button is handled for this list.
     */
    @Override
    public void HandlerClick(int v) {
    }
}
