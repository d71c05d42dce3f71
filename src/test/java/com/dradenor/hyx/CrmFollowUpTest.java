package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.choose;
import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitGone;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follow-ups added with the customer's defaults, then listed, filtered, searched and shown. */
@RunWith(RobolectricTestRunner.class)
public class CrmFollowUpTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    private static void typeNote(String text) {
        App.type(App.top(), R.id.crm_gjjl_add_info, text);
    }

    private static void save() {
        App.click(App.top(), R.id.head_rightbtn);
    }

    @Test
    public void addedWithDefaultsAndShown() {
        CrmSteps.crm(null);
        CrmSteps.open("客户", "customer_list");
        waitText("王小明");
        CrmSteps.tapRow("王小明");
        App.waitPage("cst_organize_body");
        CrmSteps.click(R.id.cst_organize_gjjl, "crm_gjjl");
        waitText("电话沟通需求，客户关注价格。");
        CrmSteps.click(R.id.head_add, "crm_gjjl_add");
        // the customer's stage, type and product come filled in
        waitText("需求确认");
        assertTrue(screen(), screen().contains("[重点客户]") && screen().contains("[标准版]") && screen().contains("[王小明]"));
        save();
        assertEquals("联系小记不能为空", App.toast());
        typeNote("   ");
        save();
        assertEquals("跟进记录详情不能为空", App.toast());

        typeNote("上门演示，客户认可方案。");
        choose("销售进程", "select_thread", "方案报价");
        App.clickText(App.top(), "关联产品");
        App.waitPage("select_product");
        waitText("专业版");
        View row = CrmSteps.find(App.top().getWindow().getDecorView(), "专业版");
        while (row.findViewById(R.id.item_selpro_checkbtn) == null) {
            row = (View) row.getParent();
        }
        ((CheckBox) row.findViewById(R.id.item_selpro_checkbtn)).performClick();
        App.click(App.top(), R.id.head_rightbtn);
        App.waitPage("crm_gjjl_add");
        waitText("标准版,专业版");
        App.clickText(App.top(), "联系方式");
        CrmSteps.tap("会客联系");
        App.clickText(App.top(), "价格敏感");
        save();
        App.waitPage("crm_gjjl");
        waitText("上门演示，客户认可方案。");

        JSONObject g = App.stored("gjjl", "info", "上门演示，客户认可方案。");
        assertEquals("c101|t3|ct2|p1#p2|lb1#lb2|2", g.optString("customerid") + "|" + g.optString("threadid") + "|" + g.optString("ctid")
                + "|" + g.optString("products") + "|" + g.optString("labels") + "|" + g.optInt("type_nowt"));
        assertEquals("t3", App.stored("customers", "id", "c101").optString("sale_jc"));

        CrmSteps.tapRow("上门演示，客户认可方案。");
        App.waitPage("crm_gjjl_info");
        waitText("关联产品：标准版、专业版");
        String s = screen();
        assertTrue(s, s.contains("[关联客户：王小明]") && s.contains("[销售进程：方案报价]") && s.contains("[下次联系：未设置]")
                && s.contains("[价格敏感]") && s.contains("[决策人]"));
    }

    @Test
    public void notesFilteredSearchedAndAddedForAChosenCustomer() {
        CrmSteps.crm(null);
        PublicActivity notes = CrmSteps.open("跟进记录", "note");
        waitText("电话沟通需求，客户关注价格。");
        App.clickText(notes, "筛选");
        App.clickText(notes, "签约客户");
        App.clickText(notes, "确定");
        waitText("没有任何记录");
        // asked again, still one placeholder
        App.clickText(notes, "筛选");
        App.clickText(notes, "确定");
        App.settle(300);
        assertEquals(1, screen().split("没有任何记录", -1).length - 1);
        App.clickText(notes, "筛选");
        App.clickText(notes, "重置");
        App.clickText(notes, "确定");
        waitText("电话沟通需求，客户关注价格。");

        CrmSteps.click(R.id.head_add, "crm_gjjl_add");
        typeNote("初次电话，约了下周见面。");
        choose("销售进程", "select_thread", "初步接触");
        save();
        assertEquals("没有关联客户", App.toast());
        // 王小明's product does not stay with 赵敏, who has none
        choose("关联客户", "select_cst", "王小明");
        waitText("标准版");
        choose("关联客户", "select_cst", "赵敏");
        waitText("普通客户");
        save();
        App.waitPage("note");
        waitText("初次电话，约了下周见面。");
        JSONObject g = App.stored("gjjl", "info", "初次电话，约了下周见面。");
        assertEquals("c104|", g.optString("customerid") + "|" + g.optString("products"));

        App.click(notes, R.id.head_searchviewbtn);
        PublicActivity search = App.waitPage("search_other");
        App.type(search, R.id.head_searchtxt, "价格");
        App.click(search, R.id.head_rightbtn);
        waitText("电话沟通需求，客户关注价格。");
        assertTrue(screen(), !screen().contains("约了下周"));
        CrmSteps.tapRow("电话沟通需求，客户关注价格。");
        App.waitPage("crm_gjjl_info");
        waitText("关联客户：王小明");
        waitGone("正在获取数据");
    }
}
