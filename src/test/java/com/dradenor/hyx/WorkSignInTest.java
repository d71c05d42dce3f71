package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.raltenex.sdk.common.openapi.GetArea;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkSignInTest {
    static final int PHOTO = 0xff3366cc;

    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void signInsShowInListsAndDetail() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "签到");
        final PublicActivity pb = App.waitPage("work_pb_qd");
        App.waitText(pb, "北京市东城区东长安街1号");
        App.click(pb, R.id.head_rightbtn);
        assertEquals("客户不能为空！", App.toast());
        App.click(pb, R.id.pb_qd_customer);
        PublicActivity sel = App.waitPage("select_cst");
        App.waitText(sel, "王小明");
        App.row(sel, "王小明");
        WorkFeedTest.back(pb);
        App.click(pb, R.id.pb_qd_address);
        PublicActivity map = App.waitPage("select_map");
        App.waitText(map, "南池子便利店");
        assertFalse(App.texts(map).contains("长安街公交站"));
        App.row(map, "南池子便利店");
        WorkFeedTest.back(pb);
        App.click(pb, R.id.pb_qd_camera);
        camera(pb);
        assertEquals(1, ((ViewGroup) pb.findViewById(R.id.pb_qd_piclistview)).getChildCount());
        App.type(pb, R.id.work_pb_qd_info, "拜访王小明");
        App.click(pb, R.id.head_rightbtn);
        PublicActivity over = App.waitPage("work_qd_over");
        assertTrue(App.texts(over).contains("王小明"));
        JSONObject qd = App.server.table("qd").get(0);
        assertEquals("东城区南池子大街18号", qd.getString("address_qd"));
        assertEquals("东城区", qd.getString("district"));
        assertEquals(39.9105, qd.getDouble("lat"), 1e-6);
        App.click(over, R.id.head_backbtn);
        WorkFeedTest.back(main);

        // 第二次签到：定位的地址，没有照片
        App.clickText(main, "签到");
        final PublicActivity pb2 = App.waitPage("work_pb_qd");
        App.waitText(pb2, "北京市东城区东长安街1号");
        App.click(pb2, R.id.pb_qd_customer);
        sel = App.waitPage("select_cst");
        App.waitText(sel, "赵敏");
        App.row(sel, "赵敏");
        WorkFeedTest.back(pb2);
        App.type(pb2, R.id.work_pb_qd_info, "回访赵敏");
        App.click(pb2, R.id.head_rightbtn);
        over = App.waitPage("work_qd_over");
        App.click(over, R.id.head_backbtn);
        WorkFeedTest.back(main);
        assertEquals("北京市东城区东长安街1号", App.server.table("qd").get(1).getString("address_qd"));

        App.clickText(main, "工作");
        App.clickText(main, "签到");
        App.waitText(main, "回访赵敏");
        String feed = App.texts(main);
        assertTrue(feed.indexOf("回访赵敏") < feed.indexOf("拜访王小明"));
        App.row(main, "拜访王小明");
        PublicActivity info = App.waitPage("work_qd_info");
        App.waitText(info, "签到地点：东城区南池子大街18号");
        App.click(info, R.id.head_backbtn);
        WorkFeedTest.back(main);
        App.clickText(main, "我的");
        App.clickText(main, "我的签到");
        PublicActivity mine = App.waitPage("mine_qd");
        App.waitText(mine, "回访赵敏");
        assertTrue(App.texts(mine).contains("拜访王小明"));

        // 推送来的签到：照片从存储取回
        final Activity pushed = WorkMediaTest.push(0, qd.getString("id"));
        App.waitText(pushed, "拜访王小明");
        ((ViewGroup) pushed.findViewById(R.id.item_pic_view)).getChildAt(0).performClick();
        App.sync();
        final PublicActivity net = App.waitPage("net_bigimg");
        App.until("photo from storage", new Callable<Boolean>() { public Boolean call() { return WorkMediaTest.near(WorkMediaTest.colour(net), PHOTO); } });
    }

    /** GetArea hands the set location to its listener, and reports the error when none is set. */
    @Test
    public void getAreaReportsLocationOrError() {
        final Object[] got = new Object[1];
        GetArea.OnGetArea listener = new GetArea.OnGetArea() {
            @Override
            public void onerror(int code) {
                got[0] = code;
            }

            @Override
            public void oncomple(AMapLocation location) {
                got[0] = location;
            }
        };
        new GetArea(App.sp()).setOnGetArea(listener);
        shadowOf(Looper.getMainLooper()).idle();
        AMapLocation located = (AMapLocation) got[0];
        assertEquals(39.9087, located.getLatitude(), 1e-9);
        assertEquals(116.3975, located.getLongitude(), 1e-9);
        assertEquals("北京市东城区东长安街1号", located.getAddress());
        System.clearProperty("amap.latitude");
        new GetArea(App.sp()).setOnGetArea(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, got[0]);
    }

    /** The camera app answers the page's capture request with a small photo. */
    static void camera(Activity a) {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
