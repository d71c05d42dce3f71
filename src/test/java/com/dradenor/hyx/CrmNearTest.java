package com.dradenor.hyx;

import static com.dradenor.hyx.CrmSteps.screen;
import static com.dradenor.hyx.CrmSteps.waitGone;
import static com.dradenor.hyx.CrmSteps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Customers near the set location, on the map and in the list; one customer on the map. */
@RunWith(RobolectricTestRunner.class)
public class CrmNearTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    /** The titles of the pins the page put on its map. */
    @SuppressWarnings("unchecked")
    private static String pins() throws Exception {
        MapView map = (MapView) App.top().findViewById(R.id.customer_map);
        java.lang.reflect.Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        StringBuilder sb = new StringBuilder();
        for (Marker m : (List<Marker>) f.get(map.getMap())) {
            sb.append(m.getTitle()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void nearbyOnMapAndList() throws Exception {
        CrmSteps.crm(null);
        PublicActivity near = CrmSteps.open("附近客户", "customer_near");
        waitText("王小明");
        // within 5 km of the set location: 李华 (about 4.5 km) and 王小明 (4.8 km), not 赵敏 (12 km)
        String s = screen();
        assertTrue(s, s.indexOf("[李华]") < s.indexOf("[王小明]") && !s.contains("赵敏"));
        assertTrue(near.findViewById(R.id.customer_map).isShown());
        App.until("pins", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() throws Exception {
                return pins().contains("李华,王小明,");
            }
        });
        assertTrue(pins(), pins().contains("location_btn"));

        CrmSteps.tapRow("王小明");
        PublicActivity body = App.waitPage("cst_organize_body");
        waitText("北京市朝阳区光华路5号");
        App.click(body, R.id.coc_body_areabtn);
        App.waitPage("Crm_cst_showmap");
        waitText("距您");
        assertEquals("王小明,", pins().replace("null,", ""));
        // its header button leads to the nearby page again
        App.click(App.top(), R.id.head_rightbtn);
        App.waitPage("customer_near");
        waitText("李华");
        App.click(App.top(), R.id.head_backbtn);
        App.click(App.top(), R.id.head_backbtn);

        // released to the public pool: the nearby list drops it on the way back
        App.waitPage("cst_organize_body");
        App.click(App.top(), R.id.cst_og_del);
        CrmSteps.tap("确定");
        waitText("已放入公海");
        CrmSteps.tap("确定");
        App.waitPage("customer_near");
        waitGone("王小明");
        assertTrue(screen(), screen().contains("李华"));
    }

    @Test
    public void noFixOrNobodyNear() {
        CrmSteps.crm(null);
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        CrmSteps.open("附近客户", "customer_near");
        waitText("附近没有客户");
        App.click(App.top(), R.id.head_backbtn);

        System.clearProperty("amap.latitude");
        PublicActivity near = CrmSteps.open("附近客户", "customer_near");
        waitText("定位失败");
        App.clickText(near, "确定");
        App.waitPage("main");
    }
}
