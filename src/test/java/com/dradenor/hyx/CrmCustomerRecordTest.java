package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.choose;
import static com.dradenor.hyx.CrmSteps.input;
import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitGone;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer added with its choosers, shown, edited, followed, handed over and released. */
@RunWith(RobolectricTestRunner.class)
public class CrmCustomerRecordTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    private static void save() {
        App.click(App.top(), R.id.head_rightbtn);
    }

    @Test
    public void personAddedWithChoosers() {
        CrmSteps.crm(null);
        CrmSteps.open("客户", "customer_list");
        waitText("赵敏");
        CrmSteps.click(R.id.head_add, "organize_cst_addcst");
        // the address comes from the location
        App.until("address", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return input("联系地址").getText().toString().equals("北京市东城区东长安街1号");
            }
        });
        save();
        assertEquals("客户姓名不能为空", App.toast());
        input("客户姓名").setText("孙悟空");
        input("单位名称").setText("花果山文旅");
        save();
        assertEquals("请选择销售进程", App.toast());
        choose("销售进程", "select_thread", "方案报价");
        choose("客户类型", "select_cst_type", "重点客户");
        choose("资源分组", "select_source_group", "电话营销");
        App.clickText(App.top(), "+展开全部");
        App.clickText(App.top(), "性别");
        App.clickText(App.top(), "女");
        input("职务").setText("总经理");
        input("常用电话").setText("12");
        save();
        assertEquals("常用电话不正确", App.toast());
        input("常用电话").setText("13912345678");
        ((android.view.View) input("联系地址").getParent()).findViewById(R.id.ttb_imgbtn).performClick();
        App.sync();
        App.waitPage("select_map");
        waitText("正义路商务楼");
        CrmSteps.tapRow("正义路商务楼");
        App.waitPage("organize_cst_addcst");
        assertEquals("东城区正义路6号", input("联系地址").getText().toString());
        save();
        waitText("保存成功");
        CrmSteps.tap("确定");
        App.waitPage("customer_list");

        JSONObject c = App.stored("customers", "cs_name", "孙悟空");
        assertEquals("花果山文旅|t3|ct2|sg2|2|总经理|13912345678|东城区正义路6号|zhangsan_1001",
                c.optString("organize") + "|" + c.optString("sale_jc") + "|" + c.optString("ctid") + "|" + c.optString("sgid") + "|"
                        + c.optInt("gender") + "|" + c.optString("position") + "|" + c.optString("tel") + "|"
                        + c.optString("address") + "|" + c.optString("ownerid"));
        assertEquals(39.9068, c.optDouble("lat"), 1e-6);
        CrmSteps.pull(App.top().findViewById(R.id.customer_listview), true);
        waitText("孙悟空");
    }

    @Test
    public void organisationAddedShownAndEdited() {
        CrmSteps.crm(CrmSteps.ORG);
        CrmSteps.open("客户", "customer_list");
        waitText("上海远航物流有限公司");
        CrmSteps.click(R.id.head_add, "organize_cst_addcst");
        input("客户名称").setText("深圳新程科技有限公司");
        choose("销售进程", "select_thread", "初步接触");
        choose("客户类型", "select_cst_type", "普通客户");
        choose("资源分组", "select_source_group", "网络推广");
        App.clickText(App.top(), "+展开全部");
        choose("所属行业", "select_industry", "信息技术");
        choose("所在地区", "select_area", "广东省", "深圳市", "南山区");
        assertTrue(screen(), screen().contains("[广东省深圳市南山区]"));
        input("法人代表").setText("程新");
        save();
        waitText("保存成功");
        CrmSteps.tap("确定");
        App.waitPage("customer_list");
        JSONObject c = App.stored("customers", "cs_name", "深圳新程科技有限公司");
        assertEquals("44#4403#440305|is1|程新", c.optString("area") + "|" + c.optString("isid") + "|" + c.optString("name_lr"));

        CrmSteps.pull(App.top().findViewById(R.id.customer_listview), true);
        CrmSteps.tapRow("深圳新程科技有限公司");
        App.waitPage("cst_organize_body");
        waitText("初步接触");
        assertTrue(screen(), screen().contains("[张三]") && screen().contains("[意向客户]"));
        CrmSteps.click(R.id.cst_organize_info, "cst_organize_info");
        waitText("广东省深圳市南山区");
        CrmSteps.click(R.id.head_edit, "cst_organize_info_edit");
        waitText("法人代表");
        // another customer's name, one in the public pool: the app offers to take that one back
        input("客户名称").setText("北京华信制造有限公司");
        save();
        waitText("该客户已在公海中，是否从公海取回？");
        CrmSteps.tap("取消");
        input("客户名称").setText("深圳新程科技有限公司");
        input("法人代表").setText("程立");
        save();
        waitText("保存成功");
        CrmSteps.tap("确定");
        App.waitPage("cst_organize_info");
        waitText("程立");
        assertEquals("44#4403#440305", App.stored("customers", "cs_name", "深圳新程科技有限公司").optString("area"));
    }

    @Test
    public void followHandOverAndRelease() {
        CrmSteps.crm(null);
        CrmSteps.open("客户", "customer_list");
        waitText("王小明");
        CrmSteps.tapRow("王小明");
        PublicActivity body = App.waitPage("cst_organize_body");
        waitText("电话沟通需求，客户关注价格。");
        App.click(body, R.id.cst_og_gj);
        App.waitPage("crm_gjjl_add");
        waitText("王小明");
        App.click(App.top(), R.id.head_leftbtn);
        App.waitPage("cst_organize_body");

        // handing it to its owner is refused; to 李四 it goes
        App.click(body, R.id.cst_og_jj);
        App.waitPage("select_txl");
        waitText("李四");
        App.clickText(App.top(), "张三");
        waitText("该同事已是客户的所有者");
        CrmSteps.tap("确定");
        App.click(body, R.id.cst_og_jj);
        App.waitPage("select_txl");
        waitText("李四");
        App.clickText(App.top(), "李四");
        waitText("交接成功");
        CrmSteps.tap("确定");
        App.waitPage("customer_list");
        waitGone("王小明");
        assertEquals("lisi_1001", App.stored("customers", "cs_name", "王小明").optString("ownerid"));

        CrmSteps.tapRow("赵敏");
        App.waitPage("cst_organize_body");
        waitText("放入公海");
        App.click(App.top(), R.id.cst_og_del);
        CrmSteps.tap("确定");
        waitText("已放入公海");
        CrmSteps.tap("确定");
        App.waitPage("customer_list");
        waitGone("赵敏");
        assertTrue(App.stored("customers", "cs_name", "赵敏").optBoolean("pool"));
    }

    /** A signed customer offers no release, not even to its owner. */
    @Test
    public void signedCustomerIsNotReleased() {
        App.clickText(App.login("lisi", "lisi2024"), "CRM");
        waitText("客户总数");
        CrmSteps.open("客户", "customer_list");
        waitText("李华");
        CrmSteps.tapRow("李华");
        PublicActivity body = App.waitPage("cst_organize_body");
        waitText("签约客户");
        assertFalse(body.findViewById(R.id.cst_og_del).isShown());
    }
}
