package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkColleagueTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    @Test
    public void directorySearchAndDepartments() throws Exception {
        App.login();
        PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "通讯录");
        PublicActivity txl = App.waitPage("txl");
        App.waitText(txl, "赵六");
        assertTrue(App.texts(txl).contains("[李四][销售一组|销售代表][王五][销售二组|销售代表][张三][销售部|销售经理][赵六][总经办|总经理]"));
        App.type(txl, R.id.head_searchtxt, "王");
        assertTrue(App.texts(txl).endsWith("[王五][销售二组|销售代表]"));
        App.type(txl, R.id.head_searchtxt, "王六");
        assertTrue(App.texts(txl).endsWith("[没有匹配的结果]"));
        App.type(txl, R.id.head_searchtxt, "");
        App.clickText(txl, "按组织架构查看");
        PublicActivity org = App.waitPage("txl");
        assertTrue(App.texts(org).contains("[全公司][总经办][销售部]"));
        App.clickText(org, "销售部");
        PublicActivity dept = App.waitPage("txl");
        App.waitText(dept, "王五");
        assertTrue(App.texts(dept).contains("[销售一组][销售二组]"));
        assertFalse(App.texts(dept).contains("赵六"));
    }

    @Test
    public void pickColleaguesAcrossDepartments() throws Exception {
        App.login();
        PublicActivity main = (PublicActivity) App.top();
        App.clickText(main, "应用");
        App.clickText(main, "新建日程");
        final PublicActivity pb = App.waitPage("work_pb_rc");
        App.click(pb, R.id.pb_rc_person);
        PublicActivity sel = App.waitPage("select_txl");
        App.waitText(sel, "赵六");
        App.clickText(sel, "确定");
        assertEquals("您尚未选择同事", App.toast());
        WorkLogTest.tick(sel, "赵六");
        App.clickText(sel, "按组织架构查看");
        PublicActivity org = App.waitPage("select_txl");
        App.clickText(org, "销售部");
        PublicActivity dept = App.waitPage("select_txl");
        App.waitText(dept, "王五");
        WorkLogTest.tick(dept, "王五");
        App.clickText(dept, "确定");
        WorkFeedTest.back(pb);
        assertEquals("赵六、王五", ((TextView) pb.findViewById(R.id.pb_rc_person_label)).getText().toString());
        assertTrue(org.isFinishing() && dept.isFinishing() && sel.isFinishing());
    }
}
