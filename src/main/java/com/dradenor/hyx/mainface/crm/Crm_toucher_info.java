/*
 * Shows one contact's details as label and value rows and lets the user edit or delete that
 * contact. The constructor takes the contact from the hosting Activity's intent, fills map with
 * eleven rows from that cached object and draws them with initview. Then getdata asks the server
 * for fresh fields, rewrites objToucher and map, and draws again. map and objToucher are shared by
 * all three steps, so the rows must stay keyed 0 to 10 in display order. HandlerClick either opens
 * an edit screen carrying the contact or, after a confirmation, sends a delete request, drops the
 * contact from the shared list in sp and closes the Activity.
 */
package com.dradenor.hyx.mainface.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Crm_toucher_info extends BaseView implements View.OnClickListener {

    private LinearLayout                   listView;
    /**
     * Row index to a {label, value} pair. initview reads keys 0 to size()-1 in order, so keys must
     * be contiguous from 0 or map.get returns null.
     */
    private Map<Integer, String[]>         map           = new HashMap<Integer, String[]>();
    private SourcePanel                    sp;
    /**
     * Stays null when the intent carries no contact. getdata, initview and the edit branch
     * dereference it, so they rely on the constructor having taken its first branch.
     */
    private Obj_toucher                    objToucher    = null;
    private LinearLayout                   delbtn;
    private TextView                       del_lb;
    private ImageView                      del_icon;

    /**
     * context is cast to Activity, so it must be one. view must contain the common list layout
     * with its button, label and icon.
     */
    public Crm_toucher_info(Context context, SourcePanel sp, View view) {

        this.context = context;
        // Without the objToucher extra, no rows are built and a notice is shown. Its confirm
        // button finishes the hosting PublicActivity.
        if (((Activity) context).getIntent().hasExtra("objToucher")) {// 处理联系人类
            objToucher = (Obj_toucher) ((Activity) context).getIntent().getSerializableExtra("objToucher");
            this.sp = sp;
            // 联系人基础信息
            map.put(0, new String[] { "姓名", objToucher.getName() });
            map.put(1, new String[] { "所在部门", objToucher.getOrganize() });
            map.put(2, new String[] { "职务", objToucher.getPostion() });
            // The birthday is held as a numeric string. Empty means not set; otherwise it is
            // parsed as a long and formatted as yyyy-MM-dd.
            map.put(3,
                    new String[] {
                            "出生日期",
                            objToucher.getBirthday().equals("") ? "未设置" : Utils.getDateToString(
                                    Long.parseLong(objToucher.getBirthday()), "yyyy-MM-dd") });
            // Gender 0 maps to the not-set text, 1 to one label and any other value to the other
            // label.
            map.put(4, new String[] { "性别", objToucher.getGender() == 0 ? "未设置" : objToucher.getGender() == 1 ? "男" : "女" });
            // Any value other than 0 is shown as a main contact.
            map.put(5, new String[] { "主要联系人", objToucher.getIsmaintoucher() == 0 ? "否" : "是" });
            map.put(6, new String[] { "常用电话", objToucher.getTel_usual() });
            map.put(7, new String[] { "备用电话", objToucher.getTel_double() });
            map.put(8, new String[] { "QQ", objToucher.getQq() });
            map.put(9, new String[] { "邮箱", objToucher.getMail() });
            map.put(10, new String[] { "旺旺", objToucher.getWangwang() });

            // The shared list footer button is turned into the delete button here. initview hides
            // it again when the contact is the main contact.
            delbtn = (LinearLayout) view.findViewById(R.id.common_listview_btn);
            del_lb = (TextView) view.findViewById(R.id.common_listview_lb);
            del_icon = (ImageView) view.findViewById(R.id.common_listview_icon);
            del_lb.setText("删除联系人");
            del_icon.setVisibility(View.VISIBLE);
            delbtn.setVisibility(View.VISIBLE);

            listView = (LinearLayout) view.findViewById(R.id.common_listview);
            // Draws the cached values at once, so the screen is filled before the request returns.
            // getdata redraws when the fresh data arrives.
            initview();
            getdata();// 刷新数据
        } else {
            Utils_alert.shownoticeview(context, null, "没有联系人", false, Gravity.LEFT, 10f, "确定", null, false,
                    new OnAlertClickListener() {

                        @Override
                        public void OnClick(String infoString) {
                            if (infoString.equals("确定")) {
                                ((PublicActivity) Crm_toucher_info.this.context).finish();
                            }

                        }
                    });
        }
    }

    @Override
    public void OnReflush() {
        super.OnReflush();
        getdata();
    }

    // 获取联系人数据
    private void getdata() {
        // The request carries an action name and a data field that holds nested JSON serialized as
        // a string, with company id, account and contact id.
        final JSONObject sendobj = new JSONObject();
        try {
            sendobj.put("action", "get_toucher_info");
            JSONObject datajson = new JSONObject();
            datajson.put("compid", sp.login.getComid());
            datajson.put("userid", sp.login.getAccount());
            datajson.put("toucherid", objToucher.getToucherid());
            sendobj.put("data", datajson.toString());
            Utils_class.handlerdata(context, sp, sendobj.toString(), "正在获取信息", new Utils_class.Handlerresult() {

                @Override
                public void complate(final JSONObject response) {
                    try {
                        // Result 1 means success. Any other result shows the server's msg, or a
                        // fallback text, in a notice.
                        if (response.getInt("result") == 1) {
                            final JSONObject retobj = response.getJSONObject("data");
                            objToucher.setName(Utils_class.getStrByJson(retobj, "toucher_name"));
                            objToucher.setOrganize(Utils_class.getStrByJson(retobj, "organize"));// 所在部门
                            objToucher.setPostion(Utils_class.getStrByJson(retobj, "position"));// 职务
                            // The birthday is replaced only when the key holds a real value.
                            // JSONObject.NULL equals null, which the equals(null) test catches; in
                            // that case the previous birthday stays.
                            Object birthday_obj = retobj.get("birthday");
                            if (birthday_obj != null && !birthday_obj.equals("null") && !birthday_obj.equals(null)
                                    && !birthday_obj.equals("")) {
                                // Stored as String.valueOf of a double. For example, 631152000000
                                // becomes "6.31152E11", which the Double.parseDouble and long cast
                                // below turn back into 631152000000.
                                objToucher.setBirthday(String.valueOf(retobj.getDouble("birthday")));// 出生日期
                            }
                            // getInt throws when the key is missing. The catch below then ends the
                            // handler, so the earlier rows stay on screen.
                            objToucher.setIsmaintoucher(retobj.getInt("toucher_main"));// 是否为主要联系人
                            objToucher.setGender(retobj.getInt("gender"));
                            objToucher.setTel_usual(Utils_class.getStrByJson(retobj, "tel_usual"));
                            objToucher.setTel_double(Utils_class.getStrByJson(retobj, "tel_double"));
                            objToucher.setQq(Utils_class.getStrByJson(retobj, "qq"));
                            objToucher.setMail(Utils_class.getStrByJson(retobj, "mail"));
                            objToucher.setWangwang(Utils_class.getStrByJson(retobj, "wangwang"));
                            // Cleared and rebuilt from the updated object, so map again holds
                            // exactly keys 0 to 10 before redrawing.
                            map.clear();
                            map.put(0, new String[] { "姓名", objToucher.getName() });
                            map.put(1, new String[] { "所在部门", objToucher.getOrganize() });
                            map.put(2, new String[] { "职务", objToucher.getPostion() });
                            map.put(3,
                                    new String[] {
                                            "出生日期",
                                            objToucher.getBirthday().equals("") ? "未设置" : Utils.getDateToString(
                                                    (long) Double.parseDouble(objToucher.getBirthday()), "yyyy-MM-dd") });
                            map.put(4, new String[] { "性别", objToucher.getGender() == 0 ? "未设置" : objToucher.getGender() == 1 ? "男"
                                    : "女" });
                            map.put(5, new String[] { "主要联系人", objToucher.getIsmaintoucher() == 0 ? "否" : "是" });
                            map.put(6, new String[] { "常用电话", objToucher.getTel_usual() });
                            map.put(7, new String[] { "备用电话", objToucher.getTel_double() });
                            map.put(8, new String[] { "QQ", objToucher.getQq() });
                            map.put(9, new String[] { "邮箱", objToucher.getMail() });
                            map.put(10, new String[] { "旺旺", objToucher.getWangwang() });
                            initview();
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

    /**
     * Removes every existing row before adding new ones, so repeated calls from getdata do not
     * duplicate rows.
     */
    private void initview() {
        listView.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Utils.dp2px(context, 10), 0, 0, 0);
        for (int i = 0; i < map.size(); i++) {
            View infoview = View.inflate(context, R.layout.item_listinfo, null);
            TextView label = (TextView) infoview.findViewById(R.id.item_li_label);
            TextView info = (TextView) infoview.findViewById(R.id.item_li_info);
            label.setText(map.get(i)[0]);
            // Rows 6 and 7 are the two phone numbers. They go through handler_phonenum_hide with
            // the sp.isHidden flag; other rows are shown as stored.
            if (i == 6 || i == 7) {
                info.setText(Utils.handler_phonenum_hide(map.get(i)[1], sp.isHidden));
            } else {
                info.setText(map.get(i)[1]);
            }
            listView.addView(infoview);
        }
        // Only a contact whose flag equals 1 hides the delete button. Every other value shows it.
        if (objToucher.getIsmaintoucher() == 1) {// 判断是否主要联系人决定是否可以删除
            delbtn.setVisibility(View.GONE);
        } else {
            delbtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void HandlerClick(int id) {
        // Opens another PublicActivity of kind toucher_edit that carries the current contact
        // object.
        if (id == R.id.head_edit) {
            Intent intent = new Intent();
            intent.putExtra("kind", "toucher_edit");
            intent.putExtra("objToucher", objToucher);// 要编辑的联系人
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);

        } else if (id == R.id.common_listview_btn) {
            // Deleting first asks for confirmation. Only the choice whose text matches the delete
            // label sends the request.
            Utils_alert
                    .shownoticeview(context, null, "删除后不可恢复，是否确认删除?", false, Gravity.CENTER, 40f, "取消", "删除", false,
                            new OnAlertClickListener() {

                                @Override
                                public void OnClick(String infoString) {
                                    if (infoString.equals("删除")) {
                                        final JSONObject sendobj = new JSONObject();
                                        try {
                                            sendobj.put("action", "del_toucher");
                                            JSONObject datajson = new JSONObject();
                                            datajson.put("compid", sp.login.getComid());
                                            datajson.put("userid", sp.login.getAccount());
                                            // Sends an empty target id when no contact is held.
                                            datajson.put("targetid", objToucher == null ? "" : objToucher.getToucherid());
                                            sendobj.put("data", datajson.toString());
                                            Utils_class.handlerdata(context, sp, sendobj.toString(), "正在获取联系人", new Utils_class.Handlerresult() {

                                                @Override
                                                public void complate(JSONObject response) {
                                                    try {
                                                        // On success, the contact is removed from the shared
                                                        // list, a toast shows the server msg or a default,
                                                        // and the screen closes.
                                                        if (response.getInt("result") == 1) {
                                                            String msg = "操作成功";
                                                            if (response.has("msg")) {
                                                                msg = response.getString("msg");
                                                            }
                                                            // Removes the first entry whose id matches. The
                                                            // break is required, because continuing a for-each
                                                            // loop after remove would throw
                                                            // ConcurrentModificationException.
                                                            for (Obj_toucher temp : sp.toucher_listarr) {
                                                                if (temp.getToucherid().equals(objToucher.getToucherid())) {
                                                                    sp.toucher_listarr.remove(temp);
                                                                    break;
                                                                }
                                                            }
                                                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                                            ((PublicActivity) context).finish();
                                                        } else {
                                                            final String msg = response.has("msg") ? response.getString("msg") : "未知错误";
                                                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null,
                                                                    false, null);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }).setPadding(Utils.dip2px(context, 20f), Utils.dip2px(context, 40f), Utils.dip2px(context, 20f),
                            Utils.dip2px(context, 35f));
        }
    }

    @Override
    public void onClick(View view) {

    }

}
