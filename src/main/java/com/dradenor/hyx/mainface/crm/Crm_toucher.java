/*
 * Shows the contact list for the signed-in user, narrowed to the customer in sp.selcst when one is
 * set, inside the LinearLayout passed in. The rows live in sp.toucher_listarr, a list on the
 * shared SourcePanel that both the adapter and the item-click handler read, so it is cleared
 * before each fresh load. gettoucher_list fetches one page, appends parsed Obj_toucher items, then
 * shows a pull-to-refresh list or an empty placeholder depending on whether the shared list has
 * items. OnReflush restarts from page 0, and OnResume re-checks the list when the screen returns.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_toucher;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_toucher;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_toucher extends BaseView {
    /**
     * Container that receives the list view or the empty placeholder; both are created on demand.
     */
    private LinearLayout v = null;
    private SourcePanel sp;
    //分页
    private int page = 0;
    /**
     * Placeholder shown when the shared list is empty; tapping it calls OnReflush. It is null
     * while not attached, and the null checks keep it from being added twice.
     */
    private View nullview = null;
    //联系人
    private PullToRefreshListView listview;
    /**
     * Created once, after the first non-empty reply, over the shared list itself, so later appends
     * only need notifyDataSetChanged.
     */
    private Adapter_toucher adapterToucher = null;

    public Crm_toucher(Context context, SourcePanel sp, LinearLayout v) {
        this.context = context;
        this.sp = sp;
        this.v = v;

        // Clears contacts left in the shared list by an earlier screen before page 0 is requested.
        sp.toucher_listarr.clear();
        gettoucher_list("正在获取联系人");
    }


    @Override
    public void OnResume() {
        super.OnResume();
        // The shared list may have changed while this screen was away. If it still has items, the
        // adapter is refreshed; otherwise the list view and adapter are dropped and the
        // placeholder is shown.
        if (sp.toucher_listarr.size() > 0) {
            if (adapterToucher != null) {
                adapterToucher.notifyDataSetChanged();
            }
        } else {
            if (listview != null) {
                v.removeView(listview);
                listview = null;
            }
            if (adapterToucher != null) {
                adapterToucher = null;
            }
            if (nullview == null) {
                nullview = Utils.getnull_view(context, R.drawable.work_null, "没有联系人");
                nullview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnReflush();
                    }
                });
                v.addView(nullview);
            }
        }
    }

    @Override
    public void HandlerClick(int id) {
        // Only head_add is handled. PublicActivity is told which screen to open through the kind
        // extra.
        if (id == R.id.head_add) {
            Intent intent = new Intent();
            intent.putExtra("kind", "toucher_add");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void OnReflush() {
        // The list is cleared and the adapter notified before page is reset, so stale rows
        // disappear while the reload is pending.
        super.OnReflush();
        sp.toucher_listarr.clear();
        if (adapterToucher != null) {
            adapterToucher.notifyDataSetChanged();
        }
        page = 0;
        gettoucher_list("正在刷新");
    }

    private void gettoucher_list(String hint) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "get_toucher");
            JSONObject data = new JSONObject();
            data.put("compid", sp.login.getComid());
            data.put("userid", sp.login.getAccount());
            data.put("page", page);
            // Sends an empty customerid when no customer is selected.
            data.put("customerid", sp.selcst == null ? "" : sp.selcst.getCustomerid());
            request.put("data", data.toString());
            Utils_class.handlerdata(context, sp, request.toString(), hint, new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (listview != null) {
                            // Stops the pull-up indicator before parsing, so it ends even when the
                            // reply fails.
                            listview.onRefreshComplete();
                        }
                        int resultcode = result.getInt("result");
                        if (resultcode == 1) {
                            JSONArray ja = result.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                Obj_toucher item = new Obj_toucher();
                                item.setToucherid(jo.getString("toucherid"));
                                // Optional fields are read through Utils_class.getStrByJson.
                                // toucherid and cst_id use getString, which throws when they are
                                // absent; that ends the loop, keeps the items already added and
                                // leaves page unchanged.
                                item.setPostion(Utils_class.getStrByJson(jo, "position"));
                                item.setName(Utils_class.getStrByJson(jo, "nickname"));
                                item.setCst_name(Utils_class.getStrByJson(jo, "cst_name"));
                                item.setCst_id(jo.getString("cst_id"));
                                // tel holds up to two numbers separated by '#'. "a#b" sets usual
                                // to a and double to b, "a" sets only usual, parts after the
                                // second are ignored, and an empty tel sets neither.
                                String tel = Utils_class.getStrByJson(jo, "tel");
                                if (!tel.equals("")) {
                                    String[] arr = tel.split("#");
                                    item.setTel_usual(arr[0]);
                                    if (arr.length > 1) {
                                        item.setTel_double(arr[1]);
                                    }
                                }
                                sp.toucher_listarr.add(item);
                            }
                            // The check is on the whole shared list, not on this page. An empty
                            // later page keeps the existing rows, shows no placeholder and leaves
                            // page unchanged.
                            if (sp.toucher_listarr.size() > 0) {
                                if (nullview != null) {
                                    v.removeView(nullview);
                                    nullview = null;
                                }
                                // The list view is built in code on the first non-empty reply. It
                                // is added to v, sized to fill it, and allows only pull-up paging.
                                if (listview == null) {
                                    listview = new PullToRefreshListView(context);
                                    v.addView(listview);
                                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent();
                                            intent.putExtra("kind", "toucher_info");
                                            // The click position indexes the shared list directly,
                                            // and the chosen Obj_toucher is passed to the info
                                            // screen.
                                            intent.putExtra("objToucher", sp.toucher_listarr.get(position));
                                            intent.setClass(context, PublicActivity.class);
                                            context.startActivity(intent);
                                        }
                                    });
                                    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                        @Override
                                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                        }

                                        @Override
                                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                            gettoucher_list("");
                                        }
                                    });
                                }
                                if (adapterToucher == null) {
                                    adapterToucher = new Adapter_toucher(context, sp, sp.toucher_listarr);
                                    listview.setAdapter(adapterToucher);
                                } else {
                                    adapterToucher.notifyDataSetChanged();
                                }
                                // Advanced only when the shared list has items, so the next
                                // pull-up asks for the following page.
                                page++;
                            } else {
                                if (nullview == null) {
                                    nullview = Utils.getnull_view(context, R.drawable.work_null, "没有联系人");
                                    nullview.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            OnReflush();
                                        }
                                    });
                                    v.addView(nullview);
                                }
                            }
                        } else {
                            // When result is not 1, the reply's msg, or a default text, is shown
                            // in a notice with one confirm button, and page stays the same.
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

}
