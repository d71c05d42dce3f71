/*
 * Settings screen controller. The constructor ties a toggle to the boolean "isautoup" entry in the
 * shared preferences held by the SourcePanel, and hides the SIP-change row when the panel's SIP
 * list is empty. HandlerClick sends most row ids to PublicActivity, using a "kind" extra to pick
 * the page. The cache-clearing and logout rows instead open confirmation dialogs. When the SIP
 * picker returns, OnResumeObj writes the chosen Obj_sip into the shared panel, where other screens
 * reading sp.sel_sip will see it.
 */
package com.dradenor.hyx.mainface.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.sdk.common.HandlerImgSql;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

/**
 * Settings screen: toggles the "isautoup" preference, opens pickers for SIP selection and notices,
 * the password and phone-binding pages,
 * clears the image cache and handles logout.
 */
public class Mine_setting extends BaseView
{

    /**
     * Shared panel supplying preferences (appinfo), the SIP list, the data path and the selected
     * SIP; this screen reads and writes it but does not own it.
     */
    private SourcePanel sp;
    private ToggleButton autobtn;

    public Mine_setting(Context c,SourcePanel s,View v)
    {
        context=c;
        sp=s;
        autobtn=(ToggleButton) v.findViewById(R.id.setting_autobtn);
        // The saved state is applied before the listener is attached, so this setChecked does not
        // write back to preferences; a missing key reads as false.
        autobtn.setChecked(sp.appinfo.getBoolean("isautoup",false));
        autobtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.appinfo.edit();
                editor.putBoolean("isautoup",isChecked);
                // commit() writes synchronously, so the value is stored on every flip of the
                // toggle.
                editor.commit();
            }
        });
        LinearLayout changeschool=(LinearLayout)v.findViewById(R.id.setting_change_sip);
        // With no SIP entries the row is hidden, so the setting_change_sip branch of HandlerClick
        // cannot be reached from it.
        if(sp.list_sip.size()<1) {
            changeschool.setVisibility(View.GONE);
        }
    }

    /**
     * Each navigation branch builds an explicit Intent to PublicActivity, and only the "kind"
     * string differs between them; ids not matched here are ignored.
     */
    @Override
    public void HandlerClick(int id) {
        if(id==R.id.setting_change_sip)
        {
            Intent intent = new Intent();
            intent.putExtra("kind","select_sip");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
        else if(id==R.id.setting_notice)
        {
            Intent intent = new Intent();
            intent.putExtra("kind","notice");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
        else if(id==R.id.setting_password)
        {
            Intent intent = new Intent();
            intent.putExtra("kind","editpassword");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
        else if(id==R.id.setting_linkphone)
        {
            Intent intent = new Intent();
            intent.putExtra("kind","linkphone");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
        else if(id==R.id.setting_clean)
        {
            // The callback receives the label of the button pressed, so cleanup runs only when it
            // equals the first label passed here; the other button just closes the dialog.
            View alertview=Utils_alert.shownoticeview(context,null,"确定清理缓存(可以释放SD卡中的空间)?",false,Gravity.CENTER,40,"确定","取消",false,new OnAlertClickListener() {
                        @Override
                        public void OnClick(String button) {
                            if(button.equals("确定")) {
                                Toast.makeText(context,"开始清理缓存",Toast.LENGTH_LONG).show();
                                // The toast is shown before cleanup starts; HandlerImgSql is
                                // opened on the panel's data path so it works on the same image
                                // store other screens use.
                                HandlerImgSql sql=new HandlerImgSql(sp.data_path);
                                sql.cleanimg();
                            }
                        }
                    }
            );
            // Padding is given in dp and converted to pixels: 20 left, 40 top, 20 right, 35
            // bottom.
            alertview.setPadding(Utils.dip2px(context,20),Utils.dip2px(context,40),Utils.dip2px(context,20),Utils.dip2px(context,35));
        }
        else if(id==R.id.setting_exit)
        {
            View alertview=Utils_alert.shownoticeview(context,null,"确认退出登录?",false,Gravity.CENTER,40,"退出","取消",false,new OnAlertClickListener() {
                        @Override
                        public void OnClick(String button) {
                            // The cast requires this view to be hosted by PublicActivity; any
                            // other host Context would throw ClassCastException here.
                            if(button.equals("退出")) {
                                ((PublicActivity) context).handlerlogin(1);
                            }
                        }
                    }
            );
            alertview.setPadding(Utils.dip2px(context,20),Utils.dip2px(context,40),Utils.dip2px(context,20),Utils.dip2px(context,35));
        }
    }


    /**
     * A null result shows a toast and returns before the action is checked; only "select_sip" is
     * handled, and its object must be an Obj_sip.
     */
    @Override
    public void OnResumeObj(String action, Object obj) {
        super.OnResumeObj(action, obj);
        if(obj==null){
            Toast.makeText(context,"没有选择任何数据",Toast.LENGTH_LONG).show();
            return;
        }
        if(action.equals("select_sip")){
            sp.sel_sip=(Obj_sip)obj;
        }
    }

    /**
     * No extra work on resume beyond the base class.
     */
    @Override
    public void OnResume() {
        super.OnResume();

    }
}
