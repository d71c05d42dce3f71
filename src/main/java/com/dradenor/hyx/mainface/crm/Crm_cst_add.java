/*
 * Builds and submits a form for adding a CRM customer, with one field layout for organisations and
 * another for individuals. The constructor fills map with labels and picks the default visible
 * rows. It then has initview inflate one row per map entry and asks GetArea for the current
 * location to pre-fill the address. Selector rows open PublicActivity with a kind extra, and the
 * chosen object comes back through OnResumeObj under the same kind, where it is stored in the
 * json_* fields. HandlerClick toggles between showing all rows and the default subset; on the
 * right header button it validates input, assembles a JSON request and sends it through
 * Utils_class.handlerdata.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.module.MyEditText_un_emoji;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Row state is kept in parallel lists indexed by field number: txtarr holds the value label of
 * selector rows, inputarr the edit box of text rows, and itemviewarr the whole row. Each list
 * holds null in the slots that don't apply to that row.
 */
public class Crm_cst_add extends BaseView {
    /**
     * Selections returned through OnResumeObj. Each stays null until chosen, and HandlerClick
     * sends an empty string for any optional one still null.
     */
    private JSONObject json_area;
    private JSONObject json_cst_type;
    private JSONObject json_industry;
    private JSONObject json_sg;
    private JSONObject json_thread;
    private SourcePanel sp;
    /**
     * Maps a field index to {label, initial value}. Every value here starts empty, so text rows
     * start blank and selector rows show the prompt. Its size sets how many rows initview builds.
     */
    private Map<Integer, String[]> map = new HashMap();
    private List<TextView> txtarr = new ArrayList();
    private List<MyEditText_un_emoji> inputarr = new ArrayList();
    /**
     * Indices of the rows currently visible. The constructor and the collapse branch of
     * HandlerClick must list the same defaults.
     */
    private ArrayList<Integer> itemarr = new ArrayList<>();
    private ArrayList<View> itemviewarr = new ArrayList<>();
    private LinearLayout showall = null;
    private TextView showall_lb = null;
    /**
     * Location used for lon/lat on save. It is set by the GetArea callback or by a map selection,
     * whichever arrives last.
     */
    private PoiItem poiItem = null;
    private String cs_name = "";
    private String tel_us = "";
    private String tel_db = "";
    private LinearLayout listView = null;
    private String pb_cst_id = "";
    /**
     * Birthday as the string form of the number from Utils.getStringToDate. Empty means not
     * chosen; both the picker and the save parse it back with Double.parseDouble.
     */
    private String birthday = "";
    /**
     * Stays 0 until picked; the gender dialog stores 1 for the first option and 2 for the second.
     */
    private int gender = 0;

    public Crm_cst_add(Context context, SourcePanel sourcepanel, View view) {
        this.context = context;
        this.sp = sourcepanel;
        this.showall = (LinearLayout) view.findViewById(R.id.common_listview_btn);
        this.showall_lb = (TextView) view.findViewById(R.id.common_listview_lb);
        // The expand/collapse control is shown on every form built here.
        this.showall.setVisibility(View.VISIBLE);
        // Field layout depends on the product type: "2" is an organisation, "1" a person
        if (this.sp.live_entp.getProdContType().equals("2")) {
            this.map.put(0, new String[]{"客户名称", ""});
            this.map.put(1, new String[]{"销售进程", ""});
            this.map.put(2, new String[]{"客户类型", ""});
            this.map.put(3, new String[]{"所属行业", ""});
            this.map.put(4, new String[]{"法人代表", ""});
            this.map.put(5, new String[]{"注册资金", ""});
            this.map.put(6, new String[]{"经营范围", ""});
            this.map.put(7, new String[]{"资源分组", ""});
            this.map.put(8, new String[]{"公司传真", ""});
            this.map.put(9, new String[]{"所在地区", ""});
            this.map.put(10, new String[]{"联系地址", ""});
            this.map.put(11, new String[]{"公司网址", ""});
            this.map.put(12, new String[]{"关键字", ""});
            this.map.put(13, new String[]{"备注", ""});
            // Default visible rows for organisations: name, sales progress, customer type,
            // resource group and contact address.
            this.itemarr.add(0);
            this.itemarr.add(1);
            this.itemarr.add(2);
            this.itemarr.add(7);
            this.itemarr.add(10);
        } else if (this.sp.live_entp.getProdContType().equals("1")) {
            this.map.put(0, new String[]{"客户姓名", ""});
            this.map.put(1, new String[]{"单位名称", ""});
            this.map.put(2, new String[]{"销售进程", ""});
            this.map.put(3, new String[]{"客户类型", ""});
            this.map.put(4, new String[]{"职务", ""});
            this.map.put(5, new String[]{"出生日期", ""});
            this.map.put(6, new String[]{"资源分组", ""});
            this.map.put(7, new String[]{"性别", ""});
            this.map.put(8, new String[]{"常用电话", ""});
            this.map.put(9, new String[]{"备用电话", ""});
            this.map.put(10, new String[]{"QQ", ""});
            this.map.put(11, new String[]{"邮箱", ""});
            this.map.put(12, new String[]{"旺旺", ""});
            this.map.put(13, new String[]{"联系地址", ""});
            this.map.put(14, new String[]{"公司网址", ""});
            this.map.put(15, new String[]{"关键字", ""});
            this.map.put(16, new String[]{"备注", ""});
            // Default visible rows for persons: name, company, sales progress, customer type,
            // resource group, main phone and contact address.
            this.itemarr.add(0);
            this.itemarr.add(1);
            this.itemarr.add(2);
            this.itemarr.add(3);
            this.itemarr.add(6);
            this.itemarr.add(8);
            this.itemarr.add(13);
        }
        // initview needs listView and the filled map, so it runs only after both are set.
        this.listView = (LinearLayout) view.findViewById(R.id.common_listview);
        initview();
        // Location is requested only after initview because the callback writes into inputarr by
        // index (13 for a person, 10 for an organisation), so those rows must already exist.
        GetArea getArea = new GetArea(this.context);
        getArea.setOnGetArea(new GetArea.OnGetArea() {

            @Override // com.raltenex.sdk.common.openapi.GetArea.OnGetArea
            public void oncomple(AMapLocation aMapLocation) {
                // The reverse-geocoded address goes into the snippet slot of PoiItem, the same
                // slot a map selection fills, so both feed the address box the same way.
                Crm_cst_add.this.poiItem = new PoiItem("", new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), "", aMapLocation.getAddress());
                if (Crm_cst_add.this.sp.live_entp.getProdContType().equals("1")) {
                    Crm_cst_add.this.inputarr.get(13).setText(Crm_cst_add.this.poiItem.getSnippet());
                } else if (Crm_cst_add.this.sp.live_entp.getProdContType().equals("2")) {
                    Crm_cst_add.this.inputarr.get(10).setText(Crm_cst_add.this.poiItem.getSnippet());
                }
            }

            @Override // com.raltenex.sdk.common.openapi.GetArea.OnGetArea
            public void onerror(int i) {
            }
        });
    }

    /**
     * Inflates one item_listedit row per map entry in index order, so the i-th entry added to
     * txtarr, inputarr and itemviewarr belongs to field i. Each row shows exactly one of three
     * containers: a selector with a value label, a text box with a map button, or a plain text
     * box.
     */
    private void initview() {
        for (int i = 0; i < this.map.size(); i++) {
            View inflate = View.inflate(this.context, R.layout.item_listedit, null);
            this.itemviewarr.add(inflate);
            // A row is visible only if its index is in itemarr; the others are built anyway so
            // that expanding can reveal them.
            if (this.itemarr.indexOf(Integer.valueOf(i)) != -1) {
                inflate.setVisibility(View.VISIBLE);
            } else {
                inflate.setVisibility(View.GONE);
            }
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.type_text);
            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.type_select);
            LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.type_text_imgbtn);
            // Selector fields are stage, type, industry, group and area (1, 2, 3, 7, 9) for
            // organisations, and stage, type, birthday, group and gender (2, 3, 5, 6, 7) for
            // persons.
            if ((this.sp.live_entp.getProdContType().equals("2") && (i == 1 || i == 2 || i == 3 || i == 7 || i == 9)) || (this.sp.live_entp.getProdContType().equals("1") && (i == 2 || i == 3 || i == 5 || i == 6 || i == 7))) {
                linearLayout2.setVisibility(View.VISIBLE);
                TextView textView = (TextView) linearLayout2.findViewById(R.id.ts_lb);
                TextView textView2 = (TextView) linearLayout2.findViewById(R.id.ts_info);
                this.txtarr.add(textView2);
                // The null keeps inputarr aligned with the field index; calling getText on this
                // slot would throw.
                this.inputarr.add(null);
                textView.setText(this.map.get(Integer.valueOf(i))[0]);
                if (this.map.get(Integer.valueOf(i))[1].equals("")) {
                    textView2.setText("请选择");
                    // An unset field shows the prompt text in a placeholder colour. OnResumeObj
                    // and the pickers switch to the second colour once a value exists.
                    textView2.setTextColor(-6710887);
                } else {
                    textView2.setText(this.map.get(Integer.valueOf(i))[1]);
                    textView2.setTextColor(-13421773);
                }
            } else if ((this.sp.live_entp.getProdContType().equals("2") && i == 10) || (this.sp.live_entp.getProdContType().equals("1") && i == 13)) {
                linearLayout3.setVisibility(View.VISIBLE);
                TextView textView3 = (TextView) linearLayout3.findViewById(R.id.ttb_lb);
                MyEditText_un_emoji myEditText_un_emoji = (MyEditText_un_emoji) linearLayout3.findViewById(R.id.ttb_input);
                ((ImageView) linearLayout3.findViewById(R.id.ttb_imgbtn_icon)).setBackgroundResource(R.drawable.work_qd_area);
                ((LinearLayout) linearLayout3.findViewById(R.id.ttb_imgbtn)).setOnClickListener(new View.OnClickListener() {

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("kind", "select_map");
                        intent.setClass(Crm_cst_add.this.context, PublicActivity.class);
                        Crm_cst_add.this.context.startActivity(intent);
                    }
                });
                this.txtarr.add(null);
                this.inputarr.add(myEditText_un_emoji);
                textView3.setText(this.map.get(Integer.valueOf(i))[0]);
                myEditText_un_emoji.setText(this.map.get(Integer.valueOf(i))[1]);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                TextView textView4 = (TextView) linearLayout.findViewById(R.id.tt_lb);
                MyEditText_un_emoji myEditText_un_emoji2 = (MyEditText_un_emoji) linearLayout.findViewById(R.id.tt_input);
                this.txtarr.add(null);
                this.inputarr.add(myEditText_un_emoji2);
                textView4.setText(this.map.get(Integer.valueOf(i))[0]);
                myEditText_un_emoji2.setText(this.map.get(Integer.valueOf(i))[1]);
                // InputType 3 is the phone class, used for the two phone rows (8, 9). 32 is the
                // email-address text variation, used for row 11.
                if (this.sp.live_entp.getProdContType().equals("1")) {
                    if (i == 8 || i == 9) {
                        myEditText_un_emoji2.setInputType(3);
                    } else if (i != 10 && i == 11) {
                        myEditText_un_emoji2.setInputType(32);
                    }
                }
                // Registered capital takes digits only (InputType 2, the number class).
                if (this.sp.live_entp.getProdContType().equals("2") && i == 5) {
                    myEditText_un_emoji2.setInputType(2);
                }
                // The last entry, remarks in both layouts, gets a five-line box.
                if (i == this.map.size() - 1) {
                    myEditText_un_emoji2.setLines(5);
                }
            }
            // The last row drops its divider line.
            if (i == this.map.size() - 1) {
                ((ImageView) inflate.findViewById(R.id.line_size)).setVisibility(View.GONE);
            }
            // The tag and click listener are attached for every row, but only selector rows make
            // this container visible, so only they receive clicks.
            linearLayout2.setTag(Integer.valueOf(i));
            linearLayout2.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // An Integer's hashCode equals its value, so this recovers the field index; a
                    // tag of 7 gives 7.
                    int hashCode = view.getTag().hashCode();
                    if (Crm_cst_add.this.sp.live_entp.getProdContType().equals("2")) {
                        if (hashCode == 1) {
                            // Each selector opens PublicActivity with a kind extra naming the list
                            // to pick from. The same string comes back as the key in OnResumeObj.
                            Intent intent = new Intent();
                            intent.putExtra("kind", "select_thread");
                            intent.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent);
                        } else if (hashCode == 2) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("kind", "select_cst_type");
                            intent2.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent2);
                        } else if (hashCode == 3) {
                            Intent intent3 = new Intent();
                            intent3.putExtra("kind", "select_industry");
                            intent3.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent3);
                        } else if (hashCode == 7) {
                            Intent intent4 = new Intent();
                            intent4.putExtra("kind", "select_source_group");
                            intent4.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent4);
                        } else if (hashCode == 9) {
                            // The area picker starts at province level from root id 0 with no
                            // previous selection.
                            Intent intent5 = new Intent();
                            intent5.putExtra("level", "province");
                            intent5.putExtra("id", "0");
                            intent5.putExtra("selresult", "");
                            intent5.putExtra("kind", "select_area");
                            intent5.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent5);
                        }
                    } else if (!Crm_cst_add.this.sp.live_entp.getProdContType().equals("1")) {
                    } else {
                        // Person indices differ from the organisation ones: stage is 2, type 3 and
                        // group 6. Birthday and gender use in-place dialogs instead of an
                        // activity.
                        if (hashCode == 2) {
                            Intent intent6 = new Intent();
                            intent6.putExtra("kind", "select_thread");
                            intent6.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent6);
                        } else if (hashCode == 3) {
                            Intent intent7 = new Intent();
                            intent7.putExtra("kind", "select_cst_type");
                            intent7.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent7);
                        } else if (hashCode == 5) {
                            // The date picker opens at the stored birthday, or at 0.0 when none
                            // has been chosen.
                            Utils_alert.showalerttime(Crm_cst_add.this.context, true, false, Crm_cst_add.this.birthday.equals("") ? 0.0d : Double.parseDouble(Crm_cst_add.this.birthday), new Utils_alert.OnTimeModuleClick() {

                                @Override // com.raltenex.library.common.Utils_alert.OnTimeModuleClick
                                public void OnResult(int i, int i2, int i3, int i4, int i5) {
                                    ((TextView) Crm_cst_add.this.txtarr.get(5)).setText(i + "年" + Utils.formatAA(i2 + 1) + "月" + Utils.formatAA(i3) + "日");
                                    ((TextView) Crm_cst_add.this.txtarr.get(5)).setTextColor(-13421773);
                                    // The month is shown and stored as i2 + 1, so the picker's
                                    // month counts from 0. The date is turned into a number
                                    // through the yyyy-MM-dd pattern and kept in its string form.
                                    Crm_cst_add.this.birthday = String.valueOf(Utils.getStringToDate(i + "-" + Utils.formatAA(i2 + 1) + "-" + Utils.formatAA(i3), "yyyy-MM-dd"));
                                }
                            });
                        } else if (hashCode == 6) {
                            Intent intent8 = new Intent();
                            intent8.putExtra("kind", "select_source_group");
                            intent8.setClass(Crm_cst_add.this.context, PublicActivity.class);
                            Crm_cst_add.this.context.startActivity(intent8);
                        } else if (hashCode == 7) {
                            View dialoglistview = Utils_alert.getdialoglistview(Crm_cst_add.this.context, new String[]{"男", "女"}, false, null, 0, new Int_itemselect() {

                                @Override // com.raltenex.sdk.publicview.Int_itemselect
                                public void itemselect(int i) {
                                    Utils_alert.hidealert();
                                    // Option 0 maps to 1 and option 1 maps to 2, which leaves 0
                                    // for unset.
                                    Crm_cst_add.this.gender = i + 1;
                                    ((TextView) Crm_cst_add.this.txtarr.get(7)).setText(i == 0 ? "男" : "女");
                                    ((TextView) Crm_cst_add.this.txtarr.get(7)).setTextColor(-13421773);
                                }
                            });
                            // 80 is Gravity.BOTTOM, so the list dialog appears at the bottom of
                            // the screen.
                            Utils_alert.showdialogview(Crm_cst_add.this.context, dialoglistview, 80);
                        }
                    }
                }
            });
            // Rows are added in index order. Hidden rows stay in the layout as GONE, so expanding
            // can reveal them without a rebuild.
            this.listView.addView(inflate);
        }
    }

    public void onResume() {
    }

    /**
     * Receives the object chosen in PublicActivity, keyed by the kind that was sent. Each JSON
     * result is stored for the save, and its display field is shown in the row's value label at
     * that field's index in the current layout. A null result only shows a toast and changes
     * nothing.
     */
    @Override // com.raltenex.sdk.publicview.BaseView
    public void OnResumeObj(String str, Object obj) {
        super.OnResumeObj(str, obj);
        if (obj == null) {
            Toast.makeText(this.context, "没有选择任何数据", Toast.LENGTH_LONG).show();
            return;
        }
        // Any exception, such as a missing key, ends the handling silently. The field is assigned
        // before the key is read, so a failed read can leave the new object stored while the label
        // stays unchanged.
        try {
            if (this.sp.live_entp.getProdContType().equals("2")) {
                if (str.equals("select_thread")) {
                    this.json_thread = (JSONObject) obj;
                    this.txtarr.get(1).setText(this.json_thread.getString("thread"));
                    this.txtarr.get(1).setTextColor(-13421773);
                } else if (str.equals("select_cst_type")) {
                    this.json_cst_type = (JSONObject) obj;
                    this.txtarr.get(2).setText(this.json_cst_type.getString("cstype"));
                    this.txtarr.get(2).setTextColor(-13421773);
                } else if (str.equals("select_source_group")) {
                    this.json_sg = (JSONObject) obj;
                    this.txtarr.get(7).setText(this.json_sg.getString("sgname"));
                    this.txtarr.get(7).setTextColor(-13421773);
                } else if (str.equals("select_industry")) {
                    this.json_industry = (JSONObject) obj;
                    this.txtarr.get(3).setText(this.json_industry.getString("isname"));
                    this.txtarr.get(3).setTextColor(-13421773);
                } else if (str.equals("select_area")) {
                    this.json_area = (JSONObject) obj;
                    this.txtarr.get(9).setText(this.json_area.getString("area"));
                    this.txtarr.get(9).setTextColor(-13421773);
                } else if (str.equals("select_map")) {
                    this.poiItem = (PoiItem) obj;
                    this.inputarr.get(10).setText(this.poiItem.getSnippet());
                }
            } else if (!this.sp.live_entp.getProdContType().equals("1")) {
            } else {
                if (str.equals("select_thread")) {
                    this.json_thread = (JSONObject) obj;
                    this.txtarr.get(2).setText(this.json_thread.getString("thread"));
                    this.txtarr.get(2).setTextColor(-13421773);
                } else if (str.equals("select_cst_type")) {
                    this.json_cst_type = (JSONObject) obj;
                    this.txtarr.get(3).setText(this.json_cst_type.getString("cstype"));
                    this.txtarr.get(3).setTextColor(-13421773);
                } else if (str.equals("select_source_group")) {
                    this.json_sg = (JSONObject) obj;
                    this.txtarr.get(6).setText(this.json_sg.getString("sgname"));
                    this.txtarr.get(6).setTextColor(-13421773);
                } else if (str.equals("select_map")) {
                    this.poiItem = (PoiItem) obj;
                    this.inputarr.get(13).setText(this.poiItem.getSnippet());
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Dispatches clicks by view id: the right header button saves, the left one closes the
     * activity, and the list button toggles between all rows and the default subset.
     */
    @Override // com.raltenex.sdk.publicview.BaseView
    public void HandlerClick(int i) {
        String str;
        String str2;
        double d;
        double d2;
        String str3;
        if (i == R.id.head_rightbtn) {
            // inputarr slot 0 is the name box in both layouts. Validation stops at the first
            // failure and shows a toast.
            this.cs_name = this.inputarr.get(0).getText().toString();
            if (Utils.StringIsNull(this.cs_name)) {
                if (this.sp.live_entp.getProdContType().equals("2")) {
                    Toast.makeText(this.context, "客户名称不能为空", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Toast.makeText(this.context, "客户姓名不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (this.json_thread == null) {
                Toast.makeText(this.context, "请选择销售进程", Toast.LENGTH_LONG).show();
            } else if (this.json_sg == null) {
                Toast.makeText(this.context, "请选择资源分组", Toast.LENGTH_LONG).show();
            } else {
                if (this.sp.live_entp.getProdContType().equals("2")) {
                    str2 = this.inputarr.get(10).getText().toString();
                    str = "";
                } else if (this.sp.live_entp.getProdContType().equals("1")) {
                    str2 = this.inputarr.get(13).getText().toString();
                    str = this.inputarr.get(11).getText().toString();
                    // Email and phones are checked only when filled in, so empty values pass.
                    if (str.length() > 0 && !Utils.isemail(str)) {
                        Toast.makeText(this.context, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                    this.tel_us = this.inputarr.get(8).getText().toString();
                    this.tel_db = this.inputarr.get(9).getText().toString();
                    if (!this.tel_us.equals("") && !Utils.check_callnum(this.tel_us)) {
                        Toast.makeText(this.context, "常用电话不正确", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!this.tel_db.equals("") && !Utils.check_callnum(this.tel_db)) {
                        Toast.makeText(this.context, "备用电话不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    str2 = "";
                    str = str2;
                }
                // The request is an outer object holding action and data, where data is the inner
                // object serialised to a string.
                JSONObject jSONObject = new JSONObject();
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("compid", this.sp.login.getComid());
                    jSONObject2.put("userid", this.sp.login.getAccount());
                    // customerid is always sent as "0" from this form.
                    jSONObject2.put("customerid", "0");
                    jSONObject2.put("cs_name", this.cs_name);
                    JSONObject jSONObject3 = this.json_thread;
                    String str5 = "";
                    jSONObject2.put("sale_jc", jSONObject3 == null ? str5 : jSONObject3.getString("threadid"));
                    PoiItem poiItem2 = this.poiItem;
                    // Without a location, both lon and lat are sent as 0.0.
                    if (poiItem2 == null) {
                        d = 0.0d;
                    } else {
                        d = poiItem2.getLatLonPoint().getLongitude();
                    }
                    jSONObject2.put("lon", d);
                    PoiItem poiItem3 = this.poiItem;
                    if (poiItem3 == null) {
                        d2 = 0.0d;
                    } else {
                        d2 = poiItem3.getLatLonPoint().getLatitude();
                    }
                    jSONObject2.put("lat", d2);
                    JSONObject jSONObject4 = this.json_cst_type;
                    jSONObject2.put("ctid", jSONObject4 == null ? str5 : jSONObject4.getString("id"));
                    JSONObject jSONObject5 = this.json_sg;
                    jSONObject2.put("sgid", jSONObject5 == null ? str5 : jSONObject5.getString("sgid"));
                    // The field indices read below follow the map order built in the constructor.
                    // Hidden rows are still read, because collapsing only hides them.
                    if (this.sp.live_entp.getProdContType().equals("2")) {
                        jSONObject.put("action", "edit_customer_org");
                        JSONObject jSONObject6 = this.json_industry;
                        if (jSONObject6 != null) {
                            str3 = jSONObject6.getString("isid");
                        } else {
                            str3 = str5;
                        }
                        jSONObject2.put("isid", str3);
                        jSONObject2.put("name_lr", this.inputarr.get(4).getText().toString());
                        jSONObject2.put("money", this.inputarr.get(5).getText().toString());
                        jSONObject2.put("range", this.inputarr.get(6).getText().toString());
                        jSONObject2.put("fax", this.inputarr.get(8).getText().toString());
                        JSONObject jSONObject7 = this.json_area;
                        if (jSONObject7 != null) {
                            // str5 is replaced by the area id only after its last use as an empty
                            // default.
                            str5 = jSONObject7.getString("id");
                        }
                        jSONObject2.put("area", str5);
                        jSONObject2.put("address", str2);
                        jSONObject2.put("net", this.inputarr.get(11).getText().toString());
                        jSONObject2.put("keyword", this.inputarr.get(12).getText().toString());
                        jSONObject2.put("beizhu", this.inputarr.get(13).getText().toString());
                    } else if (this.sp.live_entp.getProdContType().equals("1")) {
                        jSONObject.put("action", "edit_customer_person");
                        jSONObject2.put("organize", this.inputarr.get(1).getText().toString());
                        jSONObject2.put("tel", this.inputarr.get(8).getText().toString());
                        jSONObject2.put("tels", this.inputarr.get(9).getText().toString());
                        jSONObject2.put("position", this.inputarr.get(4).getText().toString());
                        String str6 = this.birthday;
                        // birthday is sent as a number when set, and as an empty string otherwise.
                        jSONObject2.put("birthday", str6.length() > 0 ? Double.valueOf(Double.parseDouble(str6)) : (Object) "");
                        jSONObject2.put("gender", this.gender);
                        jSONObject2.put("QQ", this.inputarr.get(10).getText().toString());
                        jSONObject2.put("email", str);
                        jSONObject2.put("wangwang", this.inputarr.get(12).getText().toString());
                        jSONObject2.put("address", str2);
                        jSONObject2.put("net", this.inputarr.get(14).getText().toString());
                        jSONObject2.put("keyword", this.inputarr.get(15).getText().toString());
                        jSONObject2.put("beizhu", this.inputarr.get(16).getText().toString());
                    }
                    jSONObject.put("data", jSONObject2.toString());
                    // handlerdata sends the request with a progress message and passes the parsed
                    // reply to complate.
                    Utils_class.handlerdata(this.context, this.sp, jSONObject.toString(), "正在保存数据", new Utils_class.Handlerresult() {

                        @Override // com.dradenor.hyx.common.Utils_class.Handlerresult
                        public void complate(JSONObject jSONObject) {
                            try {
                                Utils.println(jSONObject);
                                // A result of 1 shows the server msg or a default and goes back
                                // through handlerback(true). A result of 2 means the customer is
                                // already in the public pool. Any other value shows msg or an
                                // unknown-error notice.
                                int i = jSONObject.getInt("result");
                                if (i == 1) {
                                    Toast.makeText(Crm_cst_add.this.context, jSONObject.has("msg") ? jSONObject.getString("msg") : "操作成功", Toast.LENGTH_LONG).show();
                                    ((PublicActivity) Crm_cst_add.this.context).handlerback(true);
                                } else if (i == 2) {
                                    // If data is absent, this throws and the catch swallows it, so
                                    // no toast appears.
                                    jSONObject.getJSONObject("data");
                                    Toast.makeText(Crm_cst_add.this.context, "该客户已在公海中", Toast.LENGTH_LONG).show();
                                } else {
                                    Utils_alert.shownoticeview(Crm_cst_add.this.context, null, jSONObject.has("msg") ? jSONObject.getString("msg") : "未知错误", false, Gravity.LEFT, 10.0f, "确定", null, false, null);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else if (i == R.id.head_leftbtn) {
            ((PublicActivity) this.context).finish();
        } else if (i == R.id.common_listview_btn) {
            // The label text decides the direction. If it matches neither string, itemarr is left
            // as is and visibility is just reapplied.
            try {
                this.map.clear();
                this.cs_name = this.inputarr.get(0).getText().toString();
                if (this.showall_lb.getText().equals("+展开全部")) {
                    this.showall_lb.setText("-收起");
                    if (this.sp.live_entp.getProdContType().equals("2")) {
                        this.itemarr.clear();
                        // 14 and 17 are the map sizes of the two layouts, so every row becomes
                        // visible.
                        for (int i2 = 0; i2 < 14; i2++) {
                            this.itemarr.add(Integer.valueOf(i2));
                        }
                    } else if (this.sp.live_entp.getProdContType().equals("1")) {
                        this.itemarr.clear();
                        for (int i3 = 0; i3 < 17; i3++) {
                            this.itemarr.add(Integer.valueOf(i3));
                        }
                    }
                } else if (this.showall_lb.getText().equals("-收起")) {
                    // Collapsing restores the same defaults the constructor sets. Values typed
                    // into rows that become hidden are kept and still sent on save.
                    this.showall_lb.setText("+展开全部");
                    if (this.sp.live_entp.getProdContType().equals("2")) {
                        this.itemarr.clear();
                        this.itemarr.add(0);
                        this.itemarr.add(1);
                        this.itemarr.add(2);
                        this.itemarr.add(7);
                        this.itemarr.add(10);
                    } else if (this.sp.live_entp.getProdContType().equals("1")) {
                        this.itemarr.clear();
                        this.itemarr.add(0);
                        this.itemarr.add(1);
                        this.itemarr.add(2);
                        this.itemarr.add(3);
                        this.itemarr.add(6);
                        this.itemarr.add(8);
                        this.itemarr.add(13);
                    }
                }
                // itemviewarr is indexed by field number, so each row's visibility follows whether
                // its index is in itemarr.
                for (int i4 = 0; i4 < this.itemviewarr.size(); i4++) {
                    if (this.itemarr.indexOf(Integer.valueOf(i4)) != -1) {
                        this.itemviewarr.get(i4).setVisibility(View.VISIBLE);
                    } else {
                        this.itemviewarr.get(i4).setVisibility(View.GONE);
                    }
                }
            } catch (Exception unused) {
            }
        }
    }
}
