/*
 * Builds and submits the create or edit form for a CRM customer, with one row set for personal
 * customers (product type "1") and another for organizations ("2"). The constructor puts a
 * ScrollView holding a vertical LinearLayout into the given parent. In "add" mode it fills map and
 * list with empty row descriptors and calls initView at once; in "edit" mode getInfo fetches the
 * customer first and calls initView from its reply. initView inflates one row per list entry and
 * keeps txtarr and inputarr aligned with the row index, so later code reaches fields by fixed
 * positions. Picker pages opened from rows report back through OnResumeObj, and HandlerClick
 * validates the collected values and posts them to the server.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library.module.MyEditText_un_emoji;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.openapi.GetArea;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_cst_base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A BaseView that overrides two framework hooks: OnResumeObj receives the values chosen on picker
 * pages, and HandlerClick handles the header save button.
 */
public class Crm_cst_customer extends BaseView {

    /**
     * Row descriptors keyed by row index. In add mode each array holds label, initial value,
     * picker kind, level (first/second), required flag and form. In edit mode the level slot is
     * absent, so the required flag sits at element 3. initView reads element 0 as the row label to
     * spot the phone rows.
     */
    private Map<Integer,String[]> map =new HashMap();
    /**
     * Footer label of the add-mode expand/collapse toggle; its current text doubles as the toggle
     * state.
     */
    private TextView showall_lb;//展开全部
    /**
     * Per-row TextView for picker rows and null for typed or map rows, indexed the same way as
     * list.
     */
    private List<TextView> txtarr =new ArrayList<>();
    /**
     * Per-row editor for typed and map rows and null for picker rows. HandlerClick and the
     * location callbacks read fixed positions from it, such as 10 or 13 for the address.
     */
    private List<EditText> inputarr=new ArrayList<>();
    /**
     * Indices of add-mode rows currently shown. initView and the toggle only test membership with
     * indexOf, so repeated entries make no difference.
     */
    private ArrayList<Integer> itemFirst = new ArrayList<>();
    /**
     * Indices whose level is "first"; these are copied back into itemFirst when the form is
     * collapsed.
     */
    private ArrayList<Integer> mItemFirst = new ArrayList<>();
    /**
     * Indices whose required flag is "yes", collected while the descriptors are turned into row
     * models in both modes.
     */
    private ArrayList<Integer> itemMust = new ArrayList<>();

    /**
     * The same labels, in the same order, as the organization rows built in the constructor's add
     * branch.
     */
    String [] qyItem = new String[]{"客户名称","销售进程","客户类型","所属行业",
            "法人代表","注册资金","经营范围","资源分组","公司传真",
            "所在地区","联系地址","公司网址","关键字","备注"};
    /**
     * The same labels, in the same order, as the personal rows built in the constructor's add
     * branch.
     */
    String [] grItem = new String[]{"客户姓名","单位名称","销售进程","客户类型",
            "职务","出生日期","资源分组","性别","常用电话","备用电话",
            "QQ","邮箱","旺旺","联系地址","公司网址","关键字","备注"};
    ScrollView scrollView;
    private LinearLayout listView;
    /**
     * Shared panel state read throughout: live_entp gives the product type, login the company and
     * account ids, selcst the customer being edited, and isHidden the phone display setting.
     */
    private SourcePanel sp;

    /**
     * Row that opened the last picker page; OnResumeObj writes the returned text into txtarr at
     * this index.
     */
    int number; // 列表位置
    /**
     * Current picker selections, each null until chosen or loaded by getInfo. HandlerClick refuses
     * to save while thread, customer type or source group is null. Keys match what the picker
     * pages return: id/cstype, sgid/sgname, threadid/thread, isid/isname and id/area.
     */
    private JSONObject json_cst_type=null;
    private JSONObject json_sg=null;
    private JSONObject json_thread=null;
    private JSONObject json_industry=null;
    private JSONObject json_area=null;
    /**
     * Location of the contact address. Its snippet is the address text, and its coordinates are
     * sent as lat/lon, or as 0 while it is null.
     */
    private PoiItem poiItem=null;

    /**
     * Birthday as the text of a number, empty when unset; it is parsed with Double.parseDouble
     * when shown in the picker or saved.
     */
    private String birthday="";
    /**
     * 0 means unset, 1 is 男 and 2 is 女; the sex picker stores its list position plus one.
     */
    private int gender=0;
    /**
     * Row models in display order; their count drives initView's loop.
     */
    List<Obj_cst_base> list=new ArrayList<>();

    /**
     * Inflated row views, kept in add mode only, so the expand/collapse toggle can show or hide
     * them by index.
     */
    private ArrayList<View> itemviewarr=new ArrayList<>();
    /**
     * tel and tels hold the phone numbers loaded for the two phone rows. mTel and mTels hold the
     * text actually put into the phone editors after Utils.handler_phonenum_hide with sp.isHidden.
     * On save, text that fails Utils.check_callnum and contains '*' is accepted only if it still
     * equals this displayed form, and the original number is then sent.
     */
    private String tel="";
    private String mTel ="";
    private String tels="";
    private String mTels="";
    /**
     * Either "add" or "edit"; any other value leaves an empty scroll container with no rows.
     */
    String type;

    public Crm_cst_customer(final Context context, SourcePanel sp, LinearLayout viewgroup, String type){
        this.context=context;
        this.sp=sp;
        this.type=type;

        // The ScrollView fills the viewport, so a short form still stretches to the parent's
        // height.
        scrollView = new ScrollView(this.context);
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        viewgroup.addView(scrollView);

        listView = new LinearLayout(this.context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView);

        // Add mode starts a location lookup so the address row can be prefilled, then builds empty
        // descriptors for the current product type.
        if ("add".equals(this.type)) {
            new GetArea(context).setOnGetArea(new GetArea.OnGetArea() {
                @Override
                public void oncomple(AMapLocation poi) {
                    // Wraps the fix in a PoiItem with empty id and title. The device address
                    // becomes the snippet, which both the address row and the saved address read.
                    poiItem = new PoiItem("", new LatLonPoint(poi.getLatitude(), poi.getLongitude()), "", poi.getAddress());
                    // The address row sits at index 13 in personal forms and at index 10 in
                    // organization forms, matching the row order built below.
                    if (Crm_cst_customer.this.sp.live_entp.getProdContType().equals("1")) {
                        inputarr.get(13).setText(poiItem.getSnippet());
                    } else if (Crm_cst_customer.this.sp.live_entp.getProdContType().equals("2")) {
                        inputarr.get(10).setText(poiItem.getSnippet());
                    }
                }
                // On error nothing is filled and poiItem stays null, so lat/lon are saved as 0
                // unless the user picks a place on the map.
                @Override
                public void onerror(int erre) {

                }
            });

            // Organization rows: name, sales process, customer type and source group are marked
            // "first" and shown before the form is expanded.
            if(sp.live_entp.getProdContType().equals("2")){//机构类型
                map.put(0, new String[]{"客户名称", "", "", "first", "yes","input"});
                map.put(1, new String[]{"销售进程", "", "select_thread", "first", "yes","String"});
                map.put(2, new String[]{"客户类型", "", "select_cst_type", "first", "yes","String"});
                map.put(3, new String[]{"所属行业", "", "select_industry", "second", "no","String"});
                map.put(4, new String[]{"法人代表", "", "", "second", "no","input"});
                map.put(5, new String[]{"注册资金", "", "", "second", "no","input"});
                map.put(6, new String[]{"经营范围", "", "", "second", "no","input"});
                map.put(7, new String[]{"资源分组", "", "select_source_group", "first", "yes","String"});
                map.put(8, new String[]{"公司传真", "", "", "second", "no","input"});
                map.put(9, new String[]{"所在地区", "", "select_area", "second", "no","String"});
                map.put(10, new String[]{"联系地址", "", "map", "first", "second","no","String"});
                map.put(11, new String[]{"公司网址", "", "", "second", "no","String"});
                map.put(12, new String[]{"关键字", "", "", "second", "no","String"});
                map.put(13, new String[]{"备注", "", "", "second", "no","String"});

                // Each descriptor becomes an Obj_cst_base. For a "first" row its index joins
                // mItemFirst, and all of mItemFirst is appended to itemFirst: after row 0
                // itemFirst is [0], after row 1 it is [0,0,1]. Only membership is tested later.
                for (int i=0;i<14;i++){
                    Obj_cst_base obj_cst_base=new Obj_cst_base();
                    obj_cst_base.setKey(map.get(i)[0]);
                    obj_cst_base.setValues(map.get(i)[1]);
                    obj_cst_base.setType(map.get(i)[2]);
                    obj_cst_base.setLevel(map.get(i)[3]);
                    obj_cst_base.setIsMust(map.get(i)[4]);
                    obj_cst_base.setForm(map.get(i)[5]);
                    if(map.get(i)[3].equals("first")){
                        mItemFirst.add(i);
                        itemFirst.addAll(mItemFirst);
                    }
                    // Rows flagged "yes" are recorded as required.
                    if(map.get(i)[4].equals("yes")){
                        itemMust.add(i);
                    }
                    list.add(obj_cst_base);
                }
            }else if (sp.live_entp.getProdContType().equals("1")) {//个人类型
                map.put(0, new String[]{"客户姓名", "", "", "first", "yes","String"});
                map.put(1, new String[]{"单位名称", "", "", "first", "yes","String"});
                map.put(2, new String[]{"销售进程", "", "select_thread", "first", "yes","String"});
                map.put(3, new String[]{"客户类型", "", "select_cst_type", "first", "yes","String"});
                map.put(4, new String[]{"职务", "", "", "second", "no","String"});
                map.put(5, new String[]{"出生日期", "", "select_birthday", "second", "no","date"});
                map.put(6, new String[]{"资源分组", "", "select_source_group", "first", "yes","String"});
                map.put(7, new String[]{"性别", "", "select_sex", "second", "no","String"});
                map.put(8, new String[]{"常用电话", "", "", "first", "no","String"});
                map.put(9, new String[]{"备用电话", "", "", "second", "no","String"});
                map.put(10, new String[]{"QQ", "", "", "second", "no","String"});
                map.put(11, new String[]{"邮箱", "", "", "second", "no","String"});
                map.put(12, new String[]{"旺旺", "", "", "second", "no","String"});
                map.put(13, new String[]{"联系地址", "", "map", "first", "no","String"});
                map.put(14, new String[]{"公司网址", "", "", "second", "no","String"});
                map.put(15, new String[]{"关键字", "", "", "second", "no","String"});
                map.put(16, new String[]{"备注", "", "", "second", "no","String"});

                // Same conversion for the 17 personal rows, with the same level and required
                // checks as the organization loop.
                for(int i=0;i<17;i++){
                    Obj_cst_base obj_cst_base = new Obj_cst_base();
                    obj_cst_base.setKey(map.get(i)[0]);
                    obj_cst_base.setValues(map.get(i)[1]);
                    obj_cst_base.setType(map.get(i)[2]);
                    obj_cst_base.setLevel(map.get(i)[3]);
                    obj_cst_base.setIsMust(map.get(i)[4]);
                    obj_cst_base.setIsMust(map.get(i)[5]);
                    if(map.get(i)[3].equals("first")){
                        mItemFirst.add(i);
                        itemFirst.addAll(mItemFirst);
                    }
                    if(map.get(i)[4].equals("yes")){
                        itemMust.add(i);
                    }
                    list.add(obj_cst_base);
                }
            }
            // The rows and their editors exist only from this call on; HandlerClick returns early
            // while inputarr is still empty.
            initView();
        }else if("edit".equals(this.type)){
            // Edit mode builds nothing until the server answers; getInfo calls initView from its
            // callback.
            getInfo();
        }
    }
    /**
     * 编辑获取客户信息
     */
    private void getInfo(){
        // Request body: action picks the personal or organization detail call, and data carries
        // the ids as a JSON string nested inside the outer object.
        JSONObject jsonPar = new JSONObject();

        try {
            if(sp.live_entp.getProdContType().equals("1")){
                jsonPar.put("action", "get_customer_ps_zl");
            } else if(sp.live_entp.getProdContType().equals("2")){
                jsonPar.put("action","get_customer_zl");
            }
            JSONObject jarr = new JSONObject();
            jarr.put("compid",sp.login.getComid());
            jarr.put("userid",sp.login.getAccount());
            // With no selected customer, the id is sent as an empty string.
            jarr.put("customerid",sp.selcst==null?"":sp.selcst.getCustomerid());
            jsonPar.put("data", jarr.toString());
            // Utils_class.handlerdata sends the request with the given progress text and passes
            // the parsed reply to complate.
            Utils_class.handlerdata(context, sp, jsonPar.toString(), "正在获取信息", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject json) {
                    try {
                        int result=json.getInt("result");
                        // result 1 carries the customer under data. Any other result shows msg, or
                        // 未知错误 when msg is absent.
                        if(result==1){
                            JSONObject detail=json.getJSONObject("data");

                            // Rebuilds the picker selections with the same keys the picker pages
                            // return. An unchanged edit therefore passes HandlerClick's null
                            // checks and is sent with the stored ids.
                            json_cst_type=new JSONObject();
                            json_cst_type.put("id",detail.getString("ctid"));
                            json_cst_type.put("cstype",detail.getString("ct"));

                            json_sg=new JSONObject();
                            json_sg.put("sgid",detail.getString("sgid"));
                            json_sg.put("sgname",detail.getString("sg"));

                            String address=detail.getString("address");
                            // The saved coordinates and address seed poiItem, so an untouched
                            // address keeps its lat/lon when saved.
                            poiItem=new PoiItem("",new LatLonPoint(detail.getDouble("lat"),detail.getDouble("lon")),"",address);

                            if(sp.live_entp.getProdContType().equals("1")){
                                Object birthday_temp=detail.get("birthday");
                                // An empty or "null" birthday becomes ""; otherwise the number is
                                // kept as text and shown below as yyyy-MM-dd.
                                birthday=(birthday_temp.equals("")||birthday_temp.equals(null)||birthday_temp.equals("null"))?
                                        "":String.valueOf(detail.getDouble("birthday"));
                                // An empty gender becomes 0. In the value list, 0 shows blank, 1
                                // shows 男 and any other number shows 女.
                                gender=detail.getString("gender").equals("")?0:Integer.parseInt(detail.getString("gender"));

                                // Personal replies use sale_jc as the thread id and sale as its
                                // name.
                                json_thread=new JSONObject();
                                json_thread.put("threadid",detail.getString("sale_jc"));
                                json_thread.put("thread", Utils_class.getStrByJson(detail,"sale"));

                                // One display value per personal row, in row order; value[i] fills
                                // row i below.
                                String[] value={Utils_class.getStrByJson(detail,"cs_name"),Utils_class.getStrByJson(detail,"organize"),
                                        Utils_class.getStrByJson(detail,"sale"),
                                        Utils_class.getStrByJson(detail,"ct"),Utils_class.getStrByJson(detail,"position"),
                                        birthday.equals("")?"":Utils.getDateToString((long)Double.parseDouble(birthday),"yyyy-MM-dd"),
                                        Utils_class.getStrByJson(detail,"sg"),gender==0?"":gender==1?"男":"女",
                                        Utils_class.getStrByJson(detail,"tel"),
                                        Utils_class.getStrByJson(detail,"tels"),Utils_class.getStrByJson(detail,"QQ"),
                                        Utils_class.getStrByJson(detail,"email"),Utils_class.getStrByJson(detail,"wangwang")
                                        ,Utils_class.getStrByJson(detail,"address"),Utils_class.getStrByJson(detail,"net"),
                                        Utils_class.getStrByJson(detail,"keyword"),Utils_class.getStrByJson(detail,"beizhu"),
                                };
                                // Edit descriptors omit the level slot, so element 3 is the
                                // required flag and element 4 the form. No row is hidden in edit
                                // mode.
                                map.put(0, new String[]{"客户姓名", value[0], "", "yes","String"});
                                map.put(1, new String[]{"单位名称", value[1], "", "yes","String"});
                                map.put(2, new String[]{"销售进程", value[2], "select_thread", "yes","String"});
                                map.put(3, new String[]{"客户类型", value[3], "select_cst_type", "yes","String"});
                                map.put(4, new String[]{"职务", value[4], "", "no","String"});
                                map.put(5, new String[]{"出生日期", value[5], "select_birthday", "no","date"});
                                map.put(6, new String[]{"资源分组", value[6], "select_source_group", "yes","String"});
                                map.put(7, new String[]{"性别", value[7], "select_sex", "no","String"});
                                map.put(8, new String[]{"常用电话", value[8], "", "no","String"});
                                map.put(9, new String[]{"备用电话", value[9], "", "no","String"});
                                map.put(10, new String[]{"QQ", value[10], "", "no","String"});
                                map.put(11, new String[]{"邮箱", value[11], "", "no","String"});
                                map.put(12, new String[]{"旺旺", value[12], "", "no","String"});
                                map.put(13, new String[]{"联系地址", value[13], "map", "no","String"});
                                map.put(14, new String[]{"公司网址", value[14], "", "no","String"});
                                map.put(15, new String[]{"关键字", value[15], "", "no","String"});
                                map.put(16, new String[]{"备注", value[16], "", "no","String"});
                                // map held no entries before this reply, so its size equals the 17
                                // rows just put.
                                for (int i=0;i<map.size();i++){
                                    Obj_cst_base obj_cst_base=new Obj_cst_base();
                                    obj_cst_base.setKey(map.get(i)[0]);
                                    obj_cst_base.setValues(map.get(i)[1]);
                                    obj_cst_base.setType(map.get(i)[2]);
                                    obj_cst_base.setIsMust(map.get(i)[3]);
                                    obj_cst_base.setForm(map.get(i)[4]);
                                    if(map.get(i)[3].equals("yes")){
                                        itemMust.add(i);
                                    }
                                    list.add(obj_cst_base);
                                }
                            }else if(sp.live_entp.getProdContType().equals("2")){
                                // Registered capital: 元 is dropped, and when 万 is present the
                                // number is multiplied by 10000. For "5万元": "5万", then 5 * 10000
                                // gives "50000.0". "300元" becomes "300".
                                String money_temp=detail.getString("money").replaceAll("元","");
                                String money=money_temp.indexOf("万")!=-1?String.valueOf(Double.parseDouble(money_temp.replaceAll("万",""))*10000):money_temp;

                                // Organization replies use sale_jcid as the thread id and sale_jc
                                // as its name, unlike the personal branch.
                                json_thread=new JSONObject();
                                json_thread.put("threadid",detail.getString("sale_jcid"));
                                json_thread.put("thread",detail.getString("sale_jc"));

                                // Area and industry selections are rebuilt so they are re-sent
                                // unchanged if the user does not pick again.
                                json_area=new JSONObject();
                                json_area.put("id", detail.getString("areaid"));
                                json_area.put("area", detail.getString("area"));
                                json_industry=new JSONObject();
                                json_industry.put("isid", detail.getString("isid"));
                                json_industry.put("isname", detail.getString("is"));

                                map.put(0, new String[]{"客户名称", detail.getString("cs_name"), "", "yes","String"});
                                map.put(1, new String[]{"销售进程", detail.getString("sale_jc"), "select_thread", "yes","String"});
                                map.put(2, new String[]{"客户状态", detail.getString("ct"), "select_cst_type", "yes","String"});
                                map.put(3, new String[]{"所属行业", detail.getString("is"), "select_industry", "no","String"});
                                map.put(4, new String[]{"法人代表", detail.getString("name_lr"), "", "no","String"});
                                map.put(5, new String[]{"注册资金", money, "", "no","String"});
                                map.put(6, new String[]{"经营范围", detail.getString("range"), "", "no","String"});
                                map.put(7, new String[]{"资源分组", detail.getString("sg"), "select_source_group", "yes","String"});
                                map.put(8, new String[]{"公司传真", detail.getString("fax"), "", "no","int"});
                                // The area is shown with every '#' removed, while json_area keeps
                                // the raw id for saving.
                                map.put(9, new String[]{"所在地区", detail.getString("area").replaceAll("#",""), "select_area", "no","String"});
                                map.put(10, new String[]{"联系地址", address, "map", "no","String"});
                                map.put(11, new String[]{"公司网址", detail.getString("net"), "", "no","String"});
                                map.put(12, new String[]{"关键字", detail.getString("keyword"), "", "no","String"});
                                map.put(13, new String[]{"备注", detail.getString("beizhu"), "", "no","String"});

                                // Same conversion for the 14 organization rows.
                                for(int i=0;i<map.size();i++){
                                    Obj_cst_base obj_cst_base=new Obj_cst_base();
                                    obj_cst_base.setKey(map.get(i)[0]);
                                    obj_cst_base.setValues(map.get(i)[1]);
                                    obj_cst_base.setType(map.get(i)[2]);
                                    obj_cst_base.setIsMust(map.get(i)[3]);
                                    obj_cst_base.setForm(map.get(i)[4]);
                                    if(map.get(i)[3].equals("yes")){
                                        itemMust.add(i);
                                    }
                                    list.add(obj_cst_base);
                                }
                            }
                            // Rows are built only after a successful reply; on failure the form
                            // stays empty and saving does nothing.
                            initView();
                        }else{
                            String imsg="未知错误";
                            if(json.has("msg")){
                                imsg=json.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null,imsg, false,
                                    Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    }catch (Exception err){

                    }
                }
            });
        }catch (Exception err){

        }
    }



    /**
     * Inflates R.layout.item_listedit once per row and reveals one of three sections:
     * type_text_imgbtn for "map" rows, type_select for other non-empty picker kinds, and type_text
     * for typed rows. Every row appends exactly one entry to txtarr and one to inputarr, keeping
     * both aligned with list indices.
     */
    public void initView(){
        for (int i=0;i<list.size();i++){

            View v = View.inflate(context, R.layout.item_listedit, null);
            // Only add mode hides the rows outside itemFirst and keeps their views for the toggle.
            if ("add".equals(type)){
                itemviewarr.add(v);
                if (itemFirst.indexOf(i)!=-1){
                    v.setVisibility(View.VISIBLE);
                }else {
                    v.setVisibility(View.GONE);
                }
            }
            LinearLayout linetext = (LinearLayout) v.findViewById(R.id.type_text);
            LinearLayout lineselect = (LinearLayout) v.findViewById(R.id.type_select);
            LinearLayout lineMap = (LinearLayout) v.findViewById(R.id.type_text_imgbtn);
            if(!"".equals(list.get(i).getType())){
                if ("map".equals(list.get(i).getType())) {
                    lineMap.setVisibility(View.VISIBLE);
                    TextView lbmap = (TextView) lineMap.findViewById(R.id.ttb_lb);
                    final MyEditText_un_emoji tvmap = (MyEditText_un_emoji) lineMap.findViewById(R.id.ttb_input);
                    ImageView mapbackground = (ImageView) lineMap.findViewById(R.id.ttb_imgbtn_icon);
                    mapbackground.setBackgroundResource(R.drawable.work_qd_area);
                    LinearLayout maplinebtn = (LinearLayout) lineMap.findViewById(R.id.ttb_imgbtn);
                    // Opens PublicActivity's map page. Its result comes back through OnResumeObj
                    // as select_map and fills the address row by fixed index.
                    maplinebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("kind", "select_map");
                            intent.putExtra("map", "isChange");
                            intent.setClass(context, PublicActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    txtarr.add(null);
                    inputarr.add(tvmap);
                    lbmap.setText(list.get(i).getKey());
                    tvmap.setText(list.get(i).getValues());
                } else {//选择类型提示栏
                    // Picker row: the value is shown as text and changed only through the click
                    // handler attached below.
                    lineselect.setVisibility(View.VISIBLE);
                    TextView tslb = (TextView) lineselect.findViewById(R.id.ts_lb);
                    TextView tstext = (TextView) lineselect.findViewById(R.id.ts_info);
                    txtarr.add(tstext);
                    inputarr.add(null);
                    tslb.setText(list.get(i).getKey());
                    // An empty value shows the 请选择 placeholder in grey (0xff999999). A value shows
                    // in dark text (0xff333333), the same colour set after a pick.
                    if(list.get(i).getValues().equals("")){
                        tstext.setText("请选择");
                        tstext.setTextColor(0xff999999);
                    }else{
                        tstext.setText(list.get(i).getValues());
                        tstext.setTextColor(0xff333333);
                    }
                }
            }else {
                linetext.setVisibility(View.VISIBLE);
                TextView ttlb = (TextView) linetext.findViewById(R.id.tt_lb);
                final MyEditText_un_emoji ttinput = (MyEditText_un_emoji) linetext.findViewById(R.id.tt_input);
                final EditText ttinput_phone = (EditText) linetext.findViewById(R.id.tt_input_phone);
                // Phone rows use the separate tt_input_phone editor; every other typed row uses
                // the emoji-filtering editor.
                if(!map.get(i)[0].equals("常用电话")&&!map.get(i)[0].equals("备用电话")){
                    ttinput.setVisibility(View.VISIBLE);
                    ttinput_phone.setVisibility(View.GONE);
                }else{
                    ttinput.setVisibility(View.GONE);
                    ttinput_phone.setVisibility(View.VISIBLE);
                }
                ttlb.setText(list.get(i).getKey());
                // Phone editors are not given the raw value here; they receive the displayed form
                // below.
                if(!map.get(i)[0].equals("常用电话")&&!map.get(i)[0].equals("备用电话")){
                    ttinput.setText(list.get(i).getValues());
                }
                // Phone handling runs only for personal forms, the only type with 常用电话 and 备用电话
                // rows.
                if(sp.live_entp.getProdContType().equals("1")){
                    if(map.get(i)[0].equals("常用电话")||map.get(i)[0].equals("备用电话")){
                        if(map.get(i)[0].equals("常用电话")){
                            // The raw number is kept for saving, and the displayed form is both
                            // shown and kept for comparison.
                            tel=list.get(i).getValues();
                            mTel = Utils.handler_phonenum_hide(tel,sp.isHidden);
                            ttinput_phone.setText(mTel);
                        }else if(map.get(i)[0].equals("备用电话")){
                            tels=list.get(i).getValues();
                            mTels = Utils.handler_phonenum_hide(tels,sp.isHidden);
                            ttinput_phone.setText(mTels);
                        }
                        ttinput_phone.setInputType(InputType.TYPE_CLASS_PHONE);
                        // Copied to a final local so the watcher can look up this row's label.
                        final int position=i;
                        ttinput_phone.addTextChangedListener(new TextWatcher() { //对于号码需要单独处理
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                                // When the text contains '*' but differs from the displayed form
                                // for this row, the editor is cleared, so a partly edited hidden
                                // number cannot be saved. The setText call re-enters the watcher
                                // with empty text, which has no '*', so it stops there.
                                String temp=ttinput_phone.getText().toString();
                                if(temp.indexOf("*")!=-1){
                                    if((map.get(position)[0].equals("常用电话")&&!temp.equals(mTel))||(map.get(position)[0].equals("备用电话")&&!temp.equals(mTels))){
                                        ttinput_phone.setText("");
                                    }
                                }
                            }
                        });
                        ttinput_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if(!hasFocus){//失去焦点时去前后空格
                                    String temp=ttinput_phone.getText().toString();
                                    ttinput_phone.setText(temp.trim());
                                }
                            }
                        });
                    }else{
                        if(i==10){

                        }else if(i==11){
                            // Row 11 is 邮箱 in personal forms, so it gets an email keyboard.
                            ttinput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }
                    }
                }
                // Typed rows have no picker text, so txtarr gets null to keep both lists aligned.
                txtarr.add(null);
                if(map.get(i)[0].equals("常用电话")||map.get(i)[0].equals("备用电话")){
                    inputarr.add(ttinput_phone);
                }else{
                    inputarr.add(ttinput);
                }
                // Row 5 of organization forms is 注册资金 and is limited to number input.
                if(sp.live_entp.getProdContType().equals("2")){
                    if (i==5){
                        ttinput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
                // The last row (备注) gets five lines of height.
                if(i==list.size()-1){
                    ttinput.setLines(5);
                }
            }
            // Hides the divider under the last row.
            if(i==list.size()-1){
                ImageView lineSize = (ImageView) v.findViewById(R.id.line_size);
                lineSize.setVisibility(View.GONE);
            }
            listView.addView(v);
            // The tag carries the row index, and the click listener reads it back from the clicked
            // view.
            lineselect.setTag(i);
            lineselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hashCode of the Integer tag equals its value, which gives back the row
                    // index.
                    int i=v.getTag().hashCode();
                    String itemtype=list.get(i).getType();
                    if(!"".equals(itemtype)) {
                        if ("select_birthday".equals(itemtype)) {
                            // Opens the date picker seeded with the stored birthday, or 0 when
                            // unset. The returned month is shifted by one before formatting, so
                            // month 0 is written as 1. The row text and the stored number both
                            // come from the picked date.
                            Utils_alert.showalerttime(context,true,false,
                                    birthday.equals("")?0:Double.parseDouble(birthday),new Utils_alert.OnTimeModuleClick(){

                                        @Override
                                        public void OnResult(int year, int month, int day, int hour, int min) {
                                            TextView t=txtarr.get(i);
                                            t.setText(year+"年"+Utils.formatAA(month+1)+"月"+Utils.formatAA(day)+"日");
                                            txtarr.get(i).setTextColor(0xff333333);
                                            birthday=String.valueOf(Utils.getStringToDate(year+"-"+Utils.formatAA(month+1)+"-"+Utils.formatAA(day),"yyyy-MM-dd"));
                                        }
                                    });
                        } else if ("select_sex".equals(itemtype)) {
                            // Position 0 is 男 and position 1 is 女; gender stores the position plus
                            // one, so 1 or 2.
                            String[] label={"男","女"};
                            View dialogview=Utils_alert.getdialoglistview(context, label, false, null, 0, new Int_itemselect() {
                                public void itemselect(int position) {
                                    Utils_alert.hidealert();
                                    txtarr.get(i).setText((position==0)?"男":"女");
                                    txtarr.get(i).setTextColor(0xff333333);
                                    gender=position+1;
                                }
                            });
                            Utils_alert.showdialogview(context,dialogview,Gravity.BOTTOM);
                        }else {

                            //其它选择项打开选择页面
                            number = i;
                            Intent intent = new Intent();
                            if("select_area".equals(itemtype)){
                                // The area picker starts at province level from the root id 0.
                                intent.putExtra("level", "province");
                                intent.putExtra("id", 0);
                                intent.putExtra("selresult","");
                            }
                            intent.putExtra("kind", itemtype);
                            intent.setClass(context, PublicActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        // Add mode appends a footer that switches between showing the "first" rows and showing all
        // rows.
        if("add".equals(type)){
            View btvbuilder = View.inflate(context, R.layout.crm_cst_customer_bottom, null);
            showall_lb = (TextView) btvbuilder.findViewById(R.id.common_listview_lb);
            btvbuilder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps cs_name in step with the name editor; HandlerClick reads the editor
                    // again before saving.
                    cs_name = inputarr.get(0).getText().toString();
                    // The label text is the state. Expanding puts every index into itemFirst;
                    // collapsing restores the "first" set from mItemFirst.
                    if (showall_lb.getText().equals("+展开全部")) {
                        showall_lb.setText("-收起");
                        itemFirst.clear();
                        for (int i = 0; i < list.size(); i++) {
                            itemFirst.add(i);
                        }
                    } else if (showall_lb.getText().equals("-收起")) {
                        showall_lb.setText("+展开全部");
                        itemFirst.clear();
                        itemFirst.addAll(mItemFirst);
                    }
                    // itemviewarr holds one view per row, so each index in itemFirst maps to the
                    // same row's view.
                    for (int i = 0; i < itemviewarr.size(); i++) {
                        if (itemFirst.indexOf(i) != -1) {
                            itemviewarr.get(i).setVisibility(View.VISIBLE);
                        } else {
                            itemviewarr.get(i).setVisibility(View.GONE);
                        }
                    }
                }
            });
            listView.addView(btvbuilder);
        }
    }

    /**
     * Receives the value chosen on a PublicActivity page, keyed by its kind string. A JSON
     * selection replaces the matching field and labels the row stored in number. A PoiItem from
     * the map page replaces poiItem and fills the address row, index 10 for organizations and 13
     * for personal forms.
     */
    @Override
    public void OnResumeObj(String intent, Object obj) {
        super.OnResumeObj(intent, obj);
        // A null value means nothing was chosen; the existing selection and row text are left as
        // they were.
        if(obj==null){//未选择任何内容
            Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
        }else {
            try {
                // Industry and area are handled only for organizations, the only type with those
                // rows.
                if (sp.live_entp.getProdContType().equals("2")) {//机构类型
                    if (intent.equals("select_thread")) {
                        json_thread = (JSONObject) obj;
                        txtarr.get(number).setText(json_thread.getString("thread"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_cst_type")) {
                        json_cst_type = (JSONObject) obj;
                        txtarr.get(number).setText(json_cst_type.getString("cstype"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_source_group")) {
                        json_sg = (JSONObject) obj;
                        txtarr.get(number).setText(json_sg.getString("sgname"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_industry")) {
                        json_industry = (JSONObject) obj;
                        txtarr.get(number).setText(json_industry.getString("isname"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_area")) {
                        json_area = (JSONObject) obj;
                        txtarr.get(number).setText(json_area.getString("area"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_map")) {
                        // Map results bypass number because the map button never sets it; the
                        // address row index is fixed per type.
                        poiItem = (PoiItem) obj;
                        inputarr.get(10).setText(poiItem.getSnippet());
                    }
                } else if (sp.live_entp.getProdContType().equals("1")) {//个人类型
                    if (intent.equals("select_thread")) {
                        json_thread = (JSONObject) obj;
                        txtarr.get(number).setText(json_thread.getString("thread"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_cst_type")) {
                        json_cst_type = (JSONObject) obj;
                        txtarr.get(number).setText(json_cst_type.getString("cstype"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_source_group")) {
                        json_sg = (JSONObject) obj;
                        txtarr.get(number).setText(json_sg.getString("sgname"));
                        txtarr.get(number).setTextColor(0xff333333);
                    } else if (intent.equals("select_map")) {
                        poiItem = (PoiItem) obj;
                        inputarr.get(13).setText(poiItem.getSnippet());
                    }
                }
            } catch (Exception err) {

            }
        }
    }

    /**
     * Name read from row 0 at save time.
     */
    private String cs_name="";//客户名称
    /**
     * Personal primary phone as it will be sent, which may be swapped back to the original tel.
     */
    private String tel_us="";//个人客户常用电话
    /**
     * Personal backup phone as it will be sent, which may be swapped back to the original tels.
     */
    private String tel_db="";
    /**
     * Customer id returned with result 2, used to retrieve that customer from the public pool.
     */
    private String pb_cst_id="";//公海客户id

    /**
     * Save handler for the header right button. Checks run in order and the first failure shows a
     * toast and returns: name, company name (personal only), sales process, customer type, source
     * group, then for personal forms email and the two phone numbers. Passing values are posted as
     * edit_customer_org or edit_customer_person.
     */
    @Override
    public void HandlerClick(int btnid) {
        if(btnid==R.id.head_rightbtn){
            // In edit mode the rows do not exist until getInfo's reply arrives, so a tap before
            // that does nothing.
            if(inputarr.isEmpty()){
                return;
            }
            cs_name = inputarr.get(0).getText().toString();
            // The message names the field as it is labelled for the current type: 客户名称 for
            // organizations, 客户姓名 otherwise.
            if(Utils.StringIsNull(cs_name)){
                if(sp.live_entp.getProdContType().equals("2")){
                    Toast.makeText(context, "客户名称不能为空", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context, "客户姓名不能为空", Toast.LENGTH_LONG).show();
                }
                return;
            }

            if(sp.live_entp.getProdContType().equals("1")){
                if(Utils.StringIsNull(inputarr.get(1).getText().toString())){
                    Toast.makeText(context, "单位名称不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Picker selections are checked as objects, not as row text; in edit mode getInfo has
            // already filled them.
            if(this.json_thread==null){
                Toast.makeText(context, "请选择销售进程", Toast.LENGTH_LONG).show();
                return;
            }
            if(this.json_cst_type==null){
                Toast.makeText(context, "请选择客户类型", Toast.LENGTH_LONG).show();
                return;
            }
            if(this.json_sg==null){
                Toast.makeText(context, "请选择资源分组", Toast.LENGTH_LONG).show();
                return;
            }
            // Email and address come from type-specific row positions. Organizations use row 10
            // for the address. Personal forms use row 13 for the address and row 11 for email.
            String email="";
            String address = "";
            if(sp.live_entp.getProdContType().equals("2")){//机构类型
                address = inputarr.get(10).getText().toString();
            }else if(sp.live_entp.getProdContType().equals("1")){
                address = inputarr.get(13).getText().toString();
                email = inputarr.get(11).getText().toString();
                // An empty email is allowed; only non-empty text goes through Utils.isemail.
                if(email.length()>0){
                    if(!Utils.isemail(email)){
                        Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                tel_us=inputarr.get(8).getText().toString();
                tel_db=inputarr.get(9).getText().toString();
                // A number passing Utils.check_callnum is sent as typed. A failing number is
                // rejected unless it contains '*' and equals mTel exactly, meaning the hidden
                // number was left untouched; in that case the original tel is sent instead of the
                // displayed text.
                if(!tel_us.equals("")){//手机号判断-常用电话
                    Log.i("tel_us",tel_us);
                    if(!Utils.check_callnum(tel_us)){
                        if(tel_us.indexOf("*")==-1){
                            Toast.makeText(context, "常用电话不正确", Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            if(!tel_us.equals(mTel)){
                                Toast.makeText(context, "常用电话不正确", Toast.LENGTH_LONG).show();
                                return;
                            }else{//与旧数据相同-不修改
                                tel_us=tel;
                            }
                        }
                    }
                }
                // Same rule for the backup number, compared with mTels and replaced by tels.
                if(!tel_db.equals("")){//手机号判断-备用电话
                    if(!Utils.check_callnum(tel_db)){
                        if(tel_db.indexOf("*")==-1){
                            Toast.makeText(context, "备用电话不正确", Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            if(!tel_db.equals(mTels)){
                                Toast.makeText(context, "备用电话不正确", Toast.LENGTH_LONG).show();
                                return;
                            }else{//与旧数据相同-不修改
                                tel_db=tels;
                            }
                        }
                    }
                }
            }

            JSONObject jsonPar = new JSONObject();
            try {
                JSONObject jarr = new JSONObject();
                jarr.put("compid",sp.login.getComid());
                jarr.put("userid",sp.login.getAccount());

                // New customers are sent with id "0"; edits use the selected customer's id.
                if(type.equals("edit")){
                    jarr.put("customerid",sp.selcst.getCustomerid());
                }else{
                    jarr.put("customerid","0");
                }

                jarr.put("cs_name",cs_name);
                jarr.put("sale_jc",this.json_thread==null?"":this.json_thread.getString("threadid"));
                // Without a location, both coordinates are sent as 0.
                jarr.put("lon",poiItem==null?0:poiItem.getLatLonPoint().getLongitude());
                jarr.put("lat",poiItem==null?0:poiItem.getLatLonPoint().getLatitude());
                jarr.put("ctid",this.json_cst_type==null?"":this.json_cst_type.getString("id"));
                jarr.put("sgid",this.json_sg==null?"":this.json_sg.getString("sgid"));

                if(sp.live_entp.getProdContType().equals("2")){//机构类型
                    jsonPar.put("action", "edit_customer_org");

                    jarr.put("isid",this.json_industry==null?"":this.json_industry.getString("isid"));
                    jarr.put("name_lr",inputarr.get(4).getText().toString());
                    jarr.put("money",inputarr.get(5).getText().toString());
                    jarr.put("range",inputarr.get(6).getText().toString());
                    jarr.put("fax",inputarr.get(8).getText().toString());


                    // In edit mode the area id loses spaces, carriage returns and newlines. An id
                    // made only of '#' characters is sent as empty, so "##" becomes "".
                    if(type.equals("edit")){
                        String area="";
                        if(this.json_area!=null){
                            area=this.json_area.getString("id").replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "");
                            if(area.replaceAll("#", "").equals("")){
                                area="";
                            }
                        }
                        jarr.put("area",area);
                    }else{
                        // Add mode sends the picked area id as returned, or empty when no area was
                        // picked.
                        jarr.put("area",this.json_area==null?"":this.json_area.getString("id"));
                    }
                    jarr.put("address",address);
                    jarr.put("net",inputarr.get(11).getText().toString());
                    jarr.put("keyword",inputarr.get(12).getText().toString());
                    jarr.put("beizhu",inputarr.get(13).getText().toString());
                }else if(sp.live_entp.getProdContType().equals("1")){//个人类型
                    // Personal fields are read by row index: 1 company, 4 position, 10 QQ, 12
                    // wangwang, 14 website, 15 keywords, 16 remarks.
                    jsonPar.put("action", "edit_customer_person");

                    jarr.put("organize",inputarr.get(1).getText().toString());
                    jarr.put("tel",tel_us);
                    jarr.put("tels",tel_db);
                    Utils.println("tel_us:"+tel_us+"----tel_db:"+tel_db);
                    jarr.put("position",inputarr.get(4).getText().toString());
                    // The birthday goes out as a number, or as an empty string when unset.
                    jarr.put("birthday",(birthday.length()>0)?Double.parseDouble(birthday):"");
                    jarr.put("gender",gender);
                    jarr.put("QQ",inputarr.get(10).getText().toString());
                    jarr.put("email",email);
                    jarr.put("wangwang",inputarr.get(12).getText().toString());
                    jarr.put("address",address);
                    jarr.put("net",inputarr.get(14).getText().toString());
                    jarr.put("keyword",inputarr.get(15).getText().toString());
                    jarr.put("beizhu",inputarr.get(16).getText().toString());
                }
                jsonPar.put("data", jarr.toString());
                // The reply is handled by result code: 1 success, 2 customer already in the public
                // pool, anything else an error message.
                Utils_class.handlerdata(context, sp, jsonPar.toString(), "正在保存数据", new Utils_class.Handlerresult() {
                    @Override
                    public void complate(JSONObject json) {
                        try{
                            System.out.println(json);
                            int result=json.getInt("result");
                            // On success, msg is shown (default 操作成功), and pressing 确定 closes the
                            // page through handlerback(true).
                            if(result==1){
                                String imsg="操作成功";
                                if(json.has("msg")){
                                    imsg=json.getString("msg");
                                }
                                Utils_alert.shownoticeview(context, null,imsg, false,
                                        Gravity.LEFT, 10, "确定", null, false, new OnAlertClickListener() {

                                            @Override
                                            public void OnClick(String result) {
                                                if (result.equals("确定")) {
                                                    ((PublicActivity) context).handlerback(true);
                                                }
                                            }
                                        });
                            }else if(result==2){
                                // In edit mode a returned cstid lets the user retrieve the
                                // customer with Utils_class.Handler_ghqh, which closes the page
                                // when it completes. Without a cstid, or in add mode, only a toast
                                // is shown.
                                if(type.equals("edit")){
                                    JSONObject detail=json.getJSONObject("data");
                                    pb_cst_id="";
                                    if(detail.has("cstid")){
                                        pb_cst_id=detail.getString("cstid");
                                    }
                                    if(pb_cst_id.equals("")){
                                        Toast.makeText(context, "该客户已在公海中", Toast.LENGTH_LONG).show();
                                    }else{
                                        Utils_alert.shownoticeview(context, null,"该客户已在公海中，是否从公海取回？", false,
                                                Gravity.LEFT, 10, "从公海取回", "取消", false, new OnAlertClickListener() {

                                                    @Override
                                                    public void OnClick(String result) {
                                                        if(result.equals("从公海取回")){
                                                            Utils_class.Handler_ghqh(context, sp, pb_cst_id,new Utils_class.Handler_result() {

                                                                @Override
                                                                public void complate() {
                                                                    ((PublicActivity) context).handlerback(true);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                    }
                                }else{
                                    Toast.makeText(context, "该客户已在公海中", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                // Any other result shows msg, or 未知错误 when msg is absent, and
                                // leaves the form open for changes.
                                String imsg="未知错误";
                                if(json.has("msg")){
                                    imsg=json.getString("msg");
                                }
                                Utils_alert.shownoticeview(context, null,imsg, false,
                                        Gravity.LEFT, 10, "确定", null, false, null);
                            }
                        }catch (Exception err){

                        }
                    }
                });
            }catch (Exception err){

            }
        }
    }
}
