/*
 * Drives the login screen and the whole sign-in chain that follows it. The constructor restores
 * saved credentials and the auto-login flag, then picks a start mode from the launch intent.
 * handlerlogin posts a time-salted password hash and, on success, fills the shared login, unit
 * list and storage-client fields and chooses a unit. change_entp then starts a strict chain
 * (getuserinfo → getfd → getpm → getsip), each step calling the next from its callback. getsip
 * opens the main screen and binds QF_service, whose connection callback hands the collected data
 * to the binder; clean unbinds it.
 */
package com.dradenor.hyx.mainface.other;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.push.CommonCallback;
import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.library_tel.obj.Obj_oss;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.library_tel.service.QF_service;
import com.raltenex.sdk.common.Des;
import com.raltenex.sdk.common.HandlerNet_FQ;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.obj.Obj_login;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.dradenor.hyx.obj.Obj_userinfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登录
 */
public class Login extends BaseView {
    private SourcePanel sp;
    private CheckBox checkBox;
    private EditText usernametxt, passwordtxt;
    private Button surebtn;
    private TextView versiontxt;
    /**
     * Cached copies of the two input fields; refreshed from the EditTexts on every edit and before
     * each login, so they always hold the plain typed text.
     */
    private String usernamestr = "", passwordstr = "";

    public Login(Context context, final SourcePanel sp, View view) {
        this.context = context;
        this.sp = sp;

        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        usernametxt = (EditText) view.findViewById(R.id.login_username);
        passwordtxt = (EditText) view.findViewById(R.id.login_password);
        versiontxt = (TextView) view.findViewById(R.id.version_txt);
        versiontxt.setText("v " + this.sp.objSystem.getVersion());
        surebtn = (Button) view.findViewById(R.id.login_surebtn);
        usernametxt.addTextChangedListener(EditTextListener);
        passwordtxt.addTextChangedListener(EditTextListener);
        // Both values default to empty, so a first run leaves the fields blank and the button
        // disabled.
        usernamestr = this.sp.appinfo.getString("username", "");
        passwordstr = this.sp.appinfo.getString("password", "");
        // Fields are prefilled only when both a saved password and a saved username exist; a saved
        // password alone is ignored.
        if (!passwordstr.equals("")) {
            //先解密密码
            String pwd = Des.decryptDES(passwordstr, "CHANGEME");
            if (!usernamestr.equals("")) {
                usernametxt.setText(usernamestr);
                passwordtxt.setText(pwd);
                surebtn.setEnabled(true);
            }
        }
        // The checkbox writes its state on every toggle with commit, so the flag survives even if
        // the login never finishes.
        boolean autologin = sp.appinfo.getBoolean("isautologin", false);
        checkBox.setChecked(autologin);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor sharedata = sp.appinfo.edit();
                sharedata.putBoolean("isautologin", b);
                sharedata.commit();
            }
        });

        /**
         * 启动的页面
         */
        Intent intent = ((PublicActivity) context).getIntent();

        if (intent.hasExtra("loginout")) {
            /**
             * 强制下线
             */
            String kindstr = intent.getExtras().getString("loginout");
            // Only the "qz" kind shows the notice, preferring sp.obj_notification's title and
            // content and falling back to the built-in text when it is null; no login is attempted
            // in this mode.
            if (kindstr.equals("qz")) {
                Utils_alert.shownoticeview(context, sp.obj_notification == null ? "提示" : sp.obj_notification.getTitle(), sp.obj_notification == null ? "您的账号已被强制下线，原因可能是在别处登录" : sp.obj_notification.getContent(), false, Gravity.CENTER, 0, "确定", null, false, null);
            }
        } else if (intent.hasExtra("sel_entp")) {
            /**
             * 先选择了团队
             */
            change_entp();
        } else {
            /**
             * 自动登录
             */
            if (autologin) {
                // Reads the prefilled fields rather than the saved preferences, so auto-login runs
                // only when both were restored above.
                usernamestr = usernametxt.getText().toString();
                passwordstr = passwordtxt.getText().toString();
                // Both strings must be non-empty; otherwise the screen simply waits for manual
                // input.
                if (usernamestr.length() > 0 & passwordstr.length() > 0) {
                    long timemil = System.currentTimeMillis();
                    handlerlogin(timemil);
                }
            }
        }


    }

    @Override
    public void HandlerClick(int id) {
        // The login button signs in with the current device time, and the register control opens
        // PublicActivity in "regist" mode.
        if (id == R.id.login_surebtn) {
            long mimstr = System.currentTimeMillis();
            handlerlogin(mimstr);
        } else if (id == R.id.login_regist) {
            Intent intent = new Intent();
            intent.putExtra("kind", "regist");
            intent.setClass(context, PublicActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 登录
     */
    private void handlerlogin(long mimetime) {
        // Re-reads the fields so a retry after TIMESTAMP_EXP uses whatever the fields hold at that
        // moment.
        usernamestr = usernametxt.getText().toString();
        passwordstr = passwordtxt.getText().toString();

        // The signing key defaults to a fixed code, but a server URL containing "code=" supplies
        // it instead: for a URL ending "?code=ABC", indexOf points at "code=", +5 skips those five
        // characters and key becomes "ABC".
        String key = "YOUR_LOGIN_CODE";
        if (sp.objSystem.getQfy_server_url().contains("code=")) {
            key = sp.objSystem.getQfy_server_url().substring(sp.objSystem.getQfy_server_url().indexOf("code=") + 5);
        }
        // The same instant is formatted twice: the readable form goes into the request as
        // "timestamp", the compact 14-digit form is mixed into the signature.
        String strtime = Utils.getDateToString(mimetime, "yyyy-MM-dd HH:mm:ss");
        String datetime = Utils.getDateToString(mimetime, "yyyyMMddHHmmss");
        // Signature input is key + compact time + uppercase MD5 of the password; the plain
        // password is never sent.
        String testpwd = key + datetime + Utils.string2MD5(passwordstr).toUpperCase();


        // Hashing the concatenation again gives the value sent as "password"; the server must
        // rebuild it with the same key and the sent timestamp, which is why a clock mismatch
        // yields TIMESTAMP_EXP.
        String testpwdmd5 = Utils.string2MD5(testpwd).toUpperCase();
        // The request body is assembled as text, with every field inside a single "login" object.
        StringBuilder paramStr = new StringBuilder();
        paramStr.append("{\"login\": {");
        paramStr.append("\"version\": \"" + sp.objSystem.getVersion() + "\",");
        paramStr.append("\"timestamp\": \"" + strtime + "\",");
        paramStr.append("\"account\": \"" + usernamestr + "\",");
        paramStr.append("\"password\": \"" + testpwdmd5 + "\",");
        paramStr.append("\"prodId\": \"" + sp.prodId + "\",");
        paramStr.append("}}");
        String url = sp.objSystem.getQfy_server_url();
        ((PublicActivity) context).showpro("正在登录", false);
        // Posts the body to the server URL with the server key and the "login" tag; complate
        // receives the reply, handlererror a transport failure.
        new HandlerNet_FQ(url, context, "", new HandlerNet_FQ.OnComPlate() {
            @Override
            public void complate(Object msg) {
                try {
                    String code;
                    // The reply arrives as a map whose "result" entry holds the raw JSON text
                    // parsed below.
                    Map<String, String> map = (Map<String, String>) msg;
                    String result = map.get("result");
                    Utils.println(result);
                    JSONObject rs = (JSONObject) new JSONTokener(result.toString()).nextValue();

                    code = rs.getString("code");
                    /**
                     * 登录成功
                     */
                    if (code.equals("_SUCCESS")) {
                        // Credentials are stored only after the server accepts them, and the
                        // password only in encrypted form.
                        if (!usernamestr.isEmpty() && !passwordstr.isEmpty()) {
                            SharedPreferences.Editor sharedata = sp.appinfo
                                    .edit();
                            sharedata.putString("username", usernamestr);
                            // 先加密
                            String pstr = Des.encryptDES(passwordstr, "CHANGEME");
                            sharedata.putString("password", pstr);
                            sharedata.apply();
                        }

                        /**
                         * 阿里推送 绑定账号
                         */
                        if (sp.pushService != null){
                            // Binds the typed username (not the unit account set later in
                            // change_entp) to the push service; both callbacks only log.
                            sp.pushService.bindAccount(usernamestr, new CommonCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    Utils.println(usernamestr+"---alipush---------绑定账号成功:" + s);
                                }

                                // 账号绑定失败的时候执行的回调函数
                                @Override
                                public void onFailed(String s, String s1) {
                                    Utils.println(usernamestr+"---alipush---------绑定账号失败:" + s+"<>"+s1);
                                }
                            });
                        }

                        // A new login object replaces any previous one; its tfMixUrl is what
                        // change_entp checks and what getsip posts to.
                        sp.login = new Obj_login();
                        sp.login.setAccount(usernamestr);
                        sp.login.setTime(rs.getString("time"));
                        sp.login.setTfMixurl(rs.getString("tfMixUrl"));
                        // Only units whose failDesc is empty are kept, so units the server marks
                        // as failed never reach the selection logic.
                        if (rs.has("entps")) {
                            JSONArray entps = rs.getJSONArray("entps");
                            if (entps.length() > 0) {
                                for (int i = 0; i < entps.length(); i++) {
                                    Obj_entp obj_entp = new Obj_entp(entps.getJSONObject(i));
                                    if (sp.isdebug) {
                                        // In debug builds the host inside each unit's tfPcUrl is
                                        // swapped for a local one.
                                        obj_entp.setTfPcUrl(obj_entp.getTfPcUrl().replaceAll("hwtest.vendor.example","192.168.1.15"));
                                    }
                                    String fail = obj_entp.getFailDesc();
                                    if (fail.isEmpty()){
                                        sp.list_entp.add(obj_entp);
                                    }
                                }
                            }
                        }

                        // recordInfo is read with getJSONObject, so a reply without it throws,
                        // lands in the catch below and only hides the progress dialog.
                        JSONObject objOss = rs.getJSONObject("recordInfo");
                        Utils.println(objOss);
                        sp.objOss = new Obj_oss(objOss);
                        OSSCredentialProvider credentialProvider;
                        // The storage client is built from the access key pair and endpoint in
                        // recordInfo and stored on sp for later use.
                        credentialProvider = new OSSPlainTextAKSKCredentialProvider(sp.objOss.getReckeyid(), sp.objOss.getReckeysecret());
                        sp.oss = new OSSClient(context.getApplicationContext(), sp.objOss.getRecaddr(), credentialProvider);
                        sp.recaddr = sp.objOss.getRecaddr().replaceAll("http://", "http://" + sp.objOss.getRecbucket() + ".");

                        // Unit choice: none leaves only an exit dialog, exactly one is used
                        // directly, and several fall back to the remembered entp_id or to the
                        // selection screen.
                        if (sp.list_entp.size() == 0) {
                            Utils_alert.shownoticeview(context, null, "------------没有单位信息---------", false, Gravity.LEFT, 10, null, "退出", false, new OnAlertClickListener() {
                                @Override
                                public void OnClick(String strMsg) {
                                    if (strMsg.equals("退出")) {
                                        System.exit(-1);
                                    }
                                }
                            });
                        } else if (sp.list_entp.size() == 1) {
                            sp.live_entp = sp.list_entp.get(0);
                            change_entp();
                        } else {
                            // entp_id is the value change_entp saved on an earlier login; a match
                            // skips the selection screen.
                            String entp_id = sp.appinfo.getString("entp_id", "");
                            if (entp_id != null && !entp_id.isEmpty()){
                                for (Obj_entp obj_entp:sp.list_entp){
                                    if (obj_entp.getEntpId().equals(entp_id)){
                                        sp.live_entp = obj_entp;
                                        change_entp();
                                        break;
                                    }
                                }
                            }
                            // When no saved id matched, the selection screen opens and its choice
                            // returns through OnResumeObj.
                            if (sp.live_entp == null) {
                                Intent intent = new Intent();
                                intent.putExtra("kind", "select_entp");
                                intent.setClass(context, PublicActivity.class);
                                context.startActivity(intent);
                            }
                        }


                    }
                    /**
                     * 时间戳过期 使用服务器时间重新登录
                     */
                    else if (code.equals("TIMESTAMP_EXP")) {
                        // On TIMESTAMP_EXP the server's own time is parsed and handlerlogin runs
                        // again with it, so the signature and timestamp match the server clock.
                        String strtime = rs.getString("time");
                        long mieltime = Utils.getStringToDate(strtime, "yyyy-MM-dd HH:mm:ss");
                        handlerlogin(mieltime);
                    } else {
                        ((PublicActivity) context).hidepro();
                        // Any other code ends the attempt with the server's desc, or a generic
                        // text when desc is absent.
                        String str = "未知错误";
                        if (rs.has("desc")) {
                            str = rs.getString("desc");
                        }
                        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    // Parse or field errors only hide the progress dialog; no message is shown.
                    e.printStackTrace();
                    ((PublicActivity) context).hidepro();
                }
            }

            // A transport failure likewise just hides the progress dialog.
            @Override
            public void handlererror() {
                ((PublicActivity) context).hidepro();
            }
        }, paramStr.toString(), sp.objSystem.getQfy_server_key(), "login");
    }

    /**
     * 获取用户信息
     */
    private void getuserinfo() {
        // Builds the get_userinfo request; its data is nested as a JSON string, not an object.
        JSONObject datastr = new JSONObject();
        try {
            datastr.put("action", "get_userinfo");
            JSONObject datainfo = new JSONObject();
            // Depends on live_entp and login being set, which change_entp guarantees before
            // calling here.
            datainfo.put("compid", sp.live_entp.getEntpId());
            datainfo.put("userid", sp.login.getAccount());
            datainfo.put("prodid", sp.prodId);
            datainfo.put("version", sp.objSystem.getVersion());
            datainfo.put("device_token", "");
            datastr.put("data", datainfo.toString());
            Utils.println(datastr.toString());
            Utils.println(Des.encryptDES(datastr.toString(), sp.objSystem.getKey()));
            ((PublicActivity) context).showpro("正在获取个人资料", false);
            // The progress dialog stays visible through the chain; on result 1 the user info is
            // stored and getfd follows, otherwise the progress is hidden and the server msg (or a
            // generic text) is shown and the chain stops.
            Utils_class.handlerdata(context, sp, datastr.toString(), "", new Utils_class.Handlerresult() {
                @Override
                public void complate(JSONObject rs) {
                    try {
                        int result = rs.getInt("result");
                        if (result == 1) {
                            JSONObject data = rs.getJSONObject("data");
                            sp.userinfo = new Obj_userinfo(data);
                            getfd();

                        } else {
                            ((PublicActivity) context).hidepro();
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

    /**
     * 获取好友
     */
    private void getfd() {
        // Waits for the friend handling to call back, then moves on to getpm; this step has no
        // failure branch of its own.
        Utils_class.Handler_friend(context, sp, new Utils_class.Handler_result() {
            @Override
            public void complate() {
                getpm();
            }
        });
    }

    /**
     * 通信配置
     */
    private void getpm() {
        // Requests communication settings; unlike getuserinfo, data is put as a nested object.
        JSONObject datastr = new JSONObject();
        try {
            datastr.put("action", "get_phone_msg");
            JSONObject datainfo = new JSONObject();
            // compid comes from getComid, which change_entp set from the chosen unit.
            datainfo.put("compid", sp.login.getComid());
            datainfo.put("userid", sp.login.getAccount());
            datainfo.put("prodid", sp.prodId);

            datastr.put("data", datainfo);

            Utils_class.handlerdata(context, sp, datastr.toString(), "", new Utils_class.Handlerresult() {

                @Override
                public void complate(JSONObject rs) {
                    try {
                        int result = rs.getInt("result");
                        if (result == 1) {
                            JSONObject data = rs.getJSONObject("data");
                            // Hiding rule: setIsReplaceWord 0 never hides; otherwise the user is
                            // hidden unless listed, e.g. userAccounts "a,b" with account "b" gives
                            // false and account "c" gives true, and an empty list hides everyone.
                            int kind = data.getInt("setIsReplaceWord");
                            String accountstr = data.getString("userAccounts");
                            Utils.println(data.toString());
                            if (kind == 0) {
                                sp.isHidden = false;
                            } else {
                                /**
                                 * 判断是否隐藏
                                 */
                                if (!accountstr.isEmpty()) {
                                    String[] list_s = accountstr.split(",");
                                    sp.isHidden = true;
                                    for (int i = 0; i < list_s.length; i++) {
                                        if (sp.login.getAccount().equals(list_s[i])) {
                                            sp.isHidden = false;
                                            break;
                                        }
                                    }
                                } else {
                                    sp.isHidden = true;
                                }
                            }
                            getsip();
                        } else {
                            ((PublicActivity) context).hidepro();
                            String messg = "未知错误";
                            if (rs.has("msg")) {
                                messg = rs.getString("msg");
                            }
                            Toast.makeText(context, messg, Toast.LENGTH_LONG).show();
                            // A failed settings request still continues to getsip, so login goes
                            // on with whatever isHidden already held.
                            getsip();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Sip
     */
    private void getsip() {
        // Builds the getSipInfo request by hand with a fresh timestamp and sends it to the
        // tfMixUrl from the login reply.
        StringBuilder paramStr = new StringBuilder();
        long mimetime = System.currentTimeMillis();
        String strtime = Utils.getDateToString(mimetime, "yyyy-MM-dd HH:mm:ss");

        paramStr.append("{\"getSipInfo\": {");
        paramStr.append("\"version\": \"" + sp.objSystem.getVersion() + "\",");
        paramStr.append("\"timestamp\": \"" + strtime + "\",");
        // The unit's qfyEntpAcctId selects which SIP accounts are returned.
        paramStr.append("\"qfyEntpAcctId\": \"" + sp.live_entp.getQfyEntpAcctId() + "\",");
        paramStr.append("}}");

        ((PublicActivity) context).showpro("正在获取sip信息", false);
        new HandlerNet_FQ(sp.login.getTfMixurl(), context, "", new HandlerNet_FQ.OnComPlate() {
            @Override
            public void complate(Object msg) {
                try {
                    ((PublicActivity) context).hidepro();
                    Map<String, String> map = (Map<String, String>) msg;
                    String result = map.get("result");
                    Utils.println(result);
                    JSONObject rs = (JSONObject) new JSONTokener(result.toString()).nextValue();
                    String code = rs.getString("code");
                    if (code.equals("_SUCCESS")) {

                        // Every returned SIP entry is appended to sp.list_sip; the first becomes
                        // the selected one.
                        if (rs.has("sipInfos")) {
                            JSONArray sipobjlist = rs.getJSONArray("sipInfos");
                            for (int i = 0; i < sipobjlist.length(); i++) {
                                Obj_sip obj_sip = new Obj_sip(sipobjlist.getJSONObject(i));
                                sp.list_sip.add(obj_sip);
                            }

                            if (sp.list_sip.size() > 0) {
                                sp.sel_sip = sp.list_sip.get(0);
                                // Debug builds use a fixed local check URL; otherwise the
                                // "hyx.check_p_url" system property is read, with a built-in
                                // default.
                                if (sp.isdebug) {
                                    sp.objSystem.setCheck_p_url("http://192.168.1.9:6061");
                                } else {
                                    sp.objSystem.setCheck_p_url(System.getProperty("hyx.check_p_url", "http://quick.vendor.example"));
                                }
                                // Setting bindIntent marks the service as bound so clean knows to
                                // unbind it.
                                bindIntent = new Intent(context, QF_service.class);

                                context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
                            }
                        }

                        // The main screen opens whether or not SIP data arrived, and this activity
                        // finishes.
                        final Intent intent = new Intent();
                        intent.putExtra("kind", "main");
                        intent.setClass(context, PublicActivity.class);
                        context.startActivity(intent);
                        ((PublicActivity) context).finish();
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra("kind", "main");
                        intent.setClass(context, PublicActivity.class);
                        context.startActivity(intent);
                        ((PublicActivity) context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((PublicActivity) context).hidepro();
                    // A malformed reply leaves only a dialog whose "退出" button ends the process.
                    Utils_alert.shownoticeview(context, null, "未知错误", false, Gravity.LEFT, 10, null, "退出", false, new OnAlertClickListener() {
                        @Override
                        public void OnClick(String strMsg) {
                            if (strMsg.equals("退出")) {
                                System.exit(-1);
                            }
                        }
                    });
                }
            }

            @Override
            public void handlererror() {
                ((PublicActivity) context).hidepro();
                // A transport failure here also offers only the exit dialog, since the login
                // cannot continue without SIP data.
                Utils_alert.shownoticeview(context, null, "-------------error---------", false, Gravity.LEFT, 10, null, "退出", false, new OnAlertClickListener() {
                    @Override
                    public void OnClick(String strMsg) {
                        if (strMsg.equals("退出")) {
                            System.exit(-1);
                        }
                    }
                });
                Utils.println("-------------error---------");
            }
        }, paramStr.toString(), sp.objSystem.getQfy_server_key(), "getSipInfo");
    }

    /**
     * 编辑内容监听器
     */
    private TextWatcher EditTextListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1,
                                  int arg2, int arg3) {
            // Runs on every edit of either field, keeping the cached strings current.
            usernamestr = usernametxt.getText().toString();
            passwordstr = passwordtxt.getText().toString();
            // Clearing the username also wipes the password; that setText re-enters this method,
            // which then disables the button.
            if (usernamestr.equals("") && passwordstr.length() > 0)
                passwordtxt.setText("");
            // The login button is enabled only while both fields are non-empty.
            if (usernamestr.length() > 0 && passwordstr.length() > 0) {
                surebtn.setEnabled(true);
            } else {
                surebtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }
    };

    /**
     * 获取返回的数据
     */
    @Override
    public void OnResumeObj(String kind, Object obj) {
        // A null result from the selection screen shows a toast and leaves the login stalled; a
        // "select_entp" result becomes the active unit and resumes the chain.
        super.OnResumeObj(kind, obj);
        if (obj == null) {
            Toast.makeText(context, "没有选择任何数据", Toast.LENGTH_LONG).show();
        } else {
            if (kind.equals("select_entp")) {
                sp.live_entp = (Obj_entp) obj;
                change_entp();
            }
        }
    }

    /**
     * 选择单位 转化
     */
    private void change_entp() {
        // A missing unit leaves only the exit dialog.
        if (sp.live_entp == null) {
            Utils_alert.shownoticeview(context, null, "------------单位信息错误---------", false, Gravity.LEFT, 10, null, "退出", false, new OnAlertClickListener() {
                @Override
                public void OnClick(String strMsg) {
                    if (strMsg.equals("退出")) {
                        System.exit(-1);
                    }
                }
            });
        } else {
            // Remembers the unit so the next multi-unit login can skip the selection screen.
            SharedPreferences.Editor sharedata = sp.appinfo
                    .edit();
            sharedata.putString("entp_id", sp.live_entp.getEntpId());
            sharedata.apply();
            // From here the account is the unit's HyxAcct, so every later request and the SIP
            // service use it instead of the typed username.
            sp.login.setAccount(sp.live_entp.getHyxAcct());
            sp.login.setTfpcurl(sp.live_entp.getTfPcUrl());
            sp.login.setComid(sp.live_entp.getEntpId());
            if (sp.isdebug) {
                sp.login.setTfpcurl(sp.login.getTfpcurl().replaceAll("www.pc-vendor.example","192.168.1.15"));
            }
            // All later handlerdata requests go to this unit-specific endpoint built from the
            // unit's HyxUrl.
            sp.objSystem.setService_url(sp.live_entp.getHyxUrl()+"/api/main/execute");
            // Without a tfMixUrl from the login reply the chain stops here, before any user info
            // is fetched.
            if (sp.login.getTfMixurl() == null || sp.login.getTfMixurl().length()<=0){
                return;
            }
            getuserinfo();
        }
    }

    private Intent bindIntent = null;
    /**
     * When the service connects, the binder receives the config, storage data, SIP list, login,
     * unit and hiding flag gathered during login.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            myBinder = (QF_service.MyBinder) service;
            // The upload mode depends on the "isautoup" preference (at_wifinet when true, at_wifi
            // otherwise), and the numeric argument differs between debug and release builds.
            myBinder.init_pjsip(context, sp.objSystem, sp.objOss, sp.list_sip, sp.login, sp.live_entp, sp.appinfo.getBoolean("isautoup", false) ? QF_service.autouploadrd.at_wifinet : QF_service.autouploadrd.at_wifi,2,sp.isdebug?7000: 6000,sp.isHidden);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
    private QF_service.MyBinder myBinder;

    @Override
    public void clean() {
        // Unbinds only when getsip actually bound the service, then clears the marker so a second
        // call does nothing.
        super.clean();
        if (bindIntent != null) {
            context.unbindService(connection);
            bindIntent = null;
        }
    }
}
