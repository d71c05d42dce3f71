/*
 * Loads and shows one ranking page: an average value, the signed-in user's own rank and value, and
 * a paged ranking list. The constructor binds widgets inside the page view it is given and calls
 * getdata at once. Each successful reply fills the header views, appends rows to list and advances
 * currentpage. Pulling up at the list end calls getdata again for the next page. currentSelect
 * picks both the request type and how values are formatted, in the header and in Orderadapter
 * rows, which read the same list.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_order_sale_view extends BaseView {

    private SourcePanel sp;

    private PullToRefreshListView listview;

    private TextView mynickname, myorder, myval, avgtxt;

    private ImageView myavatar;

    /**
     * Page index 0..3 from the caller. It is sent as type currentSelect + 1; index 1 means values
     * are seconds shown as hh:mm:ss, and index 3 means money amounts with two decimals.
     */
    private int currentSelect = 0;

    /**
     * Zero-based page number for the next request. It advances only after a successful reply, so a
     * failed load asks for the same page again.
     */
    private int currentpage = 0;

    /**
     * Directory path handed to Utils_class.Handler_avatar with each avatar; it is built once in
     * the constructor.
     */
    private String dbpath = "";

    /**
     * Rows accumulated across pages. This class only appends to it and never clears it, so the
     * ranking grows as pages load.
     */
    private ArrayList<JSONObject> list = new ArrayList<>();

    private Orderadapter adapter = null;

    public class ViewHolder {

    }

    public Crm_order_sale_view(Context context, SourcePanel sp, View v, int i) {
        this.context = context;
        this.sp = sp;
        currentSelect = i;

        // Built from Environment.getDataDirectory() and the package name; it is only passed on to
        // avatar loading.
        dbpath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/databases/";
        mynickname = (TextView) v.findViewById(R.id.order_mine_nickname);
        myorder = (TextView) v.findViewById(R.id.order_mine_index);
        myval = (TextView) v.findViewById(R.id.order_mine_val);
        myavatar = (ImageView) v.findViewById(R.id.order_mine_avatar);
        listview = (PullToRefreshListView) v.findViewById(R.id.order_listview);
        // Only pulling up from the end is enabled, so the refresh gesture always means load the
        // next page. The pull-down callback is left empty.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging passes an empty hint, unlike the hint text passed on the first load.
                getdata("");
            }
        });

        avgtxt = (TextView) v.findViewById(R.id.order_sale_avg);

        getdata("正在获取数据");
    }

    public void onResume() {

    }

    @Override
    public void HandlerClick(int id) {

    }

    /**
     * The reply callback calls onRefreshComplete first, so the pull-up indicator stops whether the
     * reply succeeds, fails or cannot be parsed.
     */
    private void getdata(String hint) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "get_order_sale");
            JSONObject data = new JSONObject();
            data.put("compid", sp.login.getComid());
            data.put("userid", sp.login.getAccount());
            // The server type is one-based: page 0 sends 1 and page 3 sends 4.
            data.put("type", currentSelect + 1);
            data.put("page", currentpage);
            // data goes into the request as a JSON string, not as a nested object.
            request.put("data", data.toString());
            Utils_class.handlerdata(context, sp, request.toString(), hint, new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    if (listview != null) {
                        listview.onRefreshComplete();
                    }
                    try {
                        // A missing key or a wrong type throws and ends the handler without a
                        // message. Views already updated keep their new text, and currentpage
                        // stays unchanged.
                        int r = result.getInt("result");
                        if (r == 1) {
                            JSONObject d = result.getJSONObject("data");
                            double ave = d.getDouble("avg");
                            // On the duration page, seconds become zero-padded hh:mm:ss. For
                            // example, 3725 gives h = 1, m = (3725 % 3600) / 60 = 2 and s = 3725 %
                            // 60 = 5, shown as 01:02:05. The cast applies before %, so s uses the
                            // whole seconds.
                            if (currentSelect == 1) {
                                int h = (int) Math.floor(ave / 3600);
                                int m = (int) Math.floor((ave % 3600) / 60);
                                int s = (int) ave % 60;
                                avgtxt.setText((h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s));
                            } else if (currentSelect == 3) {
                                // The amount page rounds to two places; the other two pages round
                                // to whole numbers.
                                avgtxt.setText(Utils.getroundstr(ave, 2));
                            } else {
                                avgtxt.setText(Utils.getroundstr(ave, 0));
                            }
                            // The user's own entry is read under the key palyerobj and supplies
                            // the avatar, nickname, rank and value.
                            JSONObject pj = d.getJSONObject("palyerobj");
                            String avatar = pj.getString("avatar");
                            Utils_class.Handler_avatar(context, dbpath, myavatar, avatar);
                            mynickname.setText(pj.getString("nickname"));
                            // Prefix texts are indexed by currentSelect, so they must stay in the
                            // same order as the tab labels.
                            String[] arr = new String[]{"我的呼出总数排名：", "我的呼出时长排名：", "我的新增意向排名：", "我的签约金额排名："};
                            int order = pj.getInt("order");
                            myorder.setText(arr[currentSelect] + String.valueOf(order));
                            double val = pj.getDouble("val");
                            if (currentSelect == 1) {
                                int h = (int) Math.floor(val / 3600);
                                int m = (int) Math.floor((val % 3600) / 60);
                                int s = (int) val % 60;
                                myval.setText((h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s));
                            } else if (currentSelect == 3) {
                                myval.setText(Utils.getroundstr(val, 2) + "元");
                            } else {
                                myval.setText(Utils.getroundstr(val, 0));
                            }
                            // New rows are appended after the existing ones. The first successful
                            // reply creates the adapter, and later replies only notify it.
                            JSONArray ja = d.getJSONArray("list");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                list.add(jo);
                            }
                            if (adapter == null) {
                                adapter = new Orderadapter();
                                listview.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            currentpage++;
                        } else {
                            // When result is not 1, the reply's msg, or a default text, is shown
                            // in a notice with one confirm button, and currentpage does not move.
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");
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

    /**
     * Row views for list. getView inflates a fresh item_order_sale row on every call instead of
     * reusing convertView. A JSON error leaves that row's remaining widgets as they were inflated.
     */
    public class Orderadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_sale, null);
            TextView index = (TextView) convertView.findViewById(R.id.item_order_index);
            ImageView index_icon = (ImageView) convertView.findViewById(R.id.item_order_index_icon);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.item_order_avatar);
            TextView nickname = (TextView) convertView.findViewById(R.id.item_order_nickname);
            TextView val = (TextView) convertView.findViewById(R.id.item_order_val);
            try {
                JSONObject jo = list.get(position);
                int i = jo.getInt("order");
                index.setText(String.valueOf(i));
                index_icon.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 get gold, silver and copper backgrounds with the index icon shown.
                // Any other rank hides the icon and clears the background.
                if (i == 1) {
                    index.setBackgroundResource(R.drawable.crm_order_sale_gold);
                } else if (i == 2) {
                    index.setBackgroundResource(R.drawable.crm_order_sale_silver);
                } else if (i == 3) {
                    index.setBackgroundResource(R.drawable.crm_order_sale_copper);
                } else {
                    index_icon.setVisibility(View.GONE);
                    index.setBackgroundResource(0);
                }
                // White text for ranks below 4 to stand out on the medal background, and dark gray
                // for the rest.
                if (i < 4) {
                    index.setTextColor(Color.WHITE);
                } else {
                    index.setTextColor(0xff333333);
                }
                String a = jo.getString("avatar");
                String nick = jo.getString("nickname");
                nickname.setText(nick);
                // An empty avatar string falls back to the bundled default drawable. Otherwise
                // Handler_avatar loads the avatar into the ImageView and the row is logged.
                if (a.equals("")) {
                    avatar.setBackgroundResource(0);
                    avatar.setBackgroundResource(R.drawable.avatar);
                } else {
                    Utils_class.Handler_avatar(context, dbpath, avatar, a);
                    Utils.println(position + "<>" + nick + "<>" + a);
                }
                double d = jo.getDouble("val");
                if (currentSelect == 1) {
                    int h = (int) Math.floor((d / 3600));
                    int m = (int) Math.floor((d % 3600) / 60);
                    int s = (int) d % 60;
                    val.setText((h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s));
                } else if (currentSelect == 3) {
                    // Amounts above 10000 are divided by 10000, rounded to two places and given
                    // the ten-thousand unit suffix, so 25000 becomes 2.5 before rounding. Exactly
                    // 10000 is not scaled.
                    if (d > 10000) {
                        val.setText(Utils.getroundstr((d / 10000), 2) + "万");
                    } else {
                        val.setText(Utils.getroundstr(d, 2));
                    }
                } else {
                    val.setText(Utils.getroundstr(d, 0));
                }
            } catch (Exception e) {
            }
            return convertView;
        }
    }
}
