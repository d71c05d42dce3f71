package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reviews added from the record and from their list; the service visits of a customer. */
@RunWith(RobolectricTestRunner.class)
public class CrmReviewTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    private static PublicActivity record(String name) {
        CrmSteps.tapRow(name);
        PublicActivity body = App.waitPage("cst_organize_body");
        waitText("查看全部点评|");
        return body;
    }

    @Test
    public void reviewsAndServiceVisits() {
        CrmSteps.crm(null);
        CrmSteps.open("客户", "customer_list");
        waitText("王小明");
        PublicActivity body = record("王小明");
        CrmSteps.click(R.id.cst_organize_dp, "crm_dp");
        waitText("跟进及时，注意报价节奏。");
        CrmSteps.click(R.id.head_add, "crm_dp_add");
        waitText("关联客户：王小明");
        App.click(App.top(), R.id.head_rightbtn);
        assertEquals("点评内容不能为空", App.toast());
        App.type(App.top(), R.id.crm_dp_infotxt, "报价前先确认预算。");
        App.click(App.top(), R.id.head_rightbtn);
        App.waitPage("crm_dp");
        waitText("报价前先确认预算。");
        assertEquals("点评成功", App.toast());
        String s = screen();
        assertTrue(s, s.indexOf("报价前先确认预算。") < s.indexOf("跟进及时，注意报价节奏。"));
        App.click(App.top(), R.id.head_backbtn);

        // from the record's own button; the record shows the newest review on return
        App.click(App.waitPage("cst_organize_body"), R.id.cst_og_dp);
        App.waitPage("crm_dp_add");
        App.type(App.top(), R.id.crm_dp_infotxt, "下周跟进合同。");
        App.click(App.top(), R.id.head_rightbtn);
        App.waitPage("cst_organize_body");
        waitText("查看全部点评|3");
        assertTrue(screen(), screen().contains("[下周跟进合同。]"));
        JSONObject r = App.stored("dp", "info", "下周跟进合同。");
        assertEquals("c101|zhangsan_1001", r.optString("customerid") + "|" + r.optString("userid"));

        CrmSteps.click(R.id.cst_organize_fwjl, "crm_fwjl");
        waitText("没有任何记录");
        App.click(App.top(), R.id.head_backbtn);
        App.click(body, R.id.head_backbtn);
        App.waitPage("customer_list");
        record("李华");
        CrmSteps.click(R.id.cst_organize_fwjl, "crm_fwjl");
        waitText("回访满意，计划续费。");
        assertTrue(screen(), screen().contains("李四|"));
    }
}
