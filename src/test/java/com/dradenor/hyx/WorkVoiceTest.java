package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltenex.library.PlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkVoiceTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
        mediaEngine();
    }

    /** The player's media engine takes only a WAV file that holds sound. */
    static void mediaEngine() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                try (RandomAccessFile f = new RandomAccessFile(path(source), "r")) {
                    byte[] head = new byte[4];
                    f.readFully(head);
                    return new String(head, "ISO-8859-1").equals("RIFF") && f.length() > 44
                            ? new ShadowMediaPlayer.MediaInfo((int) ((f.length() - 44) / 16), 0) : null;
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        App.stopServer();
    }

    @Test
    public void voiceNoteRecordedPlayedAndAttached() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "写日志");
        final PublicActivity pb = App.waitPage("work_pb_rz");
        App.type(pb, R.id.work_pb_rz_today, "语音汇报");
        App.click(pb, R.id.pb_rz_sound);
        PublicActivity rec = App.waitPage("sound_record");
        WorkLogTest.hold(rec, 2);
        assertEquals("录音过短", App.toast());
        WorkLogTest.hold(rec, 6);
        WorkFeedTest.back(pb);
        App.waitText(pb, "总长6秒");
        File spx = new File(App.sp().obj_record_voice.getFile_path());
        assertTrue(spx.getName().endsWith(".spx"));
        assertTrue(ogg(Files.readAllBytes(spx.toPath())));
        App.click(pb, R.id.work_pb_rz_sound);
        play();
        App.click(pb, R.id.work_pb_rz_sound_close);
        assertFalse(App.texts(pb).contains("总长6秒"));
        WorkLogTest.record(pb, R.id.pb_rz_sound, 5);
        App.waitText(pb, "总长5秒");
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "提交成功");
        App.clickText(pb, "确定");
        WorkFeedTest.back(main);
        JSONObject rz = App.server.table("rz").get(1);
        assertEquals(5, rz.getInt("recordtime"));
        assertTrue(ogg(App.server.object(new URL(rz.getString("recordpath")).getPath().substring(1))));
        App.clickText(main, "工作");
        App.clickText(main, "日志");
        App.waitText(main, "语音汇报");
        WorkFeedTest.inRow(main, "语音汇报", R.id.item_sound_btn);
        play();
    }

    /** An Ogg stream whose first packet is a Speex header. */
    static boolean ogg(byte[] b) throws Exception {
        return b.length > 80 && new String(b, 0, 4, "ISO-8859-1").equals("OggS")
                && new String(b, 28, 5, "ISO-8859-1").equals("Speex");
    }

    static String path(DataSource source) throws Exception {
        java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
        f.setAccessible(true);
        return (String) f.get(source);
    }

    /** The player opened by the page decodes the note and plays it. */
    static void play() {
        App.until("player", new Callable<Boolean>() { public Boolean call() { return App.top() instanceof PlayerActivity; } });
        final PlayerActivity player = (PlayerActivity) App.top();
        App.until("playing", new Callable<Boolean>() { public Boolean call() { return App.texts(player).contains("正在播放"); } });
        player.finish();
        App.sync();
    }
}
