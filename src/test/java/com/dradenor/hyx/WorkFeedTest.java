package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkFeedTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void commentLikeFollowShareSearchDelete() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "写日志");
        final PublicActivity pb = App.waitPage("work_pb_rz");
        App.type(pb, R.id.work_pb_rz_today, "周报已提交");
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "提交成功");
        App.clickText(pb, "确定");
        back(main);
        App.clickText(main, "工作");
        App.clickText(main, "日志");
        App.waitText(main, "周报已提交");
        App.clickText(main, "全部");
        inRow(main, "拜访李华", R.id.item_pl);
        PublicActivity hf = App.waitPage("huifu");
        App.click(hf, R.id.head_rightbtn);
        assertEquals("请输入回复内容！", App.toast());
        App.type(hf, R.id.huifu_input, "收到");
        App.click(hf, R.id.head_rightbtn);
        back(main);
        assertEquals("1", label(main, "拜访李华", R.id.item_pl_label));
        inRow(main, "拜访李华", R.id.item_zan);
        App.until("liked", new Callable<Boolean>() { public Boolean call() { return App.toast().equals("点赞成功"); } });
        assertEquals("1", label(main, "拜访李华", R.id.item_zan_label));
        inRow(main, "拜访李华", R.id.item_gz_btn);
        App.until("followed", new Callable<Boolean>() { public Boolean call() { return label(main, "拜访李华", R.id.item_gz_label).equals("已关注"); } });
        inRow(main, "拜访李华", R.id.item_share);
        PublicActivity txl = App.waitPage("select_txl");
        App.waitText(txl, "王五");
        WorkLogTest.tick(txl, "王五");
        App.clickText(txl, "确定");
        back(main);
        App.until("shared", new Callable<Boolean>() { public Boolean call() { return App.toast().equals("分享成功"); } });
        assertEquals("wangwu_1001", App.server.table("shares").get(0).getString("friendid"));
        assertEquals("lisi_1001", App.server.table("follows").get(0).getString("fdid"));
        App.click(main, R.id.head_search);
        final PublicActivity sw = App.waitPage("search_work");
        App.click(sw, R.id.search_worktype);
        App.clickText(sw, "日志");
        App.click(sw, R.id.search_starttime);
        pickDate(0);
        App.clickText(sw, "确定");
        App.click(sw, R.id.search_btn);
        PublicActivity res = App.waitPage("search_work_result");
        App.waitText(res, "周报已提交");
        assertFalse(App.texts(res).contains("拜访李华"));
        App.click(res, R.id.head_backbtn);
        back(sw);
        App.clickText(sw, "日志+全部日志+所有员工+" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "至今");
        res = App.waitPage("search_work_result");
        App.waitText(res, "周报已提交");
        assertFalse(App.texts(res).contains("拜访李华"));
        App.click(res, R.id.head_backbtn);
        back(sw);
        App.click(sw, R.id.head_backbtn);
        back(main);
        App.clickText(main, "日志");
        inRow(main, "周报已提交", R.id.item_del);
        App.clickText(main, "删除");
        App.until("deleted", new Callable<Boolean>() { public Boolean call() { return !App.texts(main).contains("周报已提交"); } });
        assertEquals(1, App.server.table("rz").size());
    }

    @Test
    public void noticeCommentsKeepMyLikes() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "通知公告");
        App.waitText(main, "欢迎使用移动办公");
        App.row(main, "欢迎使用移动办公");
        final PublicActivity info = App.waitPage("work_notice_info");
        App.waitText(info, "请大家每天按时签到");
        inRow(info, "欢迎使用移动办公", R.id.item_pl);
        PublicActivity hf = App.waitPage("huifu");
        App.type(hf, R.id.huifu_input, "收到，谢谢");
        App.click(hf, R.id.head_rightbtn);
        back(info);
        App.waitText(info, "收到，谢谢");
        inRow(info, "收到，谢谢", R.id.pl_pl);
        hf = App.waitPage("huifu");
        App.type(hf, R.id.huifu_input, "明天见");
        App.click(hf, R.id.head_rightbtn);
        back(info);
        App.waitText(info, "回复@张三明天见");
        inRow(info, "收到，谢谢", R.id.pl_zan);
        App.until("liked", new Callable<Boolean>() { public Boolean call() { return label(info, "收到，谢谢", R.id.pl_zan_label).equals("1"); } });
        App.click(info, R.id.head_backbtn);
        back(main);
        App.row(main, "欢迎使用移动办公");
        final PublicActivity again = App.waitPage("work_notice_info");
        App.waitText(again, "收到，谢谢");
        assertEquals("1", label(again, "收到，谢谢", R.id.pl_zan_label));
        inRow(again, "收到，谢谢", R.id.pl_zan);
        App.until("unliked", new Callable<Boolean>() { public Boolean call() { return App.toast().equals("已取消赞"); } });
        assertEquals("", label(again, "收到，谢谢", R.id.pl_zan_label));
        assertTrue(App.server.table("loves").isEmpty());
    }

    /** Spins the date picker of the dialog on top to today plus the given days. */
    static void pickDate(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
    }

    static void back(final Activity a) {
        App.until("back", new Callable<Boolean>() { public Boolean call() { return App.top() == a; } });
    }

    static View rowOf(Activity a, String text, int id) {
        View v = App.find(a.getWindow().getDecorView(), text);
        assertTrue("row " + text, v != null);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    static void inRow(Activity a, String text, int id) {
        rowOf(a, text, id).performClick();
        App.settle(0);
    }

    static String label(Activity a, String text, int id) {
        return ((TextView) rowOf(a, text, id)).getText().toString();
    }
}
