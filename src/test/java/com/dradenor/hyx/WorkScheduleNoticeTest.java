package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkScheduleNoticeTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void schedulesShowInListsAndDetail() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "新建日程");
        PublicActivity pb = App.waitPage("work_pb_rc");
        App.type(pb, R.id.work_pb_rc_info, "讨论季度目标");
        App.click(pb, R.id.head_rightbtn);
        assertEquals("日程主题不能为空！", App.toast());
        App.type(pb, R.id.work_pb_rc_title, "季度会议");
        App.click(pb, R.id.head_rightbtn);
        assertEquals("日程时间必须晚于当前时间五分钟以上", App.toast());
        App.click(pb, R.id.pb_rc_day);
        WorkFeedTest.pickDate(1);
        App.clickText(pb, "确定");
        App.click(pb, R.id.head_rightbtn);
        WorkFeedTest.back(main);

        App.clickText(main, "新建日程");
        pb = App.waitPage("work_pb_rc");
        App.type(pb, R.id.work_pb_rc_title, "客户回访");
        App.type(pb, R.id.work_pb_rc_info, "回访华宇商贸");
        App.click(pb, R.id.pb_rc_day);
        WorkFeedTest.pickDate(2);
        App.clickText(pb, "确定");
        App.click(pb, R.id.pb_rc_notice);
        App.clickText(pb, "提前15分钟");
        App.click(pb, R.id.head_rightbtn);
        WorkFeedTest.back(main);
        List<JSONObject> rc = App.server.table("rc");
        assertEquals(2, rc.size());
        assertEquals(15 * 60000L, rc.get(1).getLong("time_rc") - rc.get(1).getLong("time_notice"));

        App.clickText(main, "工作");
        App.clickText(main, "日程");
        App.waitText(main, "客户回访");
        String feed = App.texts(main);
        assertTrue(feed.indexOf("客户回访") < feed.indexOf("季度会议"));
        App.row(main, "季度会议");
        PublicActivity info = App.waitPage("work_rc_info");
        App.waitText(info, "讨论季度目标");
        App.click(info, R.id.head_backbtn);
        WorkFeedTest.back(main);
        App.clickText(main, "我的");
        App.clickText(main, "我的日程");
        PublicActivity mine = App.waitPage("mine_rc");
        App.waitText(mine, "提前15分钟");
        assertTrue(App.texts(mine).contains("季度会议"));
    }

    @Test
    public void noticesShowInListAndDetail() throws Exception {
        App.login();
        final PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "发布公告");
        PublicActivity pb = App.waitPage("work_pb_notice");
        App.type(pb, R.id.work_pb_notice_title, "端午放假");
        App.click(pb, R.id.head_rightbtn);
        assertEquals("内容不能为空", App.toast());
        App.type(pb, R.id.work_pb_notice_info, "端午节放假三天。");
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "发布成功");
        App.clickText(pb, "确定");
        WorkFeedTest.back(main);
        App.clickText(main, "发布公告");
        pb = App.waitPage("work_pb_notice");
        App.type(pb, R.id.work_pb_notice_title, "安全检查");
        App.type(pb, R.id.work_pb_notice_info, "周五下午检查消防设施。");
        App.click(pb, R.id.head_rightbtn);
        App.waitText(pb, "发布成功");
        App.clickText(pb, "确定");
        WorkFeedTest.back(main);

        App.clickText(main, "工作");
        App.clickText(main, "通知公告");
        App.waitText(main, "安全检查");
        String feed = App.texts(main);
        assertTrue(feed.indexOf("安全检查") < feed.indexOf("端午放假"));
        App.row(main, "端午放假");
        PublicActivity info = App.waitPage("work_notice_info");
        App.waitText(info, "端午节放假三天");
        assertFalse(App.texts(info).contains("周五下午"));
    }
}
