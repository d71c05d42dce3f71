package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenor.hyx.receiver.Ali_pull_receiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkMediaTest {
    static final int RED = 0xffcc3333, GREEN = 0xff33cc33, BLUE = 0xff3333cc, GREY = 0xff888888, BLACK = 0xff222222;

    @Before
    public void setUp() throws Exception {
        App.startServer();
        WorkVoiceTest.mediaEngine();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void picturesVideoAndAudioAttachedAndShownFromStorage() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "写日志");
        final PublicActivity pb = App.waitPage("work_pb_rz");
        App.type(pb, R.id.work_pb_rz_today, "附件日志");
        App.click(pb, R.id.pb_rz_camera);
        WorkLogTest.gallery(pb, RED, GREY, GREEN, BLUE, BLACK);
        assertEquals("最多只能选择4个", App.toast());
        LinearLayout thumbs = (LinearLayout) pb.findViewById(R.id.pb_rz_piclistview);
        assertEquals(4, thumbs.getChildCount());
        thumbs.getChildAt(1).performClick();
        App.sync();
        final PublicActivity big = App.waitPage("bigimg");
        assertEquals("2/4", ((TextView) big.findViewById(R.id.pagetxt)).getText().toString());
        assertEquals(GREY, colour(big));
        App.click(big, R.id.head_del);
        assertEquals("2/3", ((TextView) big.findViewById(R.id.pagetxt)).getText().toString());
        assertEquals(GREEN, colour(big));
        App.click(big, R.id.head_backbtn);
        WorkFeedTest.back(pb);
        assertEquals(3, thumbs.getChildCount());

        App.click(pb, R.id.pb_rz_fujian);
        final PublicActivity fj = App.waitPage("fujian");
        App.click(fj, R.id.fujian_addbtn);
        App.clickText(fj, "视频");
        WorkLogTest.pick(fj, file(fj, "visit.mp4", 3000));
        App.click(fj, R.id.fujian_addbtn);
        App.clickText(fj, "音频");
        WorkLogTest.pick(fj, file(fj, "memo.wav", 16044));
        assertTrue(App.texts(fj).contains("[visit.mp4][memo.wav]"));
        App.clickText(fj, "memo.wav");
        WorkVoiceTest.play();
        App.click(fj, R.id.head_backbtn);
        WorkFeedTest.back(pb);
        App.waitText(pb, "(2个)");
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "提交成功");
        App.clickText(pb, "确定");
        WorkFeedTest.back(main);
        assertEquals(2, App.server.table("rz").get(1).getString("file").split("#").length);

        App.clickText(main, "工作");
        App.clickText(main, "日志");
        App.waitText(main, "附件日志");
        View pics = WorkFeedTest.rowOf(main, "附件日志", R.id.item_pic_view);
        ((ViewGroup) pics).getChildAt(0).performClick();
        App.sync();
        final PublicActivity net = App.waitPage("net_bigimg");
        App.until("picture from storage", new Callable<Boolean>() { public Boolean call() { return near(colour(net), RED); } });
        WorkLogTest.swipe(net, -1);
        App.until("next picture", new Callable<Boolean>() { public Boolean call() { return near(colour(net), GREEN); } });
        assertTrue(App.texts(net).contains("[2/3]"));
        App.click(net, R.id.head_pic_backbtn);
        WorkFeedTest.back(main);
        WorkFeedTest.inRow(main, "附件日志", R.id.item_fj);
        PublicActivity fjnet = App.waitPage("fujian");
        assertTrue(App.texts(fjnet).contains("[visit.mp4][memo.wav]"));
        App.clickText(fjnet, "visit.mp4");
        WorkVoiceTest.play();
        App.clickText(fjnet, "memo.wav");
        WorkVoiceTest.play();
    }

    @Test
    public void pushedLogShowsItsPictureFromStorage() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "写日志");
        final PublicActivity pb = App.waitPage("work_pb_rz");
        App.type(pb, R.id.work_pb_rz_today, "现场照片");
        App.click(pb, R.id.pb_rz_camera);
        WorkLogTest.gallery(pb, BLUE);
        ConnectivityManager cm = (ConnectivityManager) pb.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "上传图片错误");
        App.clickText(pb, "确定");
        shadowOf(cm).setActiveNetworkInfo(online);
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "提交成功");
        App.clickText(pb, "确定");
        WorkFeedTest.back(main);
        final Activity pushed = push(1, App.server.table("rz").get(1).getString("id"));
        App.waitText(pushed, "现场照片");
        ((ViewGroup) pushed.findViewById(R.id.item_pic_view)).getChildAt(0).performClick();
        App.sync();
        final PublicActivity net = App.waitPage("net_bigimg");
        App.until("picture from storage", new Callable<Boolean>() { public Boolean call() { return near(colour(net), BLUE); } });
    }

    /** A push message about a work item arrives and the user taps its notification. */
    static Activity push(int type, String id) throws Exception {
        Intent msg = new Intent().putExtra("title", "新消息").putExtra("content",
                new JSONObject().put("content", "提醒").put("level", "").put("obj", id).put("type", "" + type).toString());
        new Ali_pull_receiver().onReceive(App.sp(), msg);
        NotificationManager nm = (NotificationManager) App.sp().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        all.get(all.size() - 1).contentIntent.send();
        App.until("pushed page", new Callable<Boolean>() { public Boolean call() { return App.top() instanceof PullActivity; } });
        return App.top();
    }

    /** Colours equal but for the loss of a compressed upload. */
    static boolean near(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The colour in the middle of the picture the preview shows, or 0. */
    static int colour(Activity a) {
        ImageView shown = shownImage(a.getWindow().getDecorView());
        if (shown == null || !(shown.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static ImageView shownImage(View v) {
        if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            if (at[0] >= 0 && at[0] < v.getResources().getDisplayMetrics().widthPixels / 2) {
                return (ImageView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = shownImage(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A media file of the given size: a WAV header and silence, or bytes for anything else. */
    static File file(Activity a, String name, int size) throws Exception {
        File f = new File(a.getCacheDir(), name);
        byte[] b = new byte[size];
        if (name.endsWith(".wav")) {
            System.arraycopy("RIFF".getBytes("ISO-8859-1"), 0, b, 0, 4);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f;
    }
}
