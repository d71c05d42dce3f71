/*
 * Profile edit form. The constructor fills the fields from the shared profile and seeds working
 * copies of gender, birthday and avatar. Click handlers change those copies through a gender list,
 * a date picker, the organization picker page, the media picker and the phone-binding page. Saving
 * checks the email and, when a new picture was chosen, uploads it to OSS first. Only after a
 * successful upload does handler_edit_userinfo post "edit_userinfo"; when no picture was chosen it
 * posts at once. A successful save ends with a dialog whose confirm button finishes the activity.
 * OnResumeObj takes the organization selection, and OnReflush redraws the bound phone.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.sdk.publicview.Int_itemselect;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.HandlerNet_OSS;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_org;

import org.json.JSONObject;

public class Mine_userinfo_edit extends BaseView {

    private SourcePanel sp;
    /**
     * sb_jt_org is the row's arrow icon, hidden once the profile already has an organization.
     */
    private ImageView avatar,sb_jt_org;
    private EditText nicknametxt,positiontxt,addresstxt,emailtxt;
    private TextView accounttxt,gendertxt,birthdaytxt,organizetxt_label,phonetxt;
    // 0 = not set, 1 = male, 2 = female
    private int gender=0;
    /**
     * birthday holds epoch milliseconds as the String form of a double, or "" when unset;
     * avatarstr is the avatar reference sent on save.
     */
    private String birthday="",avatarstr="";
    /**
     * Stays null until the organization picker returns a choice; null means the profile's
     * organization is kept.
     */
    private Obj_org selobj_org=null;

    public Mine_userinfo_edit(Context c,SourcePanel s,View v)
    {
        context=c;
        sp=s;
        avatar=(ImageView)v.findViewById(R.id.mue_avatar);
        accounttxt=(TextView)v.findViewById(R.id.mu_account);
        accounttxt.setText(sp.login.getAccount());
        gendertxt=(TextView)v.findViewById(R.id.mu_gender_label);
        birthdaytxt=(TextView)v.findViewById(R.id.mu_birthday_label);
        nicknametxt=(EditText)v.findViewById(R.id.mu_nickname_label);
        organizetxt_label=(TextView)v.findViewById(R.id.mu_organize_label);
        positiontxt=(EditText)v.findViewById(R.id.mu_position_label);
        addresstxt=(EditText)v.findViewById(R.id.mu_address_label);
        emailtxt=(EditText)v.findViewById(R.id.mu_email_label);
        phonetxt=(TextView)v.findViewById(R.id.mu_phone_label);
        sb_jt_org=(ImageView)v.findViewById(R.id.sb_jt_org);

        Utils_class.Handler_avatar(context,sp.data_path,avatar,sp.userinfo.getAvatar());
        nicknametxt.setText(sp.userinfo.getNickname());
        // Same gender code as the working field: 0 shows the placeholder, 1 male, otherwise
        // female.
        gendertxt.setText(sp.userinfo.getGender()==0?"请选择":(sp.userinfo.getGender()==1?"男":"女"));
        if(sp.userinfo.getBirthday().equals("")) {
            birthdaytxt.setText("请选择");
        }
        else {
            birthdaytxt.setText(Utils.getDateToString((long)Double.parseDouble(sp.userinfo.getBirthday()),"yyyy年MM月dd日"));
        }
        // When the profile already has an organization id, the row is made unclickable and its
        // arrow hidden, so the select_org flow is reachable only when none is set.
        if(!sp.userinfo.getOrganizeid().equals(null)&&!sp.userinfo.getOrganizeid().equals("")){
            organizetxt_label.setText(sp.userinfo.getOrganize());
            sb_jt_org.setVisibility(View.GONE);
            LinearLayout sb_l_organize=(LinearLayout)v.findViewById(R.id.mu_organize);
            sb_l_organize.setClickable(false);
        }

        positiontxt.setText(sp.userinfo.getPosition());
        // Position is shown but cannot take focus, so it cannot be typed into; its text is still
        // sent unchanged on save.
        positiontxt.setFocusable(false);
        positiontxt.setFocusableInTouchMode(false);
        if(!sp.userinfo.getPhone().equals("")){
            phonetxt.setText(sp.userinfo.getPhone());
        }
        else{
            phonetxt.setText("未绑定");
        }
        emailtxt.setText(sp.userinfo.getMail());
        addresstxt.setText(sp.userinfo.getAddress());

        // Seeding the working copies means fields the user never touches go back to the server
        // with their current values.
        birthday=String.valueOf(sp.userinfo.getBirthday());
        gender=sp.userinfo.getGender();
        avatarstr=sp.userinfo.getAvatar();

    }

    @Override
    public void HandlerClick(int id) {
        if(id==R.id.head_rightbtn) {
            String email=emailtxt.getText().toString();
            // An empty email is allowed; a non-empty one must pass Utils.isemail, otherwise
            // nothing is sent.
            if(email.length()>0) {
                if (!Utils.isemail(email)) {
                    Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // selpicarr is the inherited media selection; when it holds a picture, the save
            // request is sent only from the upload's complete() callback, so it carries the
            // uploaded address.
            if(selpicarr.size()>0) {
                HandlerNet_OSS oss = new HandlerNet_OSS(sp.oss, selpicarr.get(0), context, "正在上传头像", sp.objOss.getRecbucket(), Utils_class.getObjectKey(sp, selpicarr.get(0)));
                oss.setcomlistener(new HandlerNet_OSS.Handlerossresult() {
                    @Override
                    public void complate() {
                        // The avatar address is sp.recaddr + "/" + the same object key used for
                        // the upload, so it points at the file just stored.
                        avatarstr=selpicarr.size()==0?"":sp.recaddr + "/" + Utils_class.getObjectKey(sp, selpicarr.get(0));
                        handler_edit_userinfo();
                    }

                    @Override
                    public void fail() {
                        // On upload failure only a notice is shown and the profile is not saved.
                        Utils_alert.shownoticeview(context,null,"上传文件错误",null, Gravity.CENTER,5,"确定",null,true,null);
                    }

                    @Override
                    public void progress(long now, long total) {

                    }
                });
            }
            else{
                handler_edit_userinfo();
            }
        }
        else if(id==R.id.head_leftbtn){
            ((PublicActivity)context).finish();
        }
        else if (id==R.id.mue_avatar){
            // The old selection is cleared before the picker opens, so a cancelled pick leaves no
            // stale picture to upload.
            selpicarr.clear();
            ((PublicActivity) context).handlermedia(0, 1, true, true, 0);
        }
        else if (id==R.id.mu_gender){
            String[] arr={"男","女"};
            View v= Utils_alert.getdialoglistview(context, arr, false,null, 0, new Int_itemselect() {
                @Override
                public void itemselect(int index) {
                    Utils_alert.hidealert();
                    // List index 0 maps to gender 1 and index 1 to gender 2, matching the
                    // profile's gender code.
                    gender=index+1;
                    gendertxt.setText(index==0?"男":"女");
                }
            });
            Utils_alert.showdialogview(context,v, Gravity.BOTTOM);
        }
        else if (id==R.id.mu_organize){
            // The shared selection list is emptied before opening the organization picker.
            sp.selactivityarr.clear();
            Intent intent=new Intent();
            intent.putExtra("kind","select_org");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
        else if(id==R.id.mu_birthday){
            // The picker starts at the current birthday, or at 0 when none is set.
            Utils_alert.showalerttime(context, true, false, birthday.equals("") ? 0 : Double.parseDouble(birthday), new Utils_alert.OnTimeModuleClick() {
                @Override
                public void OnResult(int year, int month, int day, int hour, int mins) {
                    // The picker's month is 0-based; e.g. year 1990, month 4, day 7 becomes
                    // "1990-05-07".
                    month=month+1;
                    String dd=year+"-"+ Utils.formatAA(month)+"-"+Utils.formatAA(day);
                    double d=(double) Utils.getStringToDate(dd,"yyyy-MM-dd");
                    // A date later than now is rejected, and both the label and the stored
                    // birthday are left as they were.
                    if(d>System.currentTimeMillis()){
                        Toast.makeText(context,"生日必须早于当前时间",Toast.LENGTH_LONG).show();
                        return;
                    }
                    birthdaytxt.setText(year+"年"+Utils.formatAA(month)+"月"+Utils.formatAA(day)+"日");
                    // Stored as String.valueOf(double), which Double.parseDouble reads back in
                    // handler_edit_userinfo.
                    birthday= String.valueOf(d);
                }
            });
        }
        else if(id==R.id.mu_phone){
            Intent intent=new Intent();
            intent.putExtra("kind","linkphone");
            // The "from" extra tells the binding page it was opened from this form; the new number
            // is picked up in OnReflush.
            intent.putExtra("from","edit_userinfo");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the "edit_userinfo" payload from the working copies and the current field text, and
     * sends it with the same string-wrapped "data" envelope as the fetch request.
     */
    private void handler_edit_userinfo(){
        JSONObject senddata =new JSONObject();
        try {
            senddata.put("action","edit_userinfo");
            JSONObject data=new JSONObject();
            data.put("compid",sp.login.getComid());
            data.put("userid",sp.login.getAccount());
            data.put("avatar",avatarstr);
            data.put("nickname",nicknametxt.getText().toString());
            data.put("gender",gender);
            // Birthday goes out as a number when set and as an empty string when not.
            data.put("birthday",birthday.length()>0?Double.parseDouble(birthday):"");
            // Organization fields come from a selection made on this screen; with no new
            // selection the profile's organization is sent unchanged.
            data.put("organize",(selobj_org)==null?sp.userinfo.getOrganize():selobj_org.getOrg_name());
            data.put("organizeid",(selobj_org)==null?sp.userinfo.getOrganizeid():selobj_org.getId());
            data.put("position",positiontxt.getText().toString());
            // Phone comes from the profile rather than the form, because the phone field is
            // display-only and binding is done on its own page.
            data.put("phone",sp.userinfo.getPhone());
            data.put("mail",emailtxt.getText().toString());
            data.put("address",addresstxt.getText().toString());

            senddata.put("data",data.toString());
            Utils_class.handlerdata(context, sp, senddata.toString(), "正在保存个人信息", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject respose) {
                    try{
                        Utils.println(respose);
                        if (respose.getInt("result")==1)
                        {
                            String msg="操作成功";
                            if (respose.has("msg")){msg=respose.getString("msg");}
                            // The activity is finished only when the confirm button of the success
                            // dialog is pressed.
                            Utils_alert.shownoticeview(context,null,msg,false,Gravity.LEFT,10,"确定",null,false,new OnAlertClickListener() {
                                @Override
                                public void OnClick(String button) {
                                    if(button.equals("确定")) {
                                        ((PublicActivity)context).finish();
                                    }
                                }
                            });
                        }
                        else{
                            String msg="未知错误";
                            if (respose.has("msg")){msg=respose.getString("msg");}
                            Utils_alert.shownoticeview(context,null,msg,false,Gravity.LEFT,10,"确定",null,false,null);
                        }
                    }catch (Exception ex){}
                }
            });
        }catch (Exception ex){}
    }


    @Override
    public void handlerphoto(int type) {
        super.handlerphoto(type);
        if (selpicarr.size()>0){
            Obj_File picobj=selpicarr.get(0);
            Bitmap bt=picobj.getPicbit();
            Bitmap rectbt=Utils_Image.getcirclerect(bt,bt.getWidth()/2);
            avatar.setImageBitmap(rectbt);
        }
    }

    /**
     * A null result shows a toast and returns; only "select_org" is handled, and its object must
     * be an Obj_org.
     */
    @Override
    public void OnResumeObj(String action, Object obj) {
        super.OnResumeObj(action, obj);
        if(obj==null){
            Toast.makeText(context,"没有选择任何数据",Toast.LENGTH_LONG).show();
            return;
        }
        if(action.equals("select_org")){
            // The stored selection overrides the profile's organization name and id in the save
            // payload.
            selobj_org=(Obj_org) obj;
            ((TextView)(organizetxt_label)).setText(selobj_org.getOrg_name());
        }
    }

    @Override
    public void OnReflush() {
        super.OnReflush();
        if(!sp.userinfo.getPhone().equals("")){
            phonetxt.setText(sp.userinfo.getPhone());
        }
        else{
            phonetxt.setText("未绑定");
        }
    }

    @Override
    public void clean() {
        super.clean();
    }
}
