package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkLogTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        App.stopServer();
    }

    @Test
    public void logWithPhotosVoiceAndColleagues() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "写日志");
        final PublicActivity pb = App.waitPage("work_pb_rz");
        int msgs = App.server.table("msgs").size();
        App.click(pb, R.id.head_rightbtn);
        assertEquals("今日总结不能为空！", App.toast());
        App.type(pb, R.id.work_pb_rz_today, "拜访两家客户");
        App.type(pb, R.id.work_pb_rz_tomorrow, "整理报价");
        App.click(pb, R.id.pb_rz_camera);
        gallery(pb, 0xffcc3333, 0xff33cc33);
        assertEquals(2, ((ViewGroup) pb.findViewById(R.id.pb_rz_piclistview)).getChildCount());
        record(pb, R.id.pb_rz_sound, 6);
        App.waitText(pb, "总长6秒");
        App.click(pb, R.id.pb_rz_share);
        PublicActivity txl = App.waitPage("select_txl");
        App.waitText(txl, "李四");
        tick(txl, "李四");
        tick(txl, "王五");
        App.waitText(txl, "已选择:2个同事");
        App.clickText(txl, "确定");
        WorkFeedTest.back(pb);
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "提交成功");
        App.clickText(pb, "确定");
        WorkFeedTest.back(main);
        JSONObject rz = App.server.table("rz").get(1);
        assertEquals("lisi_1001#wangwu_1001", rz.getString("targetid"));
        assertEquals(2, rz.getString("pic").split("#").length);
        assertEquals(6, rz.getInt("recordtime"));
        assertEquals(2, App.server.table("msgs").size() - msgs);

        App.clickText(main, "工作");
        App.clickText(main, "日志");
        App.waitText(main, "拜访两家客户");
        App.row(main, "拜访两家客户");
        final PublicActivity info = App.waitPage("work_rz_info");
        App.waitText(info, "6\"");
        swipe(info, -1);
        App.waitText(info, "拜访李华");
        App.click(info, R.id.head_backbtn);
        WorkFeedTest.back(main);
        App.clickText(main, "我的");
        App.clickText(main, "我的日志");
        PublicActivity mine = App.waitPage("mine_rz");
        App.waitText(mine, "拜访两家客户");
        assertFalse(App.texts(mine).contains("拜访李华"));
    }

    /** Drags the page sideways: -1 to the left (next page), 1 to the right. */
    static void swipe(Activity a, int dir) {
        View root = a.getWindow().getDecorView();
        float from = dir < 0 ? 900 : 100, to = dir < 0 ? 100 : 900;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 900, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 900, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 900, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the box on the colleague's row. */
    static void tick(Activity a, String name) {
        View v = App.find(a.getWindow().getDecorView(), name);
        while (v.findViewById(R.id.item_txl_sel) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.item_txl_sel).performClick();
    }

    /** Opens the recorder from the page and holds its button for the given seconds. */
    static void record(final Activity page, int button, int seconds) {
        App.click(page, button);
        hold(App.waitPage("sound_record"), seconds);
        App.until("back", new Callable<Boolean>() { public Boolean call() { return App.top() == page; } });
    }

    /** Holds the record button while the microphone hears a tone, until the page counts the seconds. */
    static void hold(final Activity rec, final int seconds) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long done = 0;
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) (6000 * Math.sin(done++ * 2 * Math.PI * 440 / 8000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        View btn = rec.findViewById(R.id.sr_btn);
        btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        App.until("recorded", new Callable<Boolean>() {
            public Boolean call() {
                return App.texts(rec).contains(seconds + "'");
            }
        });
        btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery answers the page's pick with one picture per colour. */
    static void gallery(Activity a, int... colours) throws Exception {
        File[] files = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            files[i] = new File(a.getCacheDir(), "pick" + System.nanoTime() + ".png");
            Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            b.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        pick(a, files);
    }

    /** The gallery (or file picker) answers the page's pick with these files. */
    static void pick(Activity a, File... files) {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        ClipData clip = new ClipData("picked", new String[]{req.intent.getType()}, new ClipData.Item(Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
