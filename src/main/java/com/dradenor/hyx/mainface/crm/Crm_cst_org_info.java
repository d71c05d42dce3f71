/*
 * Shows the selected customer's profile as a scrolling list of label and value rows. The data
 * comes from a server request, and which request is sent depends on the enterprise's product
 * content type. The constructor builds a ScrollView holding a vertical LinearLayout and
 * immediately calls getcst_info. The asynchronous response handler fills the shared map with index
 * to [label, value] pairs and then rebuilds the rows from that map. A refresh repeats the same
 * request and rebuild, and the edit button opens a separate edit screen through PublicActivity.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen class whose rows are rebuilt each time a server response arrives; the layout passed to
 * the constructor is used only as the parent for the scroll container.
 */
public class Crm_cst_org_info extends BaseView {
    private LinearLayout listView;
    /**
     * Row index to [label, value]; both render loops read keys 0 to map.size()-1 in order, so the
     * keys put in each branch must run from 0 with no gaps.
     */
    private Map<Integer, String[]> map = new HashMap<>();
    private SourcePanel sp;
    public void onResume() {
    }

    /**
     * The ScrollView uses fill-viewport with match-parent sizes (-1, -1), so the list fills the
     * host even when it has only a few rows; the first fetch starts as soon as the views exist.
     */
    public Crm_cst_org_info(Context context, SourcePanel sp, LinearLayout view) {
        this.context = context;
        this.sp = sp;
        ScrollView scroll = new ScrollView(this.context);
        scroll.setFillViewport(true);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        view.addView(scroll);
        listView = new LinearLayout(this.context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        listView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listView);
        getcst_info();
    }

    /**
     * Builds the request, sends it through Utils_class.handlerdata and renders the reply in the
     * callback, which also reads sp.live_entp to pick the field set; failures end in the empty
     * catch blocks with nothing rendered.
     */
    private void getcst_info() {
        JSONObject senddata = new JSONObject();

        try {
            // Type "1" asks for a personal-customer record and type "2" for an organisation
            // record; for any other value no action is set, and the reply handler also matches
            // neither branch.
            if (this.sp.live_entp.getProdContType().equals("1")) {
                senddata.put("action", "get_customer_ps_zl");
            } else if (this.sp.live_entp.getProdContType().equals("2")) {
                senddata.put("action", "get_customer_zl");
            }

            JSONObject data = new JSONObject();
            data.put("compid", this.sp.login.getComid());
            data.put("userid", this.sp.login.getAccount());
            // With no selected customer an empty id is sent rather than null.
            data.put("customerid", this.sp.selcst == null?"":this.sp.selcst.getCustomerid());
            senddata.put("data", data.toString());
            Utils_class.handlerdata(this.context, this.sp, senddata.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject re) {
                    try {
                        int result = re.getInt("result");
                        // Only result 1 counts as success; any other value shows the server's msg,
                        // or a generic error text, in a notice dialog.
                        if (result == 1) {
                            JSONObject dataobj = re.getJSONObject("data");
                            if ( sp.live_entp.getProdContType().equals("1")) {
                                map.put(0, new String[]{"客户姓名", Utils_class.getStrByJson(dataobj,"cs_name")});
                                map.put(1, new String[]{"单位名称", Utils_class.getStrByJson(dataobj,"organize")});
                                map.put(2, new String[]{"销售进程", Utils_class.getStrByJson(dataobj,"sale")});
                                map.put(3, new String[]{"客户类型", Utils_class.getStrByJson(dataobj,"ct")});
                                map.put(4, new String[]{"职务", Utils_class.getStrByJson(dataobj,"position")});

                                // get() returns whatever JSON value is stored; it is checked
                                // against empty and null forms before being read as a number, and
                                // an empty birthday string later displays the not-set label.
                                Object birthday_object = dataobj.get("birthday");
                                String birthday = "";
                                if ( !birthday_object.equals("") && !birthday_object.equals(null) && !birthday_object.equals("null") ) {
                                    birthday = dataobj.getDouble("birthday") + "";
                                }
                                // The number is truncated to long and formatted with the
                                // year-month-day pattern; a stored value of 0 still formats as a
                                // real date.
                                map.put(5, new String[]{"出生日期", birthday.equals("")?"未设置": Utils.getDateToString((long)Double.parseDouble(birthday), "yyyy年MM月dd日")});
                                map.put(6, new String[]{"资源分组", Utils_class.getStrByJson(dataobj,"sg")});

                                // Gender "0" maps to unknown and "1" to male; every other value,
                                // including an empty string, maps to female.
                                map.put(7, new String[]{"性别", dataobj.getString("gender").equals("0")?"未知":dataobj.getString("gender").equals("1")?"男":"女"});
                                map.put(8, new String[]{"常用电话", Utils_class.getStrByJson(dataobj,"tel")});
                                map.put(9, new String[]{"备用电话", Utils_class.getStrByJson(dataobj,"tels")});
                                map.put(10, new String[]{"QQ", Utils_class.getStrByJson(dataobj,"QQ")});
                                map.put(11, new String[]{"邮箱", Utils_class.getStrByJson(dataobj,"email")});
                                map.put(12, new String[]{"旺旺", Utils_class.getStrByJson(dataobj,"wangwang")});
                                map.put(13, new String[]{"联系地址", Utils_class.getStrByJson(dataobj,"address")});
                                map.put(14, new String[]{"公司网址", Utils_class.getStrByJson(dataobj,"net")});
                                map.put(15, new String[]{"关键字", Utils_class.getStrByJson(dataobj,"keyword")});
                                map.put(16, new String[]{"备注", Utils_class.getStrByJson(dataobj,"beizhu")});

                                // Old rows are cleared first so that a refresh does not append a
                                // second copy of the list.
                                listView.removeAllViews();
                                for (int x = 0; x < map.size(); ++x) {
                                    View item = View.inflate(context, R.layout.item_listinfo, null);
                                    TextView label = (TextView) item.findViewById(R.id.item_li_label);
                                    TextView info = (TextView) item.findViewById(R.id.item_li_info);
                                    TextView beizhu = (TextView) item.findViewById(R.id.item_li_beizhu);

                                    label.setText(map.get(x)[0]);

                                    // Row 16 is the last of this set; its value goes into the
                                    // wider beizhu text view, and its divider line is hidden
                                    // instead of being shown in the normal info view.
                                    if (x == 16) {
                                        beizhu.setVisibility(View.VISIBLE);
                                        beizhu.setText(map.get(x)[1]);
                                        ImageView linesize = (ImageView) item.findViewById(R.id.line_size);
                                        linesize.setVisibility(View.GONE);
                                    } else {
                                        // phone numbers may be masked
                                        if (x == 8 || x == 9) {
                                            // Rows 8 and 9 are the two phone fields; sp.isHidden
                                            // decides how handler_phonenum_hide renders them.
                                            info.setText(Utils.handler_phonenum_hide(map.get(x)[1], sp.isHidden));
                                        } else {
                                            info.setText(map.get(x)[1]);
                                        }
                                    }

                                    listView.addView(item);
                                }
                            } else if ( sp.live_entp.getProdContType().equals("2") ) {
                                // The currency suffix is stripped before the unit check, so for
                                // example "50万元" becomes "50万", then 50 × 10000 gives the string
                                // "500000.0".
                                String money = dataobj.getString("money").replaceAll("元", "");
                                // convert a value given in ten-thousands into the plain amount
                                if (money.indexOf("万") != -1) {
                                    money = String.valueOf(Double.parseDouble(money.replaceAll("万", "")) * 10000);
                                }
                                map.put(0, new String[]{"客户名称", dataobj.getString("cs_name")});
                                map.put(1, new String[]{"销售进程", dataobj.getString("sale_jc")});
                                map.put(2, new String[]{"客户状态", dataobj.getString("ct")});
                                map.put(3, new String[]{"所属行业", dataobj.getString("is")});
                                map.put(4, new String[]{"法人代表", dataobj.getString("name_lr")});
                                map.put(5, new String[]{"注册资金", money});
                                map.put(6, new String[]{"经营范围", dataobj.getString("range")});
                                map.put(7, new String[]{"资源分组", dataobj.getString("sg")});
                                map.put(8, new String[]{"公司传真", dataobj.getString("fax")});
                                // Every '#' in the area string is removed before display.
                                map.put(9, new String[]{"所在地区", dataobj.getString("area").replaceAll("#", "")});
                                map.put(10, new String[]{"联系地址", dataobj.getString("address")});
                                map.put(11, new String[]{"公司网址", dataobj.getString("net")});
                                map.put(12, new String[]{"关键字", dataobj.getString("keyword")});
                                map.put(13, new String[]{"备注", dataobj.getString("beizhu")});

                                listView.removeAllViews();
                                for (int i = 0; i < map.size(); ++i) {
                                    View item = View.inflate(context, R.layout.item_listinfo, null);
                                    TextView label = (TextView) item.findViewById(R.id.item_li_label);
                                    TextView info = (TextView) item.findViewById(R.id.item_li_info);
                                    TextView beizhu = (TextView) item.findViewById(R.id.item_li_beizhu);

                                    label.setText(map.get(i)[0]);

                                    // Row 13 is the last of the organisation set and is rendered
                                    // like the personal set's final row.
                                    if (i == 13) {
                                        beizhu.setVisibility(View.VISIBLE);
                                        beizhu.setText(map.get(i)[1]);
                                        ImageView linesize = (ImageView) item.findViewById(R.id.line_size);
                                        linesize.setVisibility(View.GONE);
                                    } else {
                                        info.setText(map.get(i)[1]);
                                    }

                                    listView.addView(item);
                                }
                            }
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

    /**
     * Only the header edit button is handled; it starts PublicActivity with the kind extra that
     * selects the edit screen.
     */
    public void HandlerClick(int id) {
        if (id == R.id.head_edit) {
            Intent intent = new Intent();
            intent.putExtra("kind", "cst_organize_info_edit");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Runs the base refresh, then fetches again, and the reply handler rebuilds every row.
     */
    public void OnReflush() {
        super.OnReflush();
        getcst_info();
    }
}
