package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.choose;
import static com.dradenor.hyx.CrmSteps.input;
import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitGone;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An organisation's contacts listed, added, shown, edited, searched and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CrmContactTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void addEditAndDelete() {
        CrmSteps.crm(CrmSteps.ORG);
        CrmSteps.open("联系人", "toucher");
        waitText("周经理|采购经理");
        assertTrue(screen(), screen().contains("[吴会计|会计]") && !screen().contains("郑工"));

        CrmSteps.click(R.id.head_add, "toucher_add");
        App.click(App.top(), R.id.head_rightbtn);
        assertEquals("请输入联系人姓名", App.toast());
        input("姓名").setText("钱采购");
        App.click(App.top(), R.id.head_rightbtn);
        assertEquals("关联客户不能为空", App.toast());
        choose("客户名称", "select_cst", "上海远航物流有限公司");
        input("职务").setText("采购专员");
        input("常用电话").setText("13788889999");
        App.click(App.top(), R.id.head_rightbtn);
        App.waitPage("toucher");
        waitText("钱采购|采购专员");
        JSONObject t = App.stored("touchers", "toucher_name", "钱采购");
        assertEquals("c201|13788889999|0", t.optString("customerid") + "|" + t.optString("tel_usual") + "|" + t.optInt("toucher_main"));

        CrmSteps.tapRow("钱采购|采购专员");
        App.waitPage("toucher_info");
        waitText("删除联系人");
        CrmSteps.click(R.id.head_edit, "toucher_edit");
        // this enterprise hides numbers: the masked number left as it is keeps the stored one
        waitText("137****9999");
        input("职务").setText("采购主管");
        App.click(App.top(), R.id.head_rightbtn);
        App.waitPage("toucher_info");
        waitText("采购主管");
        assertEquals("13788889999", App.stored("touchers", "toucher_name", "钱采购").optString("tel_usual"));

        App.clickText(App.top(), "删除联系人");
        CrmSteps.tap("删除");
        App.waitPage("toucher");
        waitGone("钱采购");
        assertNull(App.stored("touchers", "toucher_name", "钱采购"));

        // the main contact cannot be deleted; a search finds contacts by name
        CrmSteps.tapRow("周经理|采购经理");
        App.waitPage("toucher_info");
        waitText("137****0001");
        assertTrue(screen(), !screen().contains("删除联系人"));
        App.click(App.top(), R.id.head_backbtn);
        App.click(App.waitPage("toucher"), R.id.head_searchviewbtn);
        PublicActivity search = App.waitPage("search_other");
        App.type(search, R.id.head_searchtxt, "吴");
        App.click(search, R.id.head_rightbtn);
        waitText("吴会计|会计");
        CrmSteps.tapRow("吴会计|会计");
        App.waitPage("toucher_info");
        waitText("137****0002");
    }
}
