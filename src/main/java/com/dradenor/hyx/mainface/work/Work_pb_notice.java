/*
 * Publishing form for a new notice, with a title field and a body field. Pressing the right header
 * button checks both fields and sends an add_notice request. On success an alert is shown and
 * confirming it closes the screen. The left header button closes the screen without sending
 * anything.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONObject;

/**
 * 发布公告
 */

public class Work_pb_notice extends BaseView {
    private SourcePanel sp;

    /**
     * Both fields are looked up once in the constructor and read only when the form is submitted.
     */
    private EditText titletxt , infotxt;

    /**
     * v is used only to find the two fields and is not stored.
     */
    public Work_pb_notice(Context context , SourcePanel sp , View v)
    {
        this.context = context;
        this.sp = sp;

        titletxt = (EditText)v.findViewById(R.id.work_pb_notice_title);
        infotxt = (EditText)v.findViewById(R.id.work_pb_notice_info);

    }

    @Override
    public void HandlerClick(int id)
    {
        if(id == R.id.head_rightbtn)
        {
            // The checks run in this order and stop at the first failure; they compare with ""
            // exactly, so a field of only spaces passes.
            if(titletxt.getText().toString().equals(""))
            {
                Toast.makeText(context , "标题不能为空" , Toast.LENGTH_LONG).show();
                return;
            }
            if(infotxt.getText().toString().equals(""))
            {
                Toast.makeText(context , "内容不能为空" , Toast.LENGTH_LONG).show();
                return;
            }
            // length() counts UTF-16 chars, so 2000 chars are accepted and 2001 are rejected; the
            // title has no length limit.
            if(infotxt.getText().toString().length() > 2000)
            {
                Toast.makeText(context , "公告内容不能超过2000字！" , Toast.LENGTH_LONG).show();
                return;
            }

            JSONObject jo = new JSONObject();
            try
            {
                jo.put("action", "add_notice");
                JSONObject jsondata = new JSONObject();
                jsondata.put("compid" , this.sp.login.getComid());
                jsondata.put("userid" , this.sp.login.getAccount());
                // comefrom is taken from sp.objSystem.getHardware(), so sp.objSystem must be set
                // before submitting.
                jsondata.put("comefrom" , this.sp.objSystem.getHardware());
                jsondata.put("title" , this.titletxt.getText().toString());
                jsondata.put("info" , this.infotxt.getText().toString());
                // As elsewhere, the inner payload is sent as a JSON string.
                jo.put("data" , jsondata.toString());

                Utils_class.handlerdata(context, sp, jo.toString(), "正在提交", new Utils_class.Handlerresult() {
                    @Override
                    public void complate(JSONObject data) {
                        try
                        {
                            int result = data.getInt("result");
                            if(result == 1)
                            {
                                String msg = "操作成功";
                                if(data.has("msg"))
                                {
                                    msg = data.getString("msg");
                                }
                                Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, new OnAlertClickListener() {
                                    @Override
                                    public void OnClick(String ret) {
                                        // The screen closes only when the alert reports the "确定"
                                        // button; the context must be a PublicActivity for the
                                        // cast.
                                        if(ret.equals("确定"))
                                        {
                                            ((PublicActivity)context).finish();;
                                        }
                                    }
                                });
                            }
                            else {
                                String msg = "未知错误";
                                if (data.has("msg")) {
                                    msg = data.getString("msg");
                                }
                                // On failure the alert has no listener, so the form stays open
                                // with its text kept.
                                Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                            }
                        }catch(Exception ex){}
                    }
                });
            }catch(Exception ex){}
        }
        else if(id == R.id.head_leftbtn)
        {
            ((PublicActivity)context).finish();
        }
    }
}
