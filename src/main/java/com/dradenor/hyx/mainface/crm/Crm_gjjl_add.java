/*
 * Builds and submits a follow-up record for one CRM customer. The constructor binds the views,
 * clears the panel's shared product list, and shows either the panel's preset customer or a
 * customer picker. It then calls get_mark, and that callback calls get_par to fill defaults, but
 * only when a customer is preset. Picker screens opened by HandlerClick hand their choice back
 * through OnResumeObj under the same key they were launched with, which updates the held
 * selections and labels. Saving validates the form and posts everything in one saveCustFollow
 * request.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_crm_customer;
import com.dradenor.hyx.obj.Obj_mark;
import com.dradenor.hyx.obj.Obj_pro;
import com.dradenor.hyx.obj.Obj_toucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Crm_gjjl_add extends BaseView {
    /**
     * Holds the label chips; showmark empties and refills it from listmark on every change.
     */
    private WrapView markview=null;
    private EditText infotxt=null;
    /**
     * Read from the launching intent; when true, clean() drops the panel's preset customer as the
     * screen closes.
     */
    private boolean isclean=false;
    /**
     * Label ids taken from the defaults reply, split on '#'; it starts empty, so no label is
     * preselected until get_par fills it.
     */
    private String[] lbidarr=new String[]{};
    /**
     * Both are sent on save, and an empty cstid blocks saving; the preset customer, a picked
     * customer or a picked contact can set them.
     */
    private String cstid="",toucher_id="";
    private ArrayList<Obj_mark> listmark=new ArrayList<>();
    /**
     * The chosen sales stage, customer type and product as small JSON objects; null means none
     * chosen, and only a null json_thread blocks saving.
     */
    private JSONObject json_thread=null,json_cstype=null,json_pro=null;
    private Obj_crm_customer sel_cst=null;
    private Obj_toucher obj_toucher=null;
    private String infostr="";
    /**
     * One-based index into ttypearr for this contact and the next one, so picking the third entry
     * stores 3; 0 means not chosen and is sent as 0.
     */
    private int ttypeid=0,ntypeid=0;
    /**
     * Next contact time in epoch milliseconds; 0 means unset and skips the five-minute check on
     * save.
     */
    private long ntime=0;
    private String selmark="";
    /**
     * One option list used by both the current-type and the next-type pickers.
     */
    private String[] ttypearr=new String[]{"电话联系","会客联系","客户来电","短信联系","QQ联系","邮件联系"};
    private SourcePanel sp;
    private LinearLayout cstview,selcstview;
    private TextView nicknametxt,cst_label,selcst_label,xsjc_label,
                     type_label,prd_label,nttime_label,ttype_label,
                     ntype_label,toucher_label;
    private ImageView sb_jt;
    public Crm_gjjl_add(Context context, SourcePanel panel, View view){
        this.context=context;
        this.sp=panel;
        // Starts each screen with an empty shared product list, because get_par appends the
        // default products to it.
        sp.sel_prolist.clear();
        if(((PublicActivity)this.context).getIntent().hasExtra("isclean")){
            isclean=((PublicActivity)this.context).getIntent().getExtras().getBoolean("isclean");
        }
        cstview=(LinearLayout)view.findViewById(R.id.gjjl_cst);
        selcstview=(LinearLayout)view.findViewById(R.id.gjjl_add_cst);
        markview=(WrapView)view.findViewById(R.id.markview);
        infotxt=(EditText)view.findViewById(R.id.crm_gjjl_add_info);
        nicknametxt=(TextView)view.findViewById(R.id.crm_gjjl_add_nickname);
        // The nickname and timestamp line is filled only when a login is present.
        if(sp.login!=null){
            nicknametxt.setText(sp.userinfo.getNickname()+"|"+ Utils.getCurrentTime("yyyy-MM-dd HH:mm"));
        }

        cst_label=(TextView)view.findViewById(R.id.gjjl_cst_label);
        selcst_label=(TextView)view.findViewById(R.id.gjjl_add_cst_label);
        xsjc_label=(TextView)view.findViewById(R.id.gjjl_add_xsjc_label);
        type_label=(TextView)view.findViewById(R.id.gjjl_add_type_label);
        prd_label=(TextView)view.findViewById(R.id.gjjl_add_prd_label);
        nttime_label=(TextView)view.findViewById(R.id.gjjl_add_nttime_label);
        ttype_label=(TextView)view.findViewById(R.id.gjjl_ttype_label);
        ntype_label=(TextView)view.findViewById(R.id.gjjl_ntype_label);
        toucher_label=(TextView)view.findViewById(R.id.gjjl_add_toucher_label);
        sb_jt=(ImageView)view.findViewById(R.id.gjjl_jt_sb);
        // With product contact type "1" the contact is tied to the customer, so the arrow is
        // hidden and the contact row click returns early.
        if(sp.live_entp.getProdContType().equals("1")){
            sb_jt.setVisibility(View.GONE);
            toucher_label.setText("");
        }
        // A preset customer on the panel skips the customer picker and shows its name and contact
        // directly; an empty contact name shows the prompt text.
        if(sp.selcst!=null){
            cstid=sp.selcst.getCustomerid();
            toucher_id=sp.selcst.getToucher_id();
            selcstview.setVisibility(View.GONE);
            cstview.setVisibility(View.VISIBLE);
            cst_label.setText(sp.selcst.getCs_name());
            toucher_label.setText(sp.selcst.getToucher_name().equals("")?"请选择":sp.selcst.getToucher_name());
        }else{
            selcstview.setVisibility(View.VISIBLE);
            cstview.setVisibility(View.GONE);
        }
        // Loading labels first matters: its callback runs get_par, whose label loop needs listmark
        // already filled.
        get_mark();
    }
    /**
     * Asks the server for get_gjjl_default for the current cstid and copies the product, customer
     * type, sales stage and label ids into the held selections and labels. It is called after
     * labels load and again whenever a customer is picked.
     */
    private void get_par(){
        JSONObject json=new JSONObject();
        try {
            json.put("action","get_gjjl_default");
            JSONObject ob=new JSONObject();
            ob.put("compid",sp.login.getComid());
            ob.put("userid",sp.login.getAccount());
            ob.put("cstid",cstid);
            json.put("data",ob.toString());
            Utils.println(json);
            Utils_class.handlerdata(context, sp, json.toString(), "正在获取默认数据", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject json) {
                    try {
                        if(json.getInt("result")==1){
                            JSONObject ob=json.getJSONObject("data");
                            String prdname=ob.getString("product"),prdid=ob.getString("productid");
                            // The reply may hold the literal text "null", so that string and the
                            // empty string both count as no default product.
                            if(prdname!=null&&!prdname.equals("")&&!prdname.equals(null)&&!prdname.equals("null")){
                                // One trailing '#' is stripped from names and ids, so "A#B#"
                                // becomes "A#B" and is shown as "A,B".
                                if(prdname.endsWith("#")){
                                    prdname=prdname.substring(0,prdname.length()-1);
                                }
                                if(prdid.endsWith("#")){
                                    prdid=prdid.substring(0,prdid.length()-1);
                                }
                                if(prdname.equals("")){
                                    prd_label.setText("请选择");
                                }else{
                                    prd_label.setText(prdname.replaceAll("#",","));
                                    json_pro=new JSONObject();
                                    // The product object keeps the id string as received, while
                                    // the list below is built from the stripped ids.
                                    json_pro.put("id", ob.getString("productid"));
                                    json_pro.put("proname", prdname);
                                    // Ids and names pair up by index: ids "11#12" with names "A#B"
                                    // give two products. An empty id segment is skipped, and an id
                                    // with no matching name keeps no name.
                                    String[] ids=prdid.split("#"),names=prdname.split("#");
                                    for(int i=0;i<ids.length;i++){
                                        if(!ids[i].equals("")){
                                            Obj_pro pro=new Obj_pro();
                                            pro.setId(ids[i]);
                                            if(names.length>i){
                                                pro.setProname(names[i]);
                                            }
                                            // Entries are appended to the shared list; the list is
                                            // cleared only in the constructor, so a later call for
                                            // another customer adds to the same list.
                                            sp.sel_prolist.add(pro);
                                        }
                                    }
                                }
                            }else{
                                json_pro=null;
                                prd_label.setText("请选择");
                            }
                            String ctype_name=ob.getString("ctype");
                            if(ctype_name!=null&&!ctype_name.equals("")&&!ctype_name.equals(null)&&!ctype_name.equals("null")){
                                type_label.setText(ctype_name);
                                json_cstype=new JSONObject();
                                json_cstype.put("id", ob.getString("ctypeid"));
                                json_cstype.put("cstype", ctype_name);
                            }else{
                                json_cstype=null;
                                type_label.setText("请选择");
                            }
                            String thread_name=ob.getString("thread");
                            if(thread_name!=null&&!thread_name.equals("")&&!thread_name.equals(null)&&!thread_name.equals("null")){
                                xsjc_label.setText(thread_name);
                                json_thread=new JSONObject();
                                json_thread.put("threadid", ob.getString("threadid"));
                                json_thread.put("thread", thread_name);
                            }else{
                                json_thread=null;
                                xsjc_label.setText("请选择");
                            }
                            // lbid is optional; without it lbidarr keeps whatever it held before.
                            if(ob.has("lbid")){
                                String mark_str=ob.getString("lbid");
                                lbidarr=mark_str.split("#");
                            }
                            // Only switches matching labels on; labels already selected stay
                            // selected even if the new defaults omit them.
                            for(int i=0;i<listmark.size();i++){
                                Obj_mark m=listmark.get(i);
                                if(Utils.handler_indexof(lbidarr,m.getMark_id())!=-1){
                                    m.setIssel(true);
                                }
                            }
                            showmark();
                        }else{
                            String msg="未知错误";
                            if(json.has("msg")){
                                msg=json.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    }catch (Exception e){
                    }
                }
            });
        }catch (Exception e){
        }
    }
    /**
     * Requests every label for the company and user with no progress text, turns each entry into
     * an unselected or preselected Obj_mark, and then renders the chips.
     */
    private void get_mark(){
        JSONObject json=new JSONObject();
        try {
            json.put("action","get_label");
            JSONObject ob=new JSONObject();
            ob.put("compid",sp.login.getComid());
            ob.put("userid",sp.login.getAccount());
            json.put("data",ob.toString());
            Utils.println(json);
            Utils_class.handlerdata(context, sp, json.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject json) {
                    try {
                        if(json.getInt("result")==1){
                            JSONArray list=json.getJSONArray("data");
                            for(int i=0;i<list.length();i++){
                                JSONObject obj=list.getJSONObject(i);
                                Obj_mark m=new Obj_mark();
                                m.setMark_id(obj.getString("lbid"));
                                m.setMark(obj.getString("lbname"));
                                // On the first load lbidarr is still empty, so this marks nothing;
                                // get_par does the marking afterwards.
                                if(Utils.handler_indexof(lbidarr,m.getMark_id())!=-1){
                                    m.setIssel(true);
                                }
                                // listmark is only appended to here, so a second load would add
                                // each label again.
                                listmark.add(m);
                            }
                            showmark();
                        }else{
                            String msg="未知错误";
                            if(json.has("msg")){
                                msg=json.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                        // Sits outside the result check, so defaults are still fetched for a
                        // preset customer even when the label request reports failure.
                        if(sp.selcst!=null){
                            get_par();
                        }
                    }catch (Exception e){
                    }
                }
            });
        }catch (Exception e){
        }
    }
    /**
     * Redraws every chip from listmark; each chip's click flips that label's selection and redraws
     * all chips, so listmark is the only selection state.
     */
    private void showmark(){
        markview.removeAllViews();
        for(int i=0;i<listmark.size();i++){
            final Obj_mark m=listmark.get(i);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout ll=new LinearLayout(context);
            ll.setLayoutParams(lp);
            // Right and bottom padding on the wrapper spaces chips apart as WrapView lays them
            // out.
            ll.setPadding(0,0, Utils.dip2px(context,10),Utils.dip2px(context,10));
            markview.addView(ll);
            TextView tv=new TextView(context);
            tv.setLayoutParams(lp);
            tv.setPadding(Utils.dp2px(context,6),Utils.dp2px(context,3),Utils.dp2px(context,6),Utils.dp2px(context,3));
            // Unselected chips are light grey with dark text; selected ones are blue with white
            // text.
            if(!m.issel()){
                tv.setBackgroundColor(0xccf0f0f0);
                tv.setTextColor(Color.parseColor("#333333"));
            }else{
                tv.setBackgroundColor(Color.parseColor("#2191f9"));
                tv.setTextColor(Color.WHITE);
            }
            tv.setText(m.getMark());
            ll.addView(tv);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m.setIssel(!m.issel());
                    showmark();
                }
            });
        }
    }
    @Override
    public void OnResumeObj(String key, Object val) {
        super.OnResumeObj(key, val);
        if(val==null){
            Toast.makeText(context,"没有选择任何数据",Toast.LENGTH_LONG).show();
            return;
        }
        try {
            if(key.equals("select_thread")){
                json_thread=(JSONObject)val;
                xsjc_label.setText(json_thread.getString("thread"));
            }else if(key.equals("select_cst_type")){
                json_cstype=(JSONObject)val;
                type_label.setText(json_cstype.getString("cstype"));
            }else if(key.equals("select_product")){
                json_pro=(JSONObject)val;
                prd_label.setText(json_pro.getString("proname"));
            }else if(key.equals("select_cst")){
                // A picked customer's id comes from getId, while the preset path uses
                // getCustomerid.
                sel_cst=(Obj_crm_customer)val;
                cstid=sel_cst.getId();
                selcst_label.setText(sel_cst.getCs_name());
                // Under contact type "1" the customer's own contact is taken. Otherwise a contact
                // picked earlier on this screen is cleared, since it may belong to the old
                // customer.
                if(sp.live_entp.getProdContType().equals("1")){
                    toucher_id=sel_cst.getToucher_id();
                    toucher_label.setText(sel_cst.getToucher_name());
                }else{
                    if(obj_toucher!=null){
                        obj_toucher=null;
                        toucher_id="";
                        toucher_label.setText("请选择");
                    }
                }
                // Reloads defaults so the product, type, stage and labels follow the new customer.
                get_par();
            }else if(key.equals("sel_toucher")){
                obj_toucher=(Obj_toucher)val;
                // A picked contact that carries a customer id replaces cstid and both customer
                // labels, so picking a contact can change the customer too.
                if(!obj_toucher.getCst_id().equals("")) {
                    cstid = obj_toucher.getCst_id();
                    selcst_label.setText(obj_toucher.getCst_name());
                    cst_label.setText(obj_toucher.getCst_name());
                }
                toucher_id=obj_toucher.getToucherid();
                toucher_label.setText(obj_toucher.getName());
            }
        }catch (Exception e){
        }
    }
    @Override
    public void HandlerClick(int id) {
        if(id==R.id.head_rightbtn){
            // Checks run in order and the first failure shows a toast and returns. The order is:
            // empty text, over 2000 characters, text made only of spaces and line breaks, no sales
            // stage, no customer, then a next time too soon.
            infostr=infotxt.getText().toString();
            if(infostr.equals("")){
                Toast.makeText(context,"联系小记不能为空",Toast.LENGTH_LONG).show();
                return;
            }
            if(infostr.length()>2000){
                Toast.makeText(context,"联系小记不能超过2000字",Toast.LENGTH_LONG).show();
                return;
            }
            // Removes only spaces, CR and LF, so " \n " is rejected while text made only of tabs
            // passes.
            if(infostr.replaceAll(" ","").replaceAll("\r","").replaceAll("\n","").equals("")){
                Toast.makeText(context,"跟进记录详情不能为空",Toast.LENGTH_LONG).show();
                return;
            }
            if(json_thread==null){
                Toast.makeText(context,"请选择销售进程",Toast.LENGTH_LONG).show();
                return;
            }
            if(cstid.equals("")){
                Toast.makeText(context,"没有关联客户",Toast.LENGTH_LONG).show();
                return;
            }
            // Rechecked at save because time passes after picking: 10:06 picked at 10:00 passes
            // the picker, but saving at 10:02 fails since 10:06 is before 10:07.
            if(ntime>0&&ntime<System.currentTimeMillis()+5*60*1000){
                Toast.makeText(context,"下次联系时间必须是五分钟以后",Toast.LENGTH_LONG).show();
                return;
            }
            boolean issel;
            selmark="";
            // Joins the ids of selected labels with '#' in list order; ids 3 and 7 selected give
            // "3#7", and none selected gives "".
            for(int i=0;i<listmark.size();i++){
                Obj_mark m=listmark.get(i);
                issel=m.issel();
                if(issel){
                    if(selmark.equals("")) {
                        selmark = m.getMark_id();
                    }else{
                        selmark+="#"+m.getMark_id();
                    }
                }
            }
            JSONObject json=new JSONObject();
            try {
                json.put("action","saveCustFollow");
                JSONObject ob=new JSONObject();
                ob.put("compid",sp.login.getComid());
                ob.put("userid",sp.login.getAccount());
                // The record time is the moment of saving, not the time shown in the header line.
                ob.put("time",System.currentTimeMillis());
                ob.put("info",infostr);
                ob.put("customer_id",cstid);
                ob.put("level_sale",json_thread==null?"":json_thread.getString("threadid"));
                ob.put("toucher_id",toucher_id);
                ob.put("time_next",ntime);
                ob.put("type_cs",json_cstype==null?"":json_cstype.getString("id"));
                ob.put("product_id",json_pro==null?"":json_pro.getString("id"));
                ob.put("type_nowt",ttypeid);
                ob.put("type_nextt",ntypeid);
                ob.put("lbid",selmark);
                json.put("data",ob.toString());
                Utils.println(json);
                Utils_class.handlerdata(context, sp, json.toString(), "正在保存数据", new Utils_class.Handlerresult() {
                    @Override
                    public void complate(JSONObject json) {
                        try {
                            if(json.getInt("result")==1){
                                String msg="操作成功";
                                if(json.has("msg")){
                                    msg=json.getString("msg");
                                }
                                Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                                ((PublicActivity)context).handlerback(true);
                            }else{
                                String msg="未知错误";
                                if(json.has("msg")){
                                    msg=json.getString("msg");
                                }
                                Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
                            }
                        }catch (Exception e){
                        }
                    }
                });
            }catch (Exception e){
            }
        }else if(id==R.id.head_leftbtn){
            ((PublicActivity)context).finish();
        }else if(id==R.id.gjjl_add_cst){
            // Each picker reopens PublicActivity with a kind extra, and its result returns to
            // OnResumeObj under that same key.
            Intent intent=new Intent();
            intent.putExtra("kind","select_cst");
            intent.setClass(context,PublicActivity.class);
            context.startActivity(intent);
        }else if(id==R.id.gjjl_add_prd){
            Intent intent=new Intent();
            intent.putExtra("kind","select_product");
            intent.setClass(context,PublicActivity.class);
            context.startActivity(intent);
        }else if(id==R.id.gjjl_add_xsjc){
            Intent intent=new Intent();
            intent.putExtra("kind","select_thread");
            intent.setClass(context,PublicActivity.class);
            context.startActivity(intent);
        }else if(id==R.id.gjjl_add_toucher){
            if(sp.live_entp.getProdContType().equals("1")){
                return;
            }
            Intent intent=new Intent();
            intent.putExtra("kind","sel_toucher");
            // Passes the current customer id, which may still be empty, so the contact list can be
            // scoped to it.
            intent.putExtra("cstid",cstid);
            intent.setClass(context,PublicActivity.class);
            context.startActivity(intent);
        }else if(id==R.id.gjjl_add_type){
            Intent intent=new Intent();
            intent.putExtra("kind","select_cst_type");
            intent.setClass(context,PublicActivity.class);
            context.startActivity(intent);
        }else if(id==R.id.gjjl_add_nttime){
            Utils_alert.showalerttime(context, true, true, 0.0, new Utils_alert.OnTimeModuleClick() {
                @Override
                public void OnResult(int year, int month, int day, int hour, int minute) {
                    // The dialog gives a zero-based month, so 1 is added before the zero-padded
                    // "yyyy-MM-dd HH:mm" string is built and parsed back to milliseconds.
                    int mon=month+1;
                    long seltime=Utils.getStringToDate(year+"-"+Utils.formatAA(mon)+"-"+Utils.formatAA(day)+" "+Utils.formatAA(hour)+":"+Utils.formatAA(minute),"yyyy-MM-dd HH:mm");
                    // A time within five minutes of now is rejected and leaves the previous label
                    // and ntime untouched.
                    if(seltime>0&&seltime<System.currentTimeMillis()+5*60*1000){
                        Toast.makeText(context,"下次联系时间必须是五分钟以后",Toast.LENGTH_LONG).show();
                        return;
                    }
                    nttime_label.setText(year+"年"+ Utils.formatAA(mon)+"月"+Utils.formatAA(day)+"日 "+Utils.formatAA(hour)+":"+Utils.formatAA(minute));
                    ntime=seltime;
                }
            });
        }else if(id==R.id.gjjl_add_tttype){
            View v= Utils_alert.getdialoglistview(context, ttypearr, false, null, 0, new Int_itemselect() {
                @Override
                public void itemselect(int position) {
                    Utils_alert.hidealert();
                    // Position 0 is stored as 1, keeping 0 free to mean not chosen.
                    ttypeid=position+1;
                    ttype_label.setText(ttypearr[position]);
                }
            });
            Utils_alert.showdialogview(context,v,Gravity.BOTTOM);
        }else if(id==R.id.gjjl_add_nttype){
            // Uses the same option list and numbering for the next contact type.
            View v= Utils_alert.getdialoglistview(context, ttypearr, false, null, 0, new Int_itemselect() {
                @Override
                public void itemselect(int position) {
                    Utils_alert.hidealert();
                    ntypeid=position+1;
                    ntype_label.setText(ttypearr[position]);
                }
            });
            Utils_alert.showdialogview(context,v,Gravity.BOTTOM);
        }
    }
    @Override
    public void clean(){
        super.clean();
        if(isclean){
            sp.selcst=null;
        }
    }
}
