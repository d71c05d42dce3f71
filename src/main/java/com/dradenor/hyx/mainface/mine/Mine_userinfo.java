/*
 * Read-only profile page. The constructor binds the text views and fills them at once from the
 * cached profile in the shared panel. Each OnResume then sends a "get_userinfo" request. A result
 * of 1 replaces sp.userinfo with the returned data and refills the same views. Any other result
 * shows the server message. Because the edit page is launched from here, returning from it resumes
 * this view and so reloads the profile.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_userinfo;

import org.json.JSONObject;

public class Mine_userinfo extends BaseView {

    private SourcePanel sp;
    private ImageView avatar;
    private TextView account,nickname,gender,birthday,organize,position,phone,mail,address;

    public Mine_userinfo(Context c,SourcePanel s,View v)
    {
        context=c;
        sp=s;
        avatar=(ImageView)v.findViewById(R.id.mui_avatar);
        account=(TextView)v.findViewById(R.id.mui_account);
        nickname=(TextView)v.findViewById(R.id.mui_nickname);
        gender=(TextView)v.findViewById(R.id.mui_gender);
        birthday=(TextView)v.findViewById(R.id.mui_birthday);
        organize=(TextView)v.findViewById(R.id.mui_organize);
        position=(TextView)v.findViewById(R.id.mui_position);
        phone=(TextView)v.findViewById(R.id.mui_phone);
        mail=(TextView)v.findViewById(R.id.mui_mail);
        address=(TextView)v.findViewById(R.id.mui_address);
        initview();
    }

    @Override
    public void HandlerClick(int id) {
        // The header's right button opens the edit page; coming back triggers OnResume and a fresh
        // fetch.
        if(id==R.id.head_rightbtn)
        {
            Intent intent =new Intent();
            intent.putExtra("kind","userinfo_edit");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Reads sp.userinfo and sp.login on every call, so it can be re-run after the callback swaps
     * in a new Obj_userinfo.
     */
    private void initview(){
        Utils_class.Handler_avatar(context,sp.data_path,avatar,sp.userinfo.getAvatar());
        account.setText(sp.login.getAccount());
        nickname.setText(sp.userinfo.getNickname());
        // Gender is coded 0 = not set (blank), 1 = male, and anything else shows as female.
        gender.setText(sp.userinfo.getGender()==0?"":(sp.userinfo.getGender()==1?"男":"女"));
        // Birthday is a numeric string of milliseconds, parsed as a double and truncated to long;
        // when it is empty the view keeps whatever text it already had, including on a re-run
        // after a refresh.
        if(sp.userinfo.getBirthday().length()>0) {
            birthday.setText(Utils.getDateToString((long)Double.parseDouble(sp.userinfo.getBirthday()),"yyyy年MM月dd日"));
        }
        organize.setText(sp.userinfo.getOrganize());
        position.setText(sp.userinfo.getPosition());
        phone.setText(sp.userinfo.getPhone());
        mail.setText(sp.userinfo.getMail());
        address.setText(sp.userinfo.getAddress());
    }

    @Override
    public void OnResume() {
        super.OnResume();
        // The request envelope carries the action plus a "data" field holding the inner object
        // serialized as a string, not as a nested JSON object.
        JSONObject senddata =new JSONObject();
        try {
            senddata.put("action","get_userinfo");
            JSONObject data=new JSONObject();
            data.put("compid",sp.login.getComid());
            data.put("userid",sp.login.getAccount());
            data.put("prodid",sp.prodId);
            data.put("version",sp.objSystem.getVersion());
            senddata.put("data",data.toString());
            Utils_class.handlerdata(context, sp, senddata.toString(), "正在获取个人资料", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject respose) {
                    try{
                        // Only result == 1 counts as success; a missing "result" key throws into
                        // the surrounding catch, and nothing is shown.
                        if (respose.getInt("result")==1)
                        {
                            JSONObject jdata=respose.getJSONObject("data");
                            sp.userinfo=new Obj_userinfo(jdata);
                            initview();
                        }
                        else{
                            String msg="未知错误";
                            // Falls back to a generic error text when the server sends no "msg".
                            if (respose.has("msg")){msg=respose.getString("msg");}
                            Utils_alert.shownoticeview(context,null,msg,false,Gravity.LEFT,10,"确定",null,false,null);
                        }
                    }catch (Exception ex){}
                }
            });
        }catch (Exception ex){}
    }
}
