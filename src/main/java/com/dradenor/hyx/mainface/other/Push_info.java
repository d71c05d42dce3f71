/*
 * Requests the work list as soon as the view is constructed, sending get_work_all with the unit id
 * and account that the login chain stored. A non-1 result shows the server's msg, or a generic
 * text, in an alert.
 */
package com.dradenor.hyx.mainface.other;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import org.json.JSONObject;

public class Push_info extends BaseView {

    private SourcePanel sp;
    public Push_info(Context context, SourcePanel sp, LinearLayout layout) {
        this.context = context;
        this.sp = sp;
        getdata();
    }

    /**
     * 获取数据
     */
    private void getdata(){
        JSONObject datastr = new JSONObject();
        try {
            datastr.put("action", "get_work_all");
            JSONObject datainfo = new JSONObject();
            datainfo.put("compid",sp.login.getComid());
            datainfo.put("userid", sp.login.getAccount());
            datainfo.put("type", 1);
            // The id is a fixed string sent together with type 1 in every request.
            datainfo.put("id", "1cd1401ad5144be2b95b37d7c6773b2f");



            // data is nested as a JSON string, as in the login user-info request.
            datastr.put("data", datainfo.toString());

            Utils_class.handlerdata(context, sp, datastr.toString(), "", new Utils_class.Handlerresult() {

                @Override
                public void complate(JSONObject rs) {
                    try {
                        // Parse errors are swallowed, so a malformed reply shows nothing.
                        int result = rs.getInt("result");
                        if (result == 1) {

                        } else {
                            String messg = "未知错误";
                            if (rs.has("msg")) {
                                messg = rs.getString("msg");
                            }
                            Utils_alert.shownoticeview(context, null, messg, false, Gravity.LEFT, 10, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {
        }
    }
}
