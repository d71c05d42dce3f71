/*
 * Lets the user drill down an organization tree, one level per PublicActivity, and pick a leaf
 * unit. The first screen has no "selobjorg" extra. It fetches the whole tree from the server,
 * wraps it in a root node named for the whole company, and renders that root's children. Each
 * deeper screen receives its node as that serializable extra and renders only that node's
 * children. Tapping a node with children opens another such screen. Tapping a leaf finishes every
 * screen in sp.selactivityarr and passes the unit to the remaining top activity's current view
 * under the key "select_org".
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_org;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sel_org extends BaseView {
    private SourcePanel sp;

    private LinearLayout v = null;
    /**
     * The node whose children this screen lists; it stays null until the server reply arrives when
     * no extra was passed.
     */
    private Obj_org selobjort = null;

    public Sel_org(Context context, SourcePanel sp, LinearLayout v) {
        this.context = context;
        this.sp = sp;
        this.v = v;
        if (((PublicActivity) this.context).getIntent().hasExtra("selobjorg")) {
            selobjort = (Obj_org) ((PublicActivity) this.context).getIntent().getSerializableExtra("selobjorg");
            // A node handed over by the previous level is already complete, so no request is made.
            init_orgview();
        } else {
            getorg();
        }
    }

    /**
     * 初始化组织机构页面
     */
    private void init_orgview() {
        //标题
        TextView titletxt = new TextView(context);
        titletxt.setText(selobjort.getOrg_name());
        titletxt.setBackgroundColor(0xfff2f2f2);
        titletxt.setTextColor(0xffa6a6a6);
        titletxt.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
        titletxt.setGravity(Gravity.CENTER_VERTICAL);
        titletxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 40)));
        v.addView(titletxt);
        //内容
        for (int i = 0; i < selobjort.getListarr().size(); i++) {
            final Obj_org obj_org = selobjort.getListarr().get(i);
            View orgview = View.inflate(context, R.layout.item_organize_child, null);
            TextView organize_name = (TextView) orgview
                    .findViewById(R.id.organize_name);
            ImageView sb_jt = (ImageView) orgview.findViewById(R.id.sb_jt);
            if (obj_org.getListarr().size() == 0) {
                sb_jt.setVisibility(View.GONE);
            }
            organize_name.setText(obj_org.getOrg_name());
            orgview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj_org.getListarr().size() == 0) {//选择完成，返回
                        // Finishes the screens from index 0 onward until the selection list is
                        // empty. Each one is also removed from sp.activityarr, so the last entry
                        // left there is the screen that started the selection.
                        while (sp.selactivityarr.size() > 0) {
                            PublicActivity thisactivity = sp.selactivityarr.get(0);
                            sp.activityarr.remove(thisactivity);
                            sp.selactivityarr.remove(0);
                            thisactivity.finish();
                        }
                        if (sp.activityarr.size() > 0) {
                            sp.activityarr.get(sp.activityarr.size() - 1).currentface.OnResumeObj("select_org", obj_org);
                        }
                    } else {//进入子级
                        // Passes the child node itself, with its subtree, as the next screen's
                        // "selobjorg" extra.
                        Intent intent = new Intent();
                        intent.putExtra("selobjorg", obj_org);
                        intent.putExtra("kind", "select_org");
                        intent.setClass(context, PublicActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            v.addView(orgview);
        }
    }

    /**
     * 获取组织机构
     */
    private void getorg() {
        JSONObject json = new JSONObject();
        try {
            // The request carries the action name plus a data field holding the company id and
            // account, sent as a nested JSON string rather than an object.
            json.put("action", "get_organize");
            JSONObject jsondata = new JSONObject();
            jsondata.put("compid", sp.login.getComid());
            jsondata.put("userid", sp.login.getAccount());
            json.put("data", jsondata.toString());
            Utils_class.handlerdata(context, sp, json.toString(), "正在获取组织机构数据", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject jsonobj) {
                    try {
                        if (jsonobj.getInt("result") == 1) {
                            JSONArray jsonarr = jsonobj.getJSONArray("data");
                            // An empty data array leaves the screen blank, with no message.
                            if (jsonarr.length() > 0) {
                                // A synthetic root with id "0" holds the top-level units, so the
                                // first screen uses the same rendering as deeper levels.
                                selobjort = new Obj_org();
                                selobjort.setId("0");
                                selobjort.setOrg_name("全公司");
                                handlerorg(jsonarr, selobjort.getListarr());
                                init_orgview();
                            }
                        } else {
                            String msg = "未知错误";
                            if (jsonobj.has("msg")) msg = jsonobj.getString("msg");
                            // For any result other than 1, the server's msg is shown if present,
                            // else a generic error text.
                            Utils_alert.shownoticeview(context, null, msg,
                                    false, Gravity.LEFT, 10f, "确定",
                                    null, false, null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 处理组织机构数据
     */
    private void handlerorg(JSONArray jsonarr, ArrayList<Obj_org> listarr) {
        try {
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsonobj = jsonarr.getJSONObject(i);
                Obj_org obj_org = new Obj_org();
                obj_org.setId(jsonobj.getString("id"));
                obj_org.setOrg_name(jsonobj.getString("ogname"));
                if (jsonobj.has("childarr")) {
                    JSONArray jsonarr_1 = jsonobj.getJSONArray("childarr");
                    if (jsonarr_1.length() > 0) {
                        handlerorg(jsonarr_1, obj_org.getListarr());
                    }
                }
                listarr.add(obj_org);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void HandlerClick(int id) {
    }
}
