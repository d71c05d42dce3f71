package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.sdk.common.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;

/** Push messages become notifications that open their item; control messages; phone-state log. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void pushedItemsOpenFromTheirNotifications() throws Exception {
        PublicActivity main = App.login();
        assertNotNull(App.sp().pushService);
        // 内容不是 JSON 的消息被丢弃
        push("m0", "坏消息", "not json");
        assertEquals(0, notifications().size());

        // 两条都到了才点：较早的那条打开它自己的日志
        push("m1", "新日志", "{\"content\":\"李四提交了日志\",\"level\":\"1\",\"obj\":\"w101\",\"type\":\"1\"}");
        push("m2", "新公告", "{\"content\":\"赵六发布了公告\",\"level\":\"1\",\"obj\":\"n101\",\"type\":\"5\"}");
        Activity rz = open(0, "新日志", "李四提交了日志");
        App.waitText(rz, "拜访李华，确认续费意向。");
        App.click(rz, R.id.head_backbtn);
        assertEquals(main, App.top());

        Activity notice = open(1, "新公告", "赵六发布了公告");
        App.waitText(notice, "请大家每天按时签到并提交工作日志。");
        App.click(notice, R.id.head_backbtn);

        push("m3", "新消息", "{\"content\":\"赵六点评了你的日志\",\"level\":\"1\",\"obj\":\"\",\"type\":\"3\"}");
        Activity msg = open(2, "新消息", "赵六点评了你的日志");
        App.waitText(msg, "[消息][什么都没有！]");
    }

    @Test
    public void controlMessagesEndSipAndSessionAndPhoneStateIsLogged() throws Exception {
        PublicActivity main = App.login();
        assertEquals(2, App.sp().list_sip.size());
        push("c1", "", "{\"content\":\"\",\"level\":\"\",\"obj\":\"\",\"type\":\"100\"}");
        assertTrue(App.sp().list_sip.isEmpty());
        assertTrue(Utils_pjsip.list_account.isEmpty());
        assertEquals(0, notifications().size());
        App.clickText(main, "我的");
        App.click(main, R.id.mine_setting);
        PublicActivity setting = App.waitPage("setting");
        assertFalse(App.texts(setting).contains("固话优先设置"));

        // 手机来电：QF_receiver 记下号码和状态
        shadowOf((TelephonyManager) App.sp().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Utils.isdebug = true;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            App.sp().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000009"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
            Utils.isdebug = false;
        }
        assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains("来电话....................13800000009"));

        push("c2", "下线通知", "{\"content\":\"账号在另一台设备登录\",\"level\":\"\",\"obj\":\"\",\"type\":\"102\"}");
        PublicActivity login = App.waitPage("login");
        assertTrue(App.texts(login).contains("账号在另一台设备登录"));
        assertEquals(null, App.sp().login);
        // 主页和设置页都收到下线广播，只打开一个登录页
        App.settle(300);
        assertEquals(1, App.sp().activityarr.size());
    }

    /** The push SDK hands a pass-through message to the app's receiver. */
    static void push(String id, String title, String content) {
        Intent it = new Intent("com.alibaba.sdk.android.push.RECEIVE");
        it.setPackage(App.sp().getPackageName());
        it.putExtra("push_type", "message");
        it.putExtra("message_id", id);
        it.putExtra("title", title);
        it.putExtra("content", content);
        App.sp().sendBroadcast(it);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) App.sp().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification and waits for the page it opens. */
    static Activity open(int index, String title, String text) throws Exception {
        Notification n = notifications().get(index);
        assertEquals(title, shadowOf(n).getContentTitle());
        assertEquals(text, shadowOf(n).getContentText());
        // 目标 SDK 30：通知须属于已建的渠道才会显示
        assertNotNull(((NotificationManager) App.sp().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
        n.contentIntent.send();
        App.until("pull page", new Callable<Boolean>() {
            public Boolean call() {
                return App.top() instanceof PullActivity;
            }
        });
        return App.top();
    }
}
