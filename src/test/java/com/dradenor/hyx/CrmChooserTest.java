package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.choose;
import static com.dradenor.hyx.CrmSteps.screen;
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

/** Each chooser hands its pick back to the page that opened it, and its own pages go away. */
@RunWith(RobolectricTestRunner.class)
public class CrmChooserTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    private static void tick(String product) {
        View row = CrmSteps.find(App.top().getWindow().getDecorView(), product);
        while (row.findViewById(R.id.item_selpro_checkbtn) == null) {
            row = (View) row.getParent();
        }
        ((CheckBox) row.findViewById(R.id.item_selpro_checkbtn)).performClick();
    }

    @Test
    public void contactProductAndTypeBackToFollowUp() {
        CrmSteps.crm(CrmSteps.ORG);
        CrmSteps.open("客户", "customer_list");
        waitText("上海远航物流有限公司");
        CrmSteps.tapRow("上海远航物流有限公司");
        PublicActivity body = App.waitPage("cst_organize_body");
        waitText("查看全部联系人|2");
        App.click(body, R.id.cst_og_gj);
        PublicActivity add = App.waitPage("crm_gjjl_add");
        waitText("专业版,年度服务");
        int pages = App.sp().activityarr.size();

        choose("联系人", "sel_toucher", "吴会计|会计");
        waitText("吴会计");
        // picked from the contact search instead: the search and the chooser both close
        App.clickText(add, "联系人");
        App.click(App.waitPage("sel_toucher"), R.id.head_searchviewbtn);
        PublicActivity search = App.waitPage("search_other");
        App.type(search, R.id.head_searchtxt, "周");
        App.click(search, R.id.head_rightbtn);
        waitText("周经理|采购经理");
        CrmSteps.tapRow("周经理|采购经理");
        backTo(add);
        assertEquals(pages, App.sp().activityarr.size());
        waitText("[周经理]");

        // the customer's products come ticked; with none ticked the chooser stays
        App.clickText(add, "关联产品");
        App.waitPage("select_product");
        waitText("年度服务");
        tick("专业版");
        tick("年度服务");
        App.click(App.top(), R.id.head_rightbtn);
        assertEquals("您尚未选择适用产品", App.toast());
        tick("标准版");
        App.click(App.top(), R.id.head_rightbtn);
        backTo(add);
        choose("客户类型", "select_cst_type", "VIP客户");
        assertTrue(screen(), screen().contains("[标准版]") && screen().contains("[VIP客户]"));

        App.type(add, R.id.crm_gjjl_add_info, "确认使用标准版。");
        App.click(add, R.id.head_rightbtn);
        App.waitPage("cst_organize_body");
        JSONObject g = App.stored("gjjl", "info", "确认使用标准版。");
        assertEquals("k201|p1|ct3", g.optString("toucherid") + "|" + g.optString("products") + "|" + g.optString("ctid"));
    }

    /** Waits until this page is on top again. */
    private static void backTo(final PublicActivity page) {
        App.until("back to " + page.getIntent().getStringExtra("kind"), new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return App.top() == page;
            }
        });
    }

    @Test
    public void areaLevelsUnwind() {
        CrmSteps.crm(CrmSteps.ORG);
        CrmSteps.open("客户", "customer_list");
        PublicActivity form = CrmSteps.click(R.id.head_add, "organize_cst_addcst");
        int pages = App.sp().activityarr.size();
        App.clickText(form, "+展开全部");
        App.clickText(form, "所在地区");
        // the province level starts from the root area, an int id as the deeper levels get
        assertEquals(0, App.waitPage("select_area").getIntent().getExtras().get("id"));
        for (String level : new String[]{"上海市", "上海市", "黄浦区"}) {
            App.waitPage("select_area");
            waitText(level);
            App.clickText(App.top(), level);
        }
        backTo(form);
        assertEquals(pages, App.sp().activityarr.size());
        assertTrue(screen(), screen().contains("[上海市上海市黄浦区]"));
    }

    @Test
    public void departmentLevelsUnwind() {
        PublicActivity main = CrmSteps.crm(null);
        App.clickText(main, "我的");
        App.click(main, R.id.mine_userinfo);
        PublicActivity info = App.waitPage("userinfo");
        waitText("销售部");
        App.settle(300);
        // a colleague not yet placed in a department may choose one
        App.sp().userinfo.setOrganizeid("");
        App.click(info, R.id.head_rightbtn);
        PublicActivity edit = App.waitPage("userinfo_edit");
        int pages = App.sp().activityarr.size();
        App.click(edit, R.id.mu_organize);
        App.waitPage("select_org");
        waitText("全公司");
        App.clickText(App.top(), "销售部");
        App.waitPage("select_org");
        waitText("销售二组");
        App.clickText(App.top(), "销售二组");
        backTo(edit);
        assertEquals(pages, App.sp().activityarr.size());
        waitText("[销售二组]");
        App.click(edit, R.id.head_rightbtn);
        App.until("saved", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "d104".equals(App.stored("users", "userid", "zhangsan_1001").optString("organizeid"));
            }
        });
    }
}
