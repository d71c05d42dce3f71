/*
 * Form for posting a text entry tied to the currently selected customer. The constructor blocks
 * the form when no customer is selected: an alert finishes the activity once it is confirmed. The
 * header's right button checks the text and the customer, then sends an "add_dp" request through
 * Utils_class.handlerdata. The left button closes the activity.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONObject;

public class Crm_dp_add extends BaseView {
    private TextView cstlabel;
    private EditText infotxt;
    private SourcePanel sp;

    public Crm_dp_add(Context context, SourcePanel sp, View view) {
        this.context = context;
        this.sp = sp;

        // Without a selected customer the text field and label are never bound, so the form cannot
        // be used.
        if (sp.selcst == null) {
            Utils_alert.shownoticeview(this.context, null, "没有关联客户", false, Gravity.LEFT, 10, "确定", null, false, new OnAlertClickListener() {
                @Override
                public void OnClick(String v) {
                    if (v.equals("确定")) {
                        ((PublicActivity) context).finish();
                    }
                }
            });
        } else {
            this.infotxt = (EditText) view.findViewById(R.id.crm_dp_infotxt);
            this.cstlabel = (TextView) view.findViewById(R.id.crm_dp_cst);
            this.cstlabel.setText("关联客户：" + this.sp.selcst.getCs_name());
        }
    }

    public void HandlerClick(int id) {
        if (id == R.id.head_rightbtn) {
            // Empty text is rejected before the customer check and before any request is built.
            if (this.infotxt.getText().toString().equals("")) {
                Toast.makeText(this.context, "点评内容不能为空", Toast.LENGTH_LONG).show();
            } else if (this.sp.selcst == null || this.sp.selcst.getCustomerid().equals("")) {
                Toast.makeText(this.context, "没有关联客户", Toast.LENGTH_LONG).show();
            } else {
                JSONObject senddata = new JSONObject();
                try {
                    senddata.put("action", "add_dp");
                    JSONObject data = new JSONObject();
                    data.put("compid", this.sp.login.getComid());
                    data.put("userid", this.sp.login.getAccount());
                    data.put("customer_id", this.sp.selcst == null?"":this.sp.selcst.getCustomerid());
                    data.put("info", this.infotxt.getText().toString());
                    senddata.put("data", data.toString());
                    Utils_class.handlerdata(this.context, this.sp, senddata.toString(), "", new Utils_class.Handlerresult() {
                        @Override
                        public void complate(JSONObject re) {
                            try {
                                int result = re.getInt("result");
                                // On success a toast shows the server's msg or a default text, and
                                // handlerback(true) returns to the previous screen; any other
                                // result shows the message in a notice dialog and leaves the form
                                // open.
                                if (result == 1) {
                                    String msg = re.has("msg")?re.getString("msg"):"操作成功";
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                    ((PublicActivity)context).handlerback(true);
                                } else {
                                    String msg = re.has("msg")?re.getString("msg"):"未知错误";
                                    Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10, "确定", null, false, null);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        } else if (id == R.id.head_leftbtn) {
            ((PublicActivity) context).finish();
        }
    }
}
