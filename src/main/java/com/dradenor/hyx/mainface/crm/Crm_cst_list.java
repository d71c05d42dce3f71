/*
 * Shows the CRM customer list with pull-to-refresh paging and two overlay panels, one for sort
 * order and one for filters. The constructor fetches the sales-process, customer-type and
 * source-group lists one after another through CrmData. It then builds the selectable option items
 * and requests the first page. Panel taps only flip issel flags on Obj_sel_item and Obj_sel_child
 * objects. getcst_list turns those flags into request fields, appends each page of rows to listarr
 * and advances page. The type value decides whether an owner filter group exists, which shifts the
 * group indices used when decoding.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.loading.PullToRefreshBase;
import com.raltenex.library.loading.PullToRefreshListView;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.adapter.Adapter_customer;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.mainface.funcation.CrmData;
import com.dradenor.hyx.obj.Obj_customer_list;
import com.dradenor.hyx.obj.Obj_sel_child;
import com.dradenor.hyx.obj.Obj_sel_item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host screen calls the BaseView hooks HandlerClick, OnResumeObj, OnReflush and clean; all
 * other work starts from the constructor's callbacks and the view listeners.
 */
public class Crm_cst_list extends BaseView {

    /**
     * Holds every customer loaded so far across pages. A pull-down, the OK button or an immediate
     * sort choice clears it before reloading page 0, while a pull-up appends to it.
     */
    private ArrayList<Obj_customer_list> listarr = new ArrayList();
    /**
     * Not separate data: click_order and click_option point it at orderarr or optionarr, so the
     * panel drawing code edits those lists' selection flags directly.
     */
    private ArrayList<Obj_sel_item> selarr = new ArrayList();
    /**
     * Holds one item whose children are the six sort labels; the index of the selected child
     * becomes the order value sent to the server.
     */
    private ArrayList<Obj_sel_item> orderarr = new ArrayList();
    /**
     * Holds one item per filter group in option_larr order, and each child's issel flag records
     * the chosen value; getcst_list decodes it by group index.
     */
    private ArrayList<Obj_sel_item> optionarr = new ArrayList();

    // 页面的排序信息
    private String[] order_arr = new String[]{"按最近联系时间正排序", "按最近联系时间倒序排", "按下次联系时间正序排", "按下次联系时间倒序排",
            "按创建时间正序排", "按创建时间倒序排"};
    // 按钮左侧的信息
    private String[] option_larr;
    // 按钮右侧的信息
    private String[][] option_rarr;

    // 种类，决定筛选项（1 时多出所有者筛选）
    private int type;

    /**
     * Created on the first non-empty result and reused afterwards; the null checks elsewhere cover
     * the time before any data has arrived.
     */
    private Adapter_customer adapterCustomer = null;
    // 进程、客户类型、资源分组的id
    ArrayList<String> threadidarr = new ArrayList();
    /**
     * threadidarr, optdidarr and sgidarr are handed to crmData.getData and read by index in
     * getcst_list, so each must line up index for index with the labels of its group.
     */
    ArrayList<String> optdidarr = new ArrayList();
    ArrayList<String> sgidarr = new ArrayList();

    /**
     * These filter fields keep their last decoded values; getcst_list overwrites a field only when
     * it finds a selected child in that group.
     */
    private int sale_status = 0;// 0 不限 1意向 2签约
    private String sale_jc = "0";// 0不限，其它的话，根据进程表的id来判断
    private String type_cs = "0";// 0 不限，其它的话，根据客户类型的id来判断
    private String sgid = "0";// 不限，其它的话，根据来源分组
    private String ownerid = "";// 空为不限，其它为所有者的id
    private int t_near = 0;// 0 "不限","今天","昨天","本周","上周","本月","上月"
    private int t_next = 0;
    private int t_create = 0;
    private int page = 0;// 页

    /**
     * The default of 4 matches the fifth sort label, which get_source_group marks as selected, so
     * the first request and the panel agree.
     */
    private int order = 4; // 排序
    /**
     * Holds the contact returned by the owner selector through OnResumeObj; its "id" becomes
     * ownerid when "其他成员" is selected.
     */
    private JSONObject jsontxl = null;

    private int selface = 0;// 当前打开的面板：0无 1排序 2筛选

    CrmData crmData;

    /**
     * True only while the sort panel is open. It makes a tap in the right panel apply and reload
     * at once, whereas filter choices wait for the OK button.
     */
    private boolean showorderview = false;

    // 视图
    private LinearLayout null_view;
    private PullToRefreshListView listview;
    private LinearLayout selview;// 选择面板
    private LinearLayout selbtnview;// 选择按钮面板
    private LinearLayout sel_oi_view;// 选择按钮左侧的面板
    private LinearLayout sel_om_view;// 选择按钮右侧的面板
    ScrollView sv;
    private LinearLayout masker;


    private SourcePanel sp;
    View view;

    /**
     * Only types 0 and 1 build the label arrays. Type 1 inserts an owner group at index 3, which
     * shifts the three time groups to indices 4 to 6 and the source group to 7. Slots 1, 2 and the
     * last start as just "不限" and are replaced once the server lists arrive.
     */
    public Crm_cst_list(Context context, SourcePanel sp, View view, int type) {
        this.context = context;
        this.sp = sp;
        this.type = type;
        this.view = view;
        if (type == 0) {
            option_larr = new String[]{"客户状态", "销售进程", "客户类型", "最近联系时间", "下次联系时间", "创建时间", "资源分组"};
            option_rarr = new String[][]{new String[]{"不限", "意向客户", "签约客户"}, new String[]{"不限"}, new String[]{"不限"},
                    new String[]{"不限", "今天", "昨天", "本周", "上周", "本月", "上月"}, new String[]{"不限", "今天", "昨天", "本周", "上周", "本月", "上月"},
                    new String[]{"不限", "今天", "昨天", "本周", "上周", "本月", "上月"}, new String[]{"不限"}};
        } else if (type == 1) {
            option_larr = new String[]{"客户状态", "销售进程", "客户类型", "所有者", "最近联系时间", "下次联系时间", "创建时间", "资源分组"};
            option_rarr = new String[][]{new String[]{"不限", "意向客户", "签约客户"}, new String[]{"不限"}, new String[]{"不限"},
                    new String[]{"不限", "自己", "其他成员"}, new String[]{"不限", "今天", "昨天", "本周", "上周", "本月", "上月"},
                    new String[]{"不限", "今天", "昨天", "本周", "上周", "本月", "上月"}, new String[]{"不限", "今天", "昨天", "本周", "上周", "本月", "上月"},
                    new String[]{"不限"}};
        }

        // Built with the "cst" key; it both fetches the filter lists and receives the header
        // button state in click_order and click_option.
        crmData = new CrmData(context, sp, "cst");
        // 实例化组件
        null_view = (LinearLayout) view.findViewById(R.id.null_view);
        null_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder restarts at page 0; listarr is already empty
                // whenever the placeholder is showing.
                page = 0;
                getcst_list();
            }
        });
        listview = (PullToRefreshListView) view
                .findViewById(R.id.customer_listview);
        selview = (LinearLayout) view.findViewById(R.id.customer_selview);
        selbtnview = (LinearLayout) view
                .findViewById(R.id.sel_option_btnview);
        sel_oi_view = (LinearLayout) view
                .findViewById(R.id.select_option_item);
        sel_om_view = (LinearLayout) view
                .findViewById(R.id.select_option_main);
        sv = (ScrollView) view.findViewById(R.id.sv_right);
        selview.setVisibility(View.GONE);
        masker = (LinearLayout) view.findViewById(R.id.customer_sel_masker);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resets paging and empties the list, notifying the adapter before the request so
                // the ListView does not show rows from the cleared list.
                page = 0;
                listarr.clear();
                if (adapterCustomer != null) adapterCustomer.notifyDataSetChanged();
                getcst_list();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Keeps page as the last successful response left it, so the next page is appended
                // to listarr.
                getcst_list();
            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped customer is handed over through the shared SourcePanel, not the
                // Intent; clean() clears it again.
                sp.selcst = listarr.get(position);
                Intent intent = new Intent();
                intent.putExtra("kind", "cst_organize_body");
                intent.setClass(context, PublicActivity.class);
                context.startActivity(intent);
            }
        });
        // Starts the load chain: thread list, then customer types, then source groups, and only
        // then the first customer request. The order matters because getcst_list reads
        // orderarr.get(0), which exists only after the chain finishes.
        get_thread();
    }

    /**
     * The progress dialog opened here stays up until hidepro runs in the response handler of
     * getcst_list.
     */
    private void get_thread() {
        ((PublicActivity) context).showpro("正在获取数据", false);
        crmData.getData("get_thread", threadidarr, "thread", "threadid",
                new CrmData.INext() {

                    @Override
                    public void _Next(String[] filterarr) {
                        // Index 1 is the sales-process group in both layouts, so the fetched
                        // labels replace its placeholder.
                        option_rarr[1] = filterarr;
                        get_cs_type();
                    }
                });
    }

    private void get_cs_type() {
        crmData.getData("get_cs_type", optdidarr, "cstype", "id",
                new CrmData.INext() {

                    @Override
                    public void _Next(String[] filterarr) {
                        // Index 2 is the customer-type group in both layouts.
                        option_rarr[2] = filterarr;
                        get_source_group();
                    }
                });
    }

    private void get_source_group() {
        crmData.getData("get_sg", sgidarr, "sgname", "sgid",
                new CrmData.INext() {

                    @Override
                    public void _Next(String[] filterarr) {
                        // The source group is always the last slot (6 for type 0, 7 for type 1),
                        // so the slot is taken from the array length instead of a fixed index.
                        option_rarr[option_rarr.length - 1] = filterarr;

                        // Builds one selectable item per group, with the first group active and
                        // the first child of each group preselected.
                        for (int i = 0; i < option_larr.length; i++) {
                            Obj_sel_item objSelitem = new Obj_sel_item();
                            objSelitem.setLabel(option_larr[i]);
                            if (i == 0)
                                objSelitem.setIssel(true);
                            for (int c = 0; c < option_rarr[i].length; c++) {
                                Obj_sel_child objSelchild = new Obj_sel_child();
                                objSelchild.setLabel(option_rarr[i][c]);
                                if (c == 0)
                                    objSelchild.setIssel(true);
                                objSelitem.getChildarr().add(objSelchild);
                            }
                            optionarr.add(objSelitem);
                        }

                        // 初始化页面排序
                        Obj_sel_item objSelitem = new Obj_sel_item();
                        // Only the child at index 4 is preselected, which matches the initial
                        // order value of 4.
                        for (int c = 0; c < order_arr.length; c++) {
                            Obj_sel_child objSelchild = new Obj_sel_child();
                            objSelchild.setLabel(order_arr[c]);
                            if (c == 4)
                                objSelchild.setIssel((true));
                            objSelitem.getChildarr().add(objSelchild);
                        }
                        orderarr.add(objSelitem);
                        // The first customer request is sent only after both option lists exist.
                        getcst_list();
                    }
                });
    }

    // 获取客户数据
    private void getcst_list() {
        // Reads the current selection flags into the request fields and posts the request through
        // Utils_class.handlerdata. The callback appends the returned rows and advances page.
        JSONObject json = new JSONObject();
        try {
            // 获取排序
            for (int i = 0; i < orderarr.get(0).getChildarr()
                    .size(); i++) {
                Obj_sel_child objSelchild = orderarr.get(0).getChildarr()
                        .get(i);
                if (objSelchild.issel())
                    order = i;
            }
            // 获取筛选的条件
            for (int i = 0; i < optionarr.size(); i++) {
                Obj_sel_item objSelitem = optionarr.get(i);
                for (int c = 0; c < objSelitem.getChildarr().size(); c++) {
                    Obj_sel_child objSelchild = objSelitem.getChildarr().get(c);
                    if (objSelchild.issel()) {
                        // Group indices differ by type. For example, a selected child 3 in group 4
                        // sets t_near to 3 ("本周") for type 1, while for type 0 group 4 sets
                        // t_next.
                        if (type == 0) {
                            if (i == 0)
                                sale_status = c;
                            else if (i == 1)
                                sale_jc = threadidarr.get(c);
                            else if (i == 2)
                                type_cs = optdidarr.get(c);
                            else if (i == 3)
                                t_near = c;
                            else if (i == 4)
                                t_next = c;
                            else if (i == 5)
                                t_create = c;
                            else if (i == 6)
                                sgid = sgidarr.get(c);
                        } else if (type == 1) {
                            if (i == 0)
                                sale_status = c;
                            else if (i == 1)
                                sale_jc = threadidarr.get(c);
                            else if (i == 2)
                                type_cs = optdidarr.get(c);
                            else if (i == 3) {
                                // Child 1 uses the logged-in account. Child 2 uses the id of the
                                // contact chosen in the selector, or falls back to no owner filter
                                // when nothing was chosen.
                                if (c == 0)
                                    ownerid = "";
                                else if (c == 1)
                                    ownerid = sp.login.getAccount();
                                else if (c == 2) {
                                    if (jsontxl == null)
                                        ownerid = "";
                                    else
                                        ownerid = jsontxl.getString("id");
                                }
                            } else if (i == 4)
                                t_near = c;
                            else if (i == 5)
                                t_next = c;
                            else if (i == 6)
                                t_create = c;
                            else if (i == 7)
                                sgid = sgidarr.get(c);
                        }
                    }
                }
            }

            // The filter payload goes as a JSON string under "data", nested in the outer object
            // beside the action name.
            json.put("action", "get_customer");
            JSONObject tmpjson = new JSONObject();
            tmpjson.put("userid", sp.login.getAccount());
            tmpjson.put("compid", sp.login.getComid());
            tmpjson.put("page", page);
            tmpjson.put("order", order);
            tmpjson.put("sale_status", sale_status);
            tmpjson.put("sale_jc", sale_jc);
            tmpjson.put("type_cs", type_cs);
            // Type 0 always sends an empty owner, so any earlier ownerid is not used there.
            if (type == 0)
                tmpjson.put("ownerid", "");
            else if (type == 1)
                tmpjson.put("ownerid", ownerid);
            tmpjson.put("sgid", sgid);
            tmpjson.put("time_near", t_near);
            tmpjson.put("time_next", t_next);
            tmpjson.put("time_create", t_create);
            json.put("data", tmpjson.toString());

            Utils_class.handlerdata(context, sp, json.toString(), "",
                    new Utils_class.Handlerresult() {

                        @Override
                        public void complate(JSONObject jsonObj) {
                            ((PublicActivity) context).hidepro();
                            try {
                                // Ends the pull indicator before the result is checked, so it
                                // stops for errors as well as for success.
                                if (listview != null)
                                    listview.onRefreshComplete();
                                // Result 1 means success. Any other value shows the server "msg",
                                // or a fallback text, in a dialog and leaves page unchanged.
                                if (jsonObj.getInt("result") == 1) {
                                    JSONArray arr = jsonObj.getJSONArray("data");
                                    // Rows are appended, not replaced, so pages accumulate. Each
                                    // field is read with getString, and a missing key throws
                                    // JSONException, which skips the rest of this response.
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject json = arr.getJSONObject(i);
                                        Obj_customer_list objCust = new Obj_customer_list();
                                        objCust.setCustomerid(json
                                                .getString("customerid"));
                                        objCust.setAddress(json
                                                .getString("address"));
                                        objCust.setCs_name(json
                                                .getString("cs_name"));
                                        objCust.setSale_status(json
                                                .getString("sale_status"));
                                        objCust.setTel(json.getString("tel"));
                                        objCust.setTels(json.getString("tels"));
                                        objCust.setOwner(json
                                                .getString("toucher_name"));
                                        objCust.setToucher_name(json
                                                .getString("toucher_name"));
                                        listarr.add(objCust);
                                    }
                                    // The empty view is rebuilt on every empty result, and
                                    // removeAllViews keeps placeholders from stacking up. Tapping
                                    // it reloads from the first page with the current filters.
                                    if (listarr.size() == 0) {
                                        listview.setVisibility(View.GONE);
                                        null_view.removeAllViews();
                                        null_view.setVisibility(View.VISIBLE);
                                        null_view.addView(Utils.getnull_view(
                                                context,
                                                R.drawable.work_null,
                                                "没有客户，请重新筛选"));
                                    } else {
                                        listview.setVisibility(View.VISIBLE);
                                        null_view.setVisibility(View.GONE);
                                        // The first data creates the adapter over listarr; later
                                        // pages only notify it.
                                        if (adapterCustomer == null) {
                                            adapterCustomer = new Adapter_customer(
                                                    context, listarr, sp);
                                            listview.setAdapter(adapterCustomer);
                                        } else
                                            adapterCustomer
                                                    .notifyDataSetChanged();
                                    }

                                    // Advances after every successful response, even one with no
                                    // rows. For example, after pages 0 and 1 load, page is 2 and
                                    // the next pull-up asks for page 2.
                                    page++;
                                } else {

                                    String msg;
                                    if (jsonObj.has("msg")) {
                                        msg = jsonObj.getString("msg");
                                    } else {
                                        msg = "未知错误";
                                    }
                                    Utils_alert.shownoticeview(context, null,
                                            msg, false,
                                            Gravity.LEFT, 10.0F,
                                            "确定", null, false, null);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    // 初始化筛选的显示视图
    private void initview(boolean isall) {

        // 设置按钮面板的显示属性，左右
        if (!isall){
            // isall is false for the sort panel, which hides the reset and OK buttons because a
            // sort choice applies on tap.
            selbtnview.setVisibility(View.GONE);
        }
        else
            selbtnview.setVisibility(View.VISIBLE);

        // 如果明细只有1条，左侧面板隐藏,右侧面板自适应
        if (selarr.size() == 1) {
            // With one item, as in the sort panel, there is no left column and the scroll area
            // wraps its content.
            sel_oi_view.setVisibility(View.GONE);
            LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sv.setLayoutParams(llparam);
            showrightview(selarr.get(0));
        }
        // 如果明细大于1条，左右两侧显示
        else if (selarr.size() > 1) {
            // With several items, the left column lists the group labels, the selected one white
            // and the rest light grey, and the right side shows the selected group's children.
            sel_oi_view.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            sv.setLayoutParams(llparam);

            // Cleared before rebuilding so that redraws after clicks don't stack duplicate labels.
            sel_oi_view.removeAllViews();
            for (int a = 0; a < selarr.size(); a++) {
                Obj_sel_item objSelitem = selarr.get(a);
                View v = View.inflate(context,
                        R.layout.select_option_organize_litem, null);
                // The index is stored as the tag so the shared listener knows which group was
                // tapped.
                v.setTag(a);

                TextView l = (TextView) v
                        .findViewById(R.id.item_option_label);
                l.setText(objSelitem.getLabel());
                if (objSelitem.issel())
                    l.setBackgroundColor(Color.WHITE);
                else
                    l.setBackgroundColor(0xfff5f5f5);

                sel_oi_view.addView(v);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is a boxed Integer, and Integer.hashCode returns the value
                        // itself, so position equals the index stored above.
                        int position = (int) v.getTag().hashCode();
                        for (int i = 0; i < selarr.size(); i++) {
                            Obj_sel_item objSelitem1 = selarr.get(i);
                            if (i == position)
                                objSelitem1.setIssel(true);
                            else
                                objSelitem1.setIssel(false);
                        }
                        // Redraws with true so the buttons stay visible, since only the filter
                        // panel has a left column.
                        initview(true);
                    }
                });
                if (objSelitem.issel()) {
                    showrightview(objSelitem);
                }
            }
        }
    }

    // 筛选右侧视图
    private void showrightview(final Obj_sel_item objSelitem) {
        // Redraws the children of one group as rows; only the selected child shows its check
        // image.
        sel_om_view.removeAllViews();
        for (int b = 0; b < objSelitem.getChildarr().size(); b++) {
            final Obj_sel_child objSelchild = objSelitem.getChildarr().get(b);
            View v = View.inflate(context,
                    R.layout.select_option_organize_ritem, null);

            TextView l = (TextView) v.findViewById(R.id.item_option_label);
            l.setText(objSelchild.getLabel());
            ImageView image = (ImageView) v
                    .findViewById(R.id.item_option_sel);
            if (objSelchild.issel())
                image.setVisibility(View.VISIBLE);
            else
                image.setVisibility(View.GONE);
            // "其他成员" is drawn grey with an arrow image that is always visible, marking it as a row
            // that opens another screen rather than a plain choice.
            if (objSelchild.getLabel().equals("其他成员")) {
                l.setTextColor(0xff808080);
                image.setBackgroundResource(R.drawable.jt_right);
                image.setVisibility(View.VISIBLE);
            }
            sel_om_view.addView(v);
            v.setTag(b);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes the tag the same way as the left column.
                    int position = (int) v.getTag().hashCode();
                    // Choosing the third owner option in type 1 clears the shared selection lists
                    // and opens the contact selector. The choice comes back later through
                    // OnResumeObj into jsontxl, while the row is marked selected right away.
                    if (type == 1 && position == 2)
                        if (objSelitem.getLabel().equals("所有者")) {
                            sp.selactivityarr.clear();
                            sp.sel_contactlist.clear();
                            Intent intent = new Intent();
                            intent.putExtra("kind", "select_txl");
                            intent.putExtra("power", 1);
                            intent.setClass(context, PublicActivity.class);
                            context.startActivity(intent);
                        }
                    // Leaves exactly one child of the group selected: the one that was tapped.
                    for (int i = 0; i < objSelitem.getChildarr().size(); i++) {
                        Obj_sel_child objSelchild1 = objSelitem.getChildarr()
                                .get(i);
                        if (i == position)
                            objSelchild1.setIssel(true);
                        else
                            objSelchild1.setIssel(false);
                    }
                    showrightview(objSelitem);
                    // Sort choices apply at once: the list is emptied, both panels close and page
                    // 0 is reloaded. Filter choices only update flags until OK is pressed.
                    if(showorderview)
                    {
                        listarr.clear();
                        if (adapterCustomer != null) adapterCustomer.notifyDataSetChanged();
                        masker.setVisibility(View.GONE);
                        selview.setVisibility(View.GONE);
                        page=0;
                        getcst_list();
                    }
                }
            });
        }
    }

    @Override
    public void OnResumeObj(String key, Object obj) {
        super.OnResumeObj(key, obj);
        // A null result for any key shows a toast and keeps the previous jsontxl.
        if (obj == null) {
            Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
            return;
        }
        if (key.equals("select_txl")) {
            jsontxl = (JSONObject) obj;

        }
    }

    @Override
    public void OnReflush() {
        super.OnReflush();
        // Drops customers flagged as deleted, and i-- re-checks the slot the next item shifted
        // into. For example, with flags [no, yes, yes] the entry at index 1 is removed twice and
        // one item remains.
        for (int i = 0; i < listarr.size(); i++) {
            if (listarr.get(i).isdel()) {
                listarr.remove(i);
                i--;
            }
        }
        if (adapterCustomer != null)  adapterCustomer.notifyDataSetChanged();
    }

    @Override
    public void HandlerClick(int ViewId) {
        if (ViewId == R.id.head_add) {
            Intent intent = new Intent();
            intent.putExtra("kind", "organize_cst_addcst");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        } else if (ViewId == R.id.customer_order) {
            click_order();
        } else if (ViewId == R.id.customer_option) {
            click_option();
        } else if (ViewId == R.id.customer_area) {
            Intent intent = new Intent();
            intent.putExtra("kind", "customer_near");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        } else if (ViewId == R.id.sel_option_btn_reset) {
            // The reset button sits in selbtnview, which initview shows only for the filter panel,
            // so selarr refers to optionarr here. Clearing and refilling it rewrites the filter
            // choices in place, with the first group active and the first child of each group
            // selected.
            selarr.clear();
            for (int i = 0; i < option_larr.length; i++) {
                Obj_sel_item objSelitem = new Obj_sel_item();
                objSelitem.setLabel(option_larr[i]);
                if (i == 0)
                    objSelitem.setIssel(true);
                for (int c = 0; c < option_rarr[i].length; c++) {
                    Obj_sel_child objSelchild = new Obj_sel_child();
                    objSelchild.setLabel(option_rarr[i][c]);
                    if (c == 0)
                        objSelchild.setIssel(true);
                    objSelitem.getChildarr().add(objSelchild);
                }
                selarr.add(objSelitem);
            }
            initview(true);
            // Reset only rebuilds the flags and redraws the panel; the list is not reloaded until
            // OK is pressed.
            masker.setVisibility(View.VISIBLE);
            selview.setVisibility(View.VISIBLE);
        } else if (ViewId == R.id.sel_option_btn_ok) {
            // Closes the panels and reloads from page 0 with the current flags.
            masker.setVisibility(View.GONE);
            selview.setVisibility(View.GONE);

            listarr.clear();
            if (adapterCustomer != null) adapterCustomer.notifyDataSetChanged();

            page = 0;
            getcst_list();
        } else if (ViewId == R.id.customer_sel_masker) {
            // Tapping the mask closes whichever panel is open and turns off immediate-apply mode.
            masker.setVisibility(View.GONE);
            selview.setVisibility(View.GONE);
            showorderview=false;
        }
    }

    private void click_order() {
        // Toggles the panel. A second tap while the sort panel is showing closes it; otherwise the
        // sort panel opens, taking the place of the filter panel if that was open.
        if (masker.getVisibility() == View.VISIBLE && selface == 1) {
            masker.setVisibility(View.GONE);
            selview.setVisibility(View.GONE);
            crmData.getClick(view, "cst", false, false);
            selface = 0;
            showorderview=false;
        } else {
            crmData.getClick(view, "cst", false, true);
            // selarr becomes the same list as orderarr, so taps in the panel edit the stored sort
            // flags directly.
            selarr = orderarr;
            initview(false);
            masker.setVisibility(View.VISIBLE);
            selview.setVisibility(View.VISIBLE);
            selface = 1;
            showorderview=true;
        }
    }

    private void click_option() {
        // Same toggle as click_order, keyed on selface 2.
        if (masker.getVisibility() == View.VISIBLE && selface == 2) {
            masker.setVisibility(View.GONE);
            selview.setVisibility(View.GONE);
            crmData.getClick(view, "cst", false, false);
            selface = 0;
            showorderview=false;
        } else {
            crmData.getClick(view, "cst", true, false);
            // Pointing at optionarr keeps the filter choices across openings until reset.
            selarr = optionarr;
            initview(true);
            masker.setVisibility(View.VISIBLE);
            selview.setVisibility(View.VISIBLE);
            selface = 2;
            // Filter choices never apply on tap, so immediate mode is turned off even if the sort
            // panel was open before.
            showorderview=false;
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Releases the customer that an item click placed on SourcePanel.
        sp.selcst = null;
    }

}
