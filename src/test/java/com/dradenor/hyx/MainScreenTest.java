package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.raltenex.sdk.common.Des;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    /** The four tabs show their pages; a pushed message lights the bell, which opens the inbox. */
    @Test
    public void tabsAndBell() throws Exception {
        final PublicActivity main = App.login();
        assertTrue(App.texts(main).contains("[全部][签到][日志][日程][通知公告]"));
        showsAfterTab(main, "CRM", "[客户][跟进记录][查重][附近客户]");
        showsAfterTab(main, "应用", "[签到][写日志][新建日程][发布公告][通讯录]");
        showsAfterTab(main, "我的", "[张三(销售经理)][青禾科技]");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("the last page asks for a second press", "再按一次退出程序...", App.toast());
        assertFalse(main.isFinishing());

        // lisi hands zhangsan a log; the push about it arrives while zhangsan is in the settings
        post("add_rz", new JSONObject().put("compid", "1001").put("userid", "lisi_1001").put("time", System.currentTimeMillis())
                .put("info_today", "拜访客户").put("info_tomorroy", "").put("pic", "").put("targetid", "zhangsan_1001"));
        App.click(main, R.id.mine_setting);
        PublicActivity setting = App.waitPage("setting");
        main.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(main.getPackageName())
                .putExtra("title", "日志").putExtra("content", "{\"content\":\"李四提交了日志\",\"level\":\"\",\"obj\":\"\",\"type\":\"3\"}"));
        App.click(setting, R.id.head_backbtn);
        App.waitPage("main");
        assertTrue(App.texts(main), App.texts(main).contains("[消息][1]"));

        App.click(main, R.id.head_notice);
        final PublicActivity inbox = App.waitPage("notice_msg");
        App.until("the message", new Callable<Boolean>() {
            public Boolean call() {
                return App.texts(inbox).contains("[日志][李四 向你提交了");
            }
        });
        App.click(inbox, R.id.head_backbtn);
        App.waitPage("main");
        assertEquals(View.GONE, main.findViewById(R.id.notice_num_txt).getVisibility());
    }

    /** Switching to zhangsan's other enterprise from 我的 makes it live and loads its data. */
    @Test
    public void switchEnterprise() {
        PublicActivity main = App.login();
        App.clickText(main, "我的");
        App.click(main, R.id.mine_sel_entp);
        PublicActivity sel = App.waitPage("select_entp");
        assertTrue(App.texts(sel).contains("[青禾科技][青禾贸易]"));
        App.clickText(sel, "青禾贸易");
        App.waitPage("login");
        main = App.waitPage("main");
        assertEquals("1002", App.sp().live_entp.getEntpId());
        assertEquals("zhangsan_1002", App.sp().login.getAccount());
        assertEquals("业务员", App.sp().userinfo.getPosition());
        showsAfterTab(main, "我的", "[张三(业务员)][青禾贸易]");
        showsAfterTab(main, "CRM", "[联系人]");
    }

    private static void showsAfterTab(final PublicActivity main, String tab, final String texts) {
        App.clickText(main, tab);
        App.until(tab + " page", new Callable<Boolean>() {
            public Boolean call() {
                return App.texts(main).contains(texts);
            }
        });
    }

    /** One main-protocol request sent as another colleague's app would send it. */
    private static JSONObject post(String action, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(App.server.getBaseUrl() + "/hyx/api/main/execute").openConnection();
        c.setDoOutput(true);
        String body = new JSONObject().put("action", action).put("data", data.toString()).toString();
        c.getOutputStream().write(Des.encryptDES(body, App.server.getKey()).getBytes(StandardCharsets.US_ASCII));
        JSONObject reply = new JSONObject(Des.decryptDES(new String(c.getInputStream().readAllBytes(), StandardCharsets.US_ASCII), App.server.getKey()));
        assertEquals(reply.toString(), 1, reply.getInt("result"));
        return reply;
    }
}
