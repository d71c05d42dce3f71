/*
 * Loads a list of option names with their ids from the server for a filter menu, and restyles the
 * option and order toggle controls of either the customer screen or the follow-up screen. getData
 * sends the company and user ids with the given action through Utils_class.handlerdata. When the
 * result is 1, it fills the caller's id list in step with a names array that it hands to INext.
 * getClick binds the four public fields to the views that match its type argument, then sets their
 * icons and text colours from two flags.
 */
package com.dradenor.hyx.mainface.funcation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrmData {
    Context context;
    SourcePanel sp;

    /**
     * Set by getClick to the views of the current screen. They are null until getClick has matched
     * a type, and otherwise hold the views from the last match.
     */
    public TextView tb_order_lb, tb_option_lb;
    public ImageView tb_order_icon, tb_option_icon;

    /**
     * Chooses the placeholder id paired with the leading "no limit" name in getData: "0" when it
     * equals "cst", otherwise an empty string.
     */
    String type;

    public CrmData(Context context, SourcePanel sp, String type) {
        this.context = context;
        this.sp = sp;
        this.type = type;
    }

    /**
     * Receives the display names built by getData. When the caller's id list starts empty,
     * names[i] pairs with mList.get(i).
     */
    public interface INext {
        public void _Next(final String[] data_name);
    }

    /**
     * content and id are JSON keys read from each returned element: content gives the shown name
     * and id gives the value appended to mList. mList is only appended to, never cleared here.
     * Example: two elements A and B with type "cst" give names [no limit, A, B] and ids ["0", idA,
     * idB].
     */
    public void getData(String action, final ArrayList<String> mList, final String content, final String id, final INext iNext) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("action", action);
            JSONObject data = new JSONObject();
            data.put("compid", sp.login.getComid());
            data.put("userid", sp.login.getAccount());
            // The inner object is sent as a string field of the outer request, not as a nested
            // JSON object.
            jo.put("data", data.toString());
            Utils_class.handlerdata(context, sp, jo.toString(), "", new Utils_class.Handlerresult() {

                @Override
                public void complate(JSONObject jo) {
                    try {
                        int res = jo.getInt("result");
                        if (res == 1) {
                            JSONArray list_data = jo.getJSONArray("data");
                            final ArrayList<String> data = new ArrayList<String>();
                            // Index 0 is always the no-limit choice, so a matching placeholder id
                            // is added to mList before the server entries to keep both lists
                            // aligned.
                            data.add("不限");
                            if (type.equals("cst")) {
                                mList.add("0");

                            } else {
                                mList.add("");

                            }
                            for (int i = 0; i < list_data.length(); i++) {
                                JSONObject obj = list_data.getJSONObject(i);
                                data.add(obj.getString(content));
                                mList.add(obj.getString(id));
                                Utils.println(content + ":" + obj.getString(content));
                            }
                            // INext is reached only when the result is 1 and every element parsed.
                            // The other paths hide the host's progress instead, which needs
                            // context to be a PublicActivity.
                            iNext._Next(data.toArray(new String[0]));

                        } else {
                            ((PublicActivity) context).hidepro();
                            if (jo.has("msg")) {
                                jo.getString("msg");
                            }
                        }
                    } catch (Exception e) {
                        ((PublicActivity) context).hidepro();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The type parameter, not the field, picks the screen. isOption and isOrder each choose
     * between the selected drawable with the highlight colour and the plain drawable with the
     * default colour. A type other than the two cases leaves the fields as they were before the
     * styling.
     */
    public void getClick(View v, String type, boolean isOption, boolean isOrder) {
        switch (type) {
            case "cst":
                tb_order_lb = (TextView) v.findViewById(R.id.customer_order_lb);
                tb_option_lb = (TextView) v.findViewById(R.id.customer_option_lb);
                tb_order_icon = (ImageView) v.findViewById(R.id.customer_order_icon);
                tb_option_icon = (ImageView) v.findViewById(R.id.customer_option_icon);
                break;
            case "gjjl":
                tb_order_lb = (TextView) v.findViewById(R.id.sel_order_lb);
                tb_option_lb = (TextView) v.findViewById(R.id.sel_option_lb);
                tb_order_icon = (ImageView) v.findViewById(R.id.sel_order_icon);
                tb_option_icon = (ImageView) v.findViewById(R.id.sel_option_icon);
                break;
        }
        if (isOption) {
            tb_option_icon.setBackgroundResource(R.drawable.customer_option_sel);
            tb_option_lb.setTextColor(0xff2191f9);
        } else {
            tb_option_icon.setBackgroundResource(R.drawable.customer_option);
            tb_option_lb.setTextColor(0xff333333);
        }
        if (isOrder) {
            tb_order_icon.setBackgroundResource(R.drawable.customer_down_jt_sel);
            tb_order_lb.setTextColor(0xff2191f9);
        } else {
            tb_order_icon.setBackgroundResource(R.drawable.customer_down_jt);
            tb_order_lb.setTextColor(0xff333333);
        }
    }
}
