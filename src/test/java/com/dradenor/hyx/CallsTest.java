package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.common.Utils_class;
import com.raltenex.library_tel.Pjsip_utils.MyCall;
import com.raltenex.library_tel.ScreenActivity;
import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.library_tel.service.QF_service;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Calls over the SIP lines, the call screen, the recording upload and the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        Utils_pjsip.currentCall = null;
        App.stopServer();
    }

    @Test
    public void customerCallOnBilledLineIsRecordedUploadedAndLogged() throws Exception {
        long t0 = System.currentTimeMillis();
        PublicActivity main = App.login();
        assertEquals("800101", App.sp().sel_sip.getSipAccount());
        App.clickText(main, "CRM");
        App.click(main, R.id.crm_customer);
        PublicActivity list = App.waitPage("customer_list");
        App.waitText(list, "王小明");
        App.row(list, "王小明");
        final PublicActivity body = App.waitPage("cst_organize_body");
        App.waitText(body, "13900000001");
        // 计费线路：先查余额，再经 SIP 呼出
        App.click(body, R.id.cst_og_phone);
        final Activity screen = screen();
        App.waitText(screen, "正在呼叫");
        assertTrue(App.texts(screen).contains("139-0000-0001"));
        // 通话中按返回键：通话界面不关闭
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        App.sync();
        assertFalse(screen.isFinishing());
        Utils_pjsip.currentCall.remoteAnswer();
        App.waitText(screen, "00:01");
        App.click(screen, R.id.call_phone_nobtn);
        App.until("call screen closed", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() == body;
            }
        });
        JSONObject call = uploaded("13900000001", t0);
        assertEquals("1", call.getString("calltype"));
        assertEquals("c101", call.getString("customerid"));
        assertEquals("800101", call.getString("sipAccount"));
        assertTrue(call.getInt("len") >= 1);
        String key = call.getString("record_path").replaceAll("^http://[^/]+/", "");
        assertNotNull("recording stored at " + key, App.server.object(key));
        App.click(body, R.id.cst_organize_calllog);
        PublicActivity log = App.waitPage("crm_calllog");
        App.waitText(log, "呼出" + call.getInt("len") + "秒");
        assertTrue(App.texts(log).contains("呼出01分35秒"));
    }

    @Test
    public void chosenLineCarriesTheNextCallAndIncomingCallIsAnswered() throws Exception {
        long t0 = System.currentTimeMillis();
        PublicActivity main = App.login();
        App.clickText(main, "我的");
        App.click(main, R.id.mine_setting);
        final PublicActivity setting = App.waitPage("setting");
        App.click(setting, R.id.setting_change_sip);
        PublicActivity sel = App.waitPage("select_sip");
        assertTrue(App.texts(sel).contains("[01080000001][正在使用]"));
        App.clickText(sel, "切换");
        App.until("back to settings", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() == setting;
            }
        });
        assertEquals("800102", App.sp().sel_sip.getSipAccount());

        // 来电：接听，对方挂断
        Call.remoteCall(account("800101"), "sip:13900000002@127.0.0.1:5060");
        Activity ring = screen();
        App.waitText(ring, "139-0000-0002");
        App.click(ring, R.id.call_phone_okbtn);
        App.waitText(ring, "00:01");
        Utils_pjsip.currentCall.remoteHangup();
        App.until("incoming call ended", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() == setting;
            }
        });

        // 选中的不计费线路直接呼出；未接通就挂断
        App.click(setting, R.id.head_backbtn);
        App.clickText(main, "CRM");
        App.click(main, R.id.crm_customer);
        PublicActivity list = App.waitPage("customer_list");
        App.waitText(list, "赵敏");
        App.row(list, "赵敏");
        final PublicActivity body = App.waitPage("cst_organize_body");
        App.waitText(body, "13900000004");
        App.click(body, R.id.cst_og_phone);
        Activity out = screen();
        App.waitText(out, "正在呼叫");
        App.click(out, R.id.call_phone_nobtn);
        App.until("call screen closed", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() == body;
            }
        });
        JSONObject in = uploaded("13900000002", t0);
        assertEquals("2", in.getString("calltype"));
        assertEquals("c102", in.getString("customerid"));
        JSONObject unanswered = uploaded("13900000004", t0);
        assertEquals("800102", unanswered.getString("sipAccount"));
        assertEquals(0, unanswered.getInt("len"));
        assertEquals("", unanswered.getString("record_path"));
    }

    @Test
    public void contactCallWithoutSipLineGoesToThePhoneDialler() throws Exception {
        PublicActivity page = App.start();
        App.type(page, R.id.login_username, "zhaoliu");
        App.type(page, R.id.login_password, "zhaoliu66");
        App.click(page, R.id.login_surebtn);
        App.clickText(App.waitPage("select_entp"), "青禾贸易");
        PublicActivity main = App.waitPage("main");
        assertTrue(App.sp().list_sip.isEmpty());
        App.clickText(main, "CRM");
        App.click(main, R.id.crm_toucher);
        PublicActivity list = App.waitPage("toucher");
        App.waitText(list, "周经理");
        View r = App.find(list.getWindow().getDecorView(), "周经理");
        while (!(r.getParent() instanceof AdapterView)) {
            r = (View) r.getParent();
        }
        r.findViewById(R.id.item_toucher_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 两个号码：底部列表选备用电话
        View pick = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "02155550001");
        while (!pick.isClickable()) {
            pick = (View) pick.getParent();
        }
        pick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02155550001", dial.getDataString());
    }

    @Test
    public void callRulesBeforeAndDuringACall() throws Exception {
        long t0 = System.currentTimeMillis();
        final PublicActivity main = App.login();
        SourcePanel sp = App.sp();
        Utils_class.handler_call(main, sp, " - ");
        assertEquals("空号码", App.toast());
        Utils_class.handler_call(main, sp, "12");
        assertEquals("号码格式错误", App.toast());
        // 防骚扰线路拒绝名单上的号码
        Utils_class.handler_call(main, sp, "139-9999-9999");
        App.until("harass refusal", new Callable<Boolean>() {
            public Boolean call() {
                return App.toast().equals("该号码已被列入防骚扰名单");
            }
        });
        assertFalse(App.top() instanceof ScreenActivity);

        Utils_class.handler_call(main, sp, "01065550000");
        Activity screen = screen();
        MyCall first = Utils_pjsip.currentCall;
        first.remoteAnswer();
        App.waitText(screen, "00:01");
        // 通话中的第二个来电回忙音，当前通话不受影响
        Call.remoteCall(account("800101"), "sip:13900000003@127.0.0.1:5060");
        App.settle(300);
        assertEquals(screen, App.top());
        assertEquals(first, Utils_pjsip.currentCall);
        // 手机来电摘机：网络通话挂断
        shadowOf((TelephonyManager) sp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        sp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        App.until("sip call ended", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() == main;
            }
        });
        assertEquals(null, Utils_pjsip.currentCall);
        uploaded("01065550000", t0);
    }

    /** Utils_pjsip over the stand-in, with QF_service as the observer and no login. */
    @Test
    public void outgoingCallReachesConfirmedThenDisconnectedInTheObserver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        QF_service service = Robolectric.buildService(QF_service.class).create().get();
        Obj_sip sip = new Obj_sip(new JSONObject().put("sipSvrCode", "S9").put("sipSvrAddr", "127.0.0.1").put("sipSvrPort", "5060")
                .put("sipPhone", "01080000009").put("sipAccount", "800109").put("sipPassword", "p"));
        ArrayList<Obj_sip> lines = new ArrayList<>();
        lines.add(sip);
        ((QF_service.MyBinder) service.onBind(null)).init_pjsip(app, null, null, lines, null, null,
                QF_service.autouploadrd.at_wifi, 2, 6000, false);
        shadowOf(Looper.getMainLooper()).idle();

        Utils_pjsip.handler_call_out(app, sip, "12");
        assertEquals("请输入正确的电话号码", App.toast());
        assertEquals(null, Utils_pjsip.currentCall);
        // 没有注册过的线路
        Obj_sip other = new Obj_sip(new JSONObject().put("sipSvrCode", "S9").put("sipSvrAddr", "127.0.0.1").put("sipSvrPort", "5060")
                .put("sipPhone", "").put("sipAccount", "800199").put("sipPassword", "p"));
        Utils_pjsip.handler_call_out(app, other, "13900000001");
        assertEquals("固话未登陆", App.toast());

        Utils_pjsip.handler_call_out(app, sip, "139-0000-0001");
        MyCall call = Utils_pjsip.currentCall;
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("net_out", started.getStringExtra("from"));
        assertEquals("sip:13900000001@127.0.0.1:5060", started.getStringExtra("phoneNum"));
        call.remoteAnswer();
        shadowOf(Looper.getMainLooper()).idle();
        call.remoteHangup();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent b : shadowOf((Application) app).getBroadcastIntents()) {
            actions.add(b.getAction());
        }
        assertEquals(Arrays.asList(ScreenActivity.call_net_ing, ScreenActivity.call_net_end), actions);
        assertEquals(null, Utils_pjsip.currentCall);
    }

    /** The last registered account of this SIP line. */
    static Account account(String sipAccount) throws Exception {
        for (int i = Utils_pjsip.list_account.size() - 1; i >= 0; i--) {
            Account a = Utils_pjsip.list_account.get(i);
            if (a.getInfo().getUri().startsWith("sip:" + sipAccount + "@")) {
                return a;
            }
        }
        throw new AssertionError("no account " + sipAccount);
    }

    static Activity screen() {
        App.until("call screen", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() instanceof ScreenActivity;
            }
        });
        return App.top();
    }

    /**
     * Waits (moving the app clock past the upload timer) until the server has the call to phone made
     * since t0 and the phone has marked it uploaded.
     */
    static JSONObject uploaded(final String phone, final long t0) {
        final JSONObject[] found = new JSONObject[1];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        App.until("call to " + phone + " uploaded", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (JSONObject c : App.server.table("calls")) {
                    if (c.getString("phone").equals(phone) && c.getLong("start") >= t0 - 1000
                            && (c.getInt("len") == 0 || !c.getString("record_path").isEmpty())) {
                        found[0] = c;
                        return true;
                    }
                }
                return false;
            }
        });
        // 本机记录也标记为已上传（有录音的为 2），不留给以后的登录再传
        App.until("call to " + phone + " marked uploaded", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<Obj_call_history> mine = Handler_sql.getrecord("select * from " + Handler_sql.table_record + " where callid=?",
                        new String[]{found[0].getString("id")});
                return mine.get(0).isupload() == (found[0].getInt("len") == 0 ? 1 : 2);
            }
        });
        return found[0];
    }
}
