/*
 * Drives the CRM tab of the main screen: a pull-to-refresh summary of today's figures for the
 * logged-in user, one row per thread, and shortcuts to other CRM screens. The constructor binds
 * the views, hides the toucher module when the enterprise's product type is "1", wires pull-down
 * to get_data and loads once. get_data posts get_data_today with the user and company ids through
 * Utils_class.handlerdata. It then fills the summary labels and rebuilds the thread rows, each of
 * which opens PublicActivity for its thread. OnResume redraws the nickname and avatar from locally
 * held user info.
 */
package com.dradenor.hyx.mainface.main;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshScrollView;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main_crm extends BaseView {
    private SourcePanel sp;
    private PullToRefreshScrollView scrollView;
    private LinearLayout listview,crm_toucher;
    private ImageView avatar;
    /**
     * Summary labels filled by get_data. nickname is also rewritten by OnResume from sp.userinfo,
     * so the two sources compete for it.
     */
    private TextView nickname, hcnum, hclen, money, addnum,orderbtn;

    public Main_crm(Context context, SourcePanel sp, View view) {
        this.context = context;
        this.sp = sp;
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.crm_scrollview);
        // Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh handler
        // below.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        avatar = (ImageView) view.findViewById(R.id.crm_mine_avatar);
        orderbtn=(TextView) view.findViewById(R.id.order_btn);
        // The order button opens PublicActivity with kind crm_chart; it is wired once here and not
        // touched by refreshes.
        orderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                it.putExtra("kind","crm_chart");
                it.setClass(context, PublicActivity.class);
                context.startActivity(it);
            }
        });
        nickname = (TextView) view.findViewById(R.id.crm_mine_nickname);
        hcnum = (TextView) view.findViewById(R.id.crm_mine_hcnum);
        hclen = (TextView) view.findViewById(R.id.crm_mine_hclen);
        addnum = (TextView) view.findViewById(R.id.crm_mine_add);
        money = (TextView) view.findViewById(R.id.crm_mine_money);
        listview = (LinearLayout) view.findViewById(R.id.yx_listview);
        crm_toucher=(LinearLayout) view.findViewById(R.id.crm_toucher);
        // Hiding the container only removes it from view. HandlerClick still keeps a branch for
        // crm_toucher.
        if (sp.live_entp.getProdContType().equals("1"))
        {
            crm_toucher.setVisibility(View.GONE);//禁用电话模块
        }
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull triggers a full reload. The refresh indicator is closed in the
                // response handler, not here.
                get_data();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // The first load happens in the constructor, so sp.login must already hold the account and
        // company id when this view is built.
        get_data();
    }

    /**
     * Nothing is cached: each successful response replaces every summary label and rebuilds the
     * thread list, so repeated refreshes do not pile up rows.
     */
    private void get_data() {
        try
        {
            JSONObject jo=new JSONObject();
            jo.put("action","get_data_today");
            JSONObject data=new JSONObject();
            data.put("userid",sp.login.getAccount());
            data.put("compid",sp.login.getComid());
            jo.put("data",data.toString());
            Utils_class.handlerdata(context, sp, jo.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject jo) {
                    try
                    {
                        if(scrollView!=null)
                        {
                            // Stops the refresh indicator before parsing, so it ends even when the
                            // result is an error or parsing throws.
                            scrollView.onRefreshComplete();
                        }
                        int res=jo.getInt("result");
                        if(res==1)
                        {
                            JSONObject data=jo.getJSONObject("data");
                            JSONObject obj_user = data.getJSONObject("obj_user");
                            nickname.setText(obj_user.getString("nickname"));//姓名
                            int hcnumbers = obj_user.getInt("num_toucher");
                            hcnum.setText("呼出总数：" + hcnumbers + "个");
                            // time_length is a count of seconds, split into zero-padded hours,
                            // minutes and seconds. For example, 3725 gives 1 h, 2 min and 5 s and
                            // shows 01:02:05. Hours of 100 or more print all their digits.
                            int times = obj_user.getInt("time_length");
                            int hour = (int) Math.floor(times / 3600);
                            int minute = (int) Math.floor((times % 3600) / 60);
                            int second = times % 60;
                            hclen.setText("呼出时长：" + (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second));
                            addnum.setText("新增意向数：" + obj_user.getInt("num_add") + "个");
                            money.setText("签约金额：" + obj_user.getInt("sale_amounts") + "元");
                            JSONArray list_data = data.getJSONArray("list");
                            // Old rows are removed first, so a refresh replaces the list rather
                            // than appending to it.
                            listview.removeAllViews();
                            for (int i = 0; i < list_data.length(); i++) {
                                JSONObject yx_obj = list_data.getJSONObject(i);
                                String name = yx_obj.getString("thread");
                                // threadid and finalName are final per-iteration copies, so each
                                // row's listeners keep their own thread's id and name.
                                final String threadid = yx_obj.getString("threadid");
                                View v = View.inflate(context, R.layout.item_yxkhfx, null);
                                TextView bt_name = (TextView) v.findViewById(R.id.crm_thread_name);
                                final TextView bt_total = (TextView) v.findViewById(R.id.crm_thread_total);
                                final TextView bt_add = (TextView) v.findViewById(R.id.crm_thread_add);
                                bt_name.setText(name);
                                bt_total.setText(yx_obj.getInt("total") + "");
                                bt_add.setText(yx_obj.getInt("add") + "");
                                final String finalName = name;
                                listview.addView(v);
                                // Tapping the total opens the crm_yxkh screen for this thread with
                                // type 0, and tapping the add count opens it with type 1. Both
                                // pass the thread name as the title.
                                bt_total.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it_yx = new Intent();
                                        it_yx.putExtra("type", 0);
                                        it_yx.putExtra("threadid", threadid);
                                        it_yx.putExtra("kind", "crm_yxkh");
                                        it_yx.putExtra("title", finalName);
                                        it_yx.setClass(context, PublicActivity.class);
                                        context.startActivity(it_yx);
                                    }
                                });
                                bt_add.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it_yx = new Intent();
                                        it_yx.putExtra("type", 1);
                                        it_yx.putExtra("threadid", threadid);
                                        it_yx.putExtra("kind", "crm_yxkh");
                                        it_yx.putExtra("title", finalName);
                                        it_yx.setClass(context, PublicActivity.class);
                                        context.startActivity(it_yx);
                                    }
                                });
                            }
                        }else{
                            // A result other than 1 shows the server's msg, or a generic
                            // unknown-error text when msg is absent, in a dialog with one confirm
                            // button. The old rows and labels stay as they were.
                            String msg="未知错误";
                            if(jo.has("msg"))
                            {
                                msg=jo.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    }catch(Exception e)
                    {

                    }
                }
            });
        }catch (Exception e){

        }
    }

    // 响应点击
    @Override
    public void HandlerClick(int id) {
        // Each of five ids opens PublicActivity with its own kind, and unknown ids do nothing.
        // crm_finddb also sets from to find_db next to kind search_other.
        if (id == R.id.crm_customer) {
            Intent it = new Intent();
            it.putExtra("kind", "customer_list");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.crm_toucher) {
            Intent it = new Intent();
            it.putExtra("kind", "toucher");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.crm_note) {
            Intent it = new Intent();
            it.putExtra("kind", "note");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.crm_finddb) {
            Intent it = new Intent();
            it.putExtra("from", "find_db");
            it.putExtra("kind", "search_other");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        } else if (id == R.id.crm_near) {
            Intent it = new Intent();
            it.putExtra("kind", "customer_near");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        }
    }

    /**
     * Runs on each resume. Because get_data answers asynchronously, whichever of this and the
     * get_data response runs last decides the nickname shown. The avatar is loaded through
     * Utils_class.Handler_avatar using sp.data_path.
     */
    @Override
    public void OnResume() {
        super.OnResume();
        nickname.setText(sp.userinfo.getNickname());
        Utils_class.Handler_avatar(context, sp.data_path, avatar, sp.userinfo.getAvatar());
    }
}
