package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.library.loading.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer list with its filters, order, paging and search; the duplicate check. */
@RunWith(RobolectricTestRunner.class)
public class CrmCustomerListTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    private static ListView rows() {
        PullToRefreshListView pull = (PullToRefreshListView) App.top().findViewById(R.id.customer_listview);
        return (ListView) ((android.view.ViewGroup) pull).getChildAt(1);
    }

    private static String names() {
        ListView list = rows();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.item_ctm_name)).getText()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void filterSortPageAndSearch() {
        CrmSteps.crm(null);
        PublicActivity list = CrmSteps.open("客户", "customer_list");
        waitText("赵敏");
        // the list starts ordered by creation, oldest first
        assertEquals("李华,王小明,赵敏,", names());

        App.clickText(list, "筛选");
        App.clickText(list, "签约客户");
        App.clickText(list, "确定");
        waitText("李华");
        assertEquals("李华,", names());
        assertTrue(screen(), screen().contains("[签约]"));

        // signed and in the first stage: nobody
        App.clickText(list, "筛选");
        App.clickText(list, "销售进程");
        App.clickText(list, "初步接触");
        App.clickText(list, "确定");
        waitText("没有客户，请重新筛选");

        App.clickText(list, "筛选");
        App.clickText(list, "重置");
        App.clickText(list, "确定");
        waitText("赵敏");
        App.clickText(list, "排序");
        App.clickText(list, "按创建时间倒序排");
        App.until("newest first", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return names().equals("赵敏,王小明,李华,");
            }
        });

        // the next page is empty and adds nothing; pulling down reloads the first page
        CrmSteps.pull(list.findViewById(R.id.customer_listview), false);
        assertEquals("赵敏,王小明,李华,", names());
        CrmSteps.pull(list.findViewById(R.id.customer_listview), true);
        assertEquals("赵敏,王小明,李华,", names());

        App.click(list, R.id.head_searchviewbtn);
        PublicActivity search = App.waitPage("search_other");
        App.click(search, R.id.head_rightbtn);
        assertEquals("搜索内容不能为空", App.toast());
        App.type(search, R.id.head_searchtxt, "光华路");
        App.click(search, R.id.head_rightbtn);
        waitText("王小明");
        assertTrue(screen(), !screen().contains("赵敏"));
        CrmSteps.tapRow("王小明");
        App.waitPage("cst_organize_body");
        waitText("需求确认");
    }

    /** A colleague with no customers adds one; a tap on the empty placeholder reloads from the first page. */
    @Test
    public void emptyPlaceholderReloadsFirstPage() {
        App.clickText(App.login("wangwu", "wangwu88"), "CRM");
        waitText("客户总数");
        PublicActivity list = CrmSteps.open("客户", "customer_list");
        waitText("没有客户，请重新筛选");
        CrmSteps.click(R.id.head_add, "organize_cst_addcst");
        CrmSteps.input("客户姓名").setText("周芷若");
        CrmSteps.input("单位名称").setText("峨眉商贸");
        CrmSteps.choose("销售进程", "select_thread", "方案报价");
        CrmSteps.choose("客户类型", "select_cst_type", "重点客户");
        CrmSteps.choose("资源分组", "select_source_group", "电话营销");
        App.click(App.top(), R.id.head_rightbtn);
        waitText("保存成功");
        CrmSteps.tap("确定");
        App.waitPage("customer_list");
        App.clickText(list, "没有客户，请重新筛选");
        waitText("周芷若");
    }

    /** Rule: a tap on the pull list's row at position i opens data item i. */
    @Test
    public void rowPositionIsDataIndex() {
        CrmSteps.crm(null);
        CrmSteps.open("客户", "customer_list");
        waitText("赵敏");
        String[] shown = names().split(",");
        for (int i = 0; i < shown.length; i++) {
            ListView list = rows();
            View row = list.getChildAt(i);
            list.performItemClick(row, i, list.getItemIdAtPosition(i));
            App.sync();
            App.waitPage("cst_organize_body");
            assertEquals(shown[i], App.sp().selcst.getCs_name());
            waitText("[" + shown[i] + "]");
            App.click(App.top(), R.id.head_backbtn);
            App.waitPage("customer_list");
        }
    }

    @Test
    public void duplicateCheckTakesBackFromPool() {
        CrmSteps.crm(null);
        PublicActivity find = CrmSteps.open("查重", "search_other");
        App.type(find, R.id.head_searchtxt, "无此客户");
        App.click(find, R.id.head_rightbtn);
        waitText("呃！啥也没搜到");
        App.type(find, R.id.head_searchtxt, "陈晨");
        App.click(find, R.id.head_rightbtn);
        waitText("公海客户");
        App.clickText(find, "取回");
        waitText("个人资源");
        assertEquals("已从公海取回", App.toast());
        assertEquals("zhangsan_1001", App.stored("customers", "cs_name", "陈晨").optString("ownerid"));
    }
}
