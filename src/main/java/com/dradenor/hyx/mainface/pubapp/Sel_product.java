/*
 * Shows the company's products as checkable rows and returns the ticked ones. The constructor
 * requests the list, builds one row per product and pre-ticks rows whose id is in the shared
 * sp.sel_prolist. Each checkbox only flips its Obj_pro's selected flag. Nothing is committed until
 * the right header button is pressed. HandlerClick then rewrites sp.sel_prolist from the ticked
 * products and sends their joined ids and names back to PublicActivity under "select_product".
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_pro;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sel_product extends BaseView {
    private SourcePanel sp;
    /**
     * Every product parsed from the reply, in server order; HandlerClick reads the selected flags
     * from here.
     */
    private ArrayList<Obj_pro> listarr = new ArrayList<>();

    public Sel_product(Context context, SourcePanel sp, LinearLayout v) {
        this.context = context;
        this.sp = sp;
        JSONObject json;
        json = new JSONObject();
        try {
            json.put("action", "get_pro");
            JSONObject jsondata = new JSONObject();
            jsondata.put("compid", this.sp.login.getComid());
            jsondata.put("userid", this.sp.login.getAccount());
            // As with other requests, the data field is the inner JSON serialized to a string,
            // holding the company id and account.
            json.put("data", jsondata.toString());
            Utils.println(json);
            Utils_class.handlerdata(this.context, this.sp, json.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject jsonobj) {
                    try {
                        Utils.println(jsonobj);
                        if (jsonobj.getInt("result") == 1) {
                            JSONArray jsonarr = jsonobj.getJSONArray("data");
                            // An empty product list shows the "no applicable product" placeholder
                            // instead of a list.
                            if (jsonarr.length() == 0) {
                                v.addView(Utils.getnull_view(context,
                                        R.drawable.work_null, "没有适用产品"));
                            } else {
                                // All rows go into one vertical LinearLayout inside a ScrollView,
                                // so a long list scrolls within v.
                                ScrollView scv = new ScrollView(context);
                                LinearLayout lv_scv = new LinearLayout(context);
                                lv_scv.setOrientation(LinearLayout.VERTICAL);
                                scv.addView(lv_scv);
                                v.addView(scv);
                                //动态加载搜索产品视图
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    // A missing field in any item throws, and the outer catch
                                    // swallows it. Rows added before that stay, and later items
                                    // are skipped.
                                    JSONObject jsonobj_ = jsonarr.getJSONObject(i);
                                    Obj_pro obj_pro = new Obj_pro();
                                    obj_pro.setId(jsonobj_.getString("id"));
                                    obj_pro.setProname(jsonobj_.getString("proname"));
                                    obj_pro.setPrice(jsonobj_.getDouble("price"));
                                    obj_pro.setPer(jsonobj_.getString("per"));
                                    listarr.add(obj_pro);
                                    View payview = View.inflate(context, R.layout.item_product, null);
                                    TextView item_pro_name = (TextView) payview
                                            .findViewById(R.id.item_pro_name);
                                    item_pro_name.setText(obj_pro.getProname());
                                    TextView item_pro_price = (TextView) payview
                                            .findViewById(R.id.item_pro_price);
                                    TextView item_pro_per = (TextView) payview
                                            .findViewById(R.id.item_pro_per);
                                    String pricestr = Utils.getroundstr(
                                            obj_pro.getPrice(), 2);
                                    // Pads the rounded price to two decimals: if it comes back as
                                    // "12.5", the dot sits at length minus 2, so it becomes
                                    // "12.50". "12" has no dot and becomes "12.00", and "12.55" is
                                    // left unchanged.
                                    if (pricestr.indexOf(".") == pricestr
                                            .length() - 2)
                                        pricestr += "0";
                                    if (pricestr.indexOf(".") == -1)
                                        pricestr += ".00";
                                    item_pro_price.setText(pricestr);
                                    item_pro_per.setText("元/" + obj_pro.getPer());
                                    CheckBox item_selpro_checkbtn = (CheckBox) payview
                                            .findViewById(R.id.item_selpro_checkbtn);
                                    // Pre-ticking sets both the flag and the checkbox here, before
                                    // the change listener is attached, so earlier choices count
                                    // even if the user never touches them.
                                    for (Obj_pro prothis : sp.sel_prolist) {
                                        if (prothis.getId().equals(
                                                obj_pro.getId())) {
                                            obj_pro.setIssel(true);
                                            item_selpro_checkbtn.setChecked(true);
                                        }
                                    }
                                    item_selpro_checkbtn
                                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(
                                                        CompoundButton view,
                                                        boolean isched) {
                                                    obj_pro.setIssel(isched);
                                                }
                                            });
                                    lv_scv.addView(payview);
                                }
                            }
                        } else {
                            // A failed result shows the same placeholder plus an alert with the
                            // server's msg or a generic error.
                            v.addView(Utils.getnull_view(context,
                                    R.drawable.work_null, "没有适用产品"));
                            String msg = "未知错误";
                            if (jsonobj.has("msg")) msg = jsonobj.getString("msg");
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

    @Override
    public void HandlerClick(int id) {
        if (id == R.id.head_leftbtn) {
            ((PublicActivity) context).finish();
        } else if (id == R.id.head_rightbtn) {
            // The shared selection is emptied first and refilled only with ticked products. If
            // nothing is ticked, it stays empty after the toast.
            sp.sel_prolist.clear();
            String proids = "";
            String pronames = "";
            for (int i = 0; i < listarr.size(); i++) {
                Obj_pro obj_pro = listarr.get(i);
                if (obj_pro.issel()) {
                    sp.sel_prolist.add(obj_pro);
                    // Ids are joined with "#" and names with ",": ticking ids 3 and 7 named A and
                    // B gives id "3#7" and proname "A,B".
                    if (proids.equals("")) {
                        proids = obj_pro.getId();
                        pronames = obj_pro.getProname();
                    } else {
                        proids += "#" + obj_pro.getId();
                        pronames += "," + obj_pro.getProname();
                    }
                }
            }
            if (proids.equals("")) {
                Toast.makeText(context, "您尚未选择适用产品", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("id", proids);
                jsonobj.put("proname", pronames);
                ((PublicActivity) context).handlerbackobj("select_product", jsonobj);
            } catch (Exception e) {
            }
        }
    }
}
