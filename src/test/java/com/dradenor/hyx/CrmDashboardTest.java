package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CRM tab's figures and sales stages, their drill-down, and the ranking charts. */
@RunWith(RobolectricTestRunner.class)
public class CrmDashboardTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    /** The stage row's total and today's-new cells. */
    private static TextView cell(String stage, int id) {
        LinearLayout rows = (LinearLayout) App.top().findViewById(R.id.yx_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.crm_thread_name)).getText().toString().equals(stage)) {
                return (TextView) rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no stage " + stage + " in " + screen());
    }

    @Test
    public void stagesOpenTheirCustomers() {
        CrmSteps.crm(null);
        waitText("签约成交");
        // zhangsan manages 1001: 赵敏 in 初步接触, 王小明 in 需求确认, 李华 signed; none in 方案报价
        assertEquals("1", cell("需求确认", R.id.crm_thread_total).getText().toString());
        assertEquals("0", cell("方案报价", R.id.crm_thread_total).getText().toString());
        assertTrue(screen(), screen().contains("[张三]") && screen().contains("呼出总数："));

        cell("需求确认", R.id.crm_thread_total).performClick();
        App.sync();
        PublicActivity stage = App.waitPage("crm_yxkh");
        waitText("王小明");
        assertEquals("需求确认", stage.titleTxt.getText().toString());
        assertTrue(screen(), !screen().contains("赵敏") && screen().contains("北京市朝阳区光华路5号"));
        CrmSteps.tapRow("王小明");
        App.waitPage("cst_organize_body");
        waitText("需求确认");
        App.click(App.top(), R.id.head_backbtn);
        App.click(App.top(), R.id.head_backbtn);

        // nobody was added today in a stage: its drill-down says so
        cell("初步接触", R.id.crm_thread_add).performClick();
        App.sync();
        App.waitPage("crm_yxkh");
        waitText("没有任何信息");
    }

    @Test
    public void rankingPagesShowEachFigure() {
        CrmSteps.crm(null);
        App.clickText(App.top(), "排行榜");
        PublicActivity chart = App.waitPage("crm_chart");
        waitText("我的呼出总数排名：");
        String s = screen();
        assertTrue(s, s.contains("[李四]") && s.contains("[王五]") && s.contains("[赵六]") && s.contains("呼出时长"));

        App.clickText(chart, "签约金额");
        waitText("我的签约金额排名：");
        App.clickText(chart, "呼出时长");
        waitText("我的呼出时长排名：");
        assertTrue(screen(), screen().matches(".*\\[\\d\\d:\\d\\d:\\d\\d\\].*"));
        App.clickText(chart, "返回");
        App.waitPage("main");
    }
}
