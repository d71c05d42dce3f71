package com.raltenex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.raltenex.sdk.obj.Obj_entp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /** A request as Utils_class.handlerdata sends it: one Base64 line of DES that the server reads as UTF-8. */
    @Test
    public void desRoundTripOfARequest() throws Exception {
        String key = "HyxDes08";
        JSONObject data = new JSONObject().put("compid", "1001").put("userid", "zhangsan_1001").put("info", "希望增加导出功能，谢谢！");
        String request = new JSONObject().put("action", "handler_suggest").put("data", data.toString()).toString();
        String sent = Des.encryptDES(request, key);
        assertTrue(sent, sent.matches("[A-Za-z0-9+/]+=*"));
        Cipher server = Cipher.getInstance("DES/ECB/PKCS5Padding");
        server.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
        assertEquals(request, new String(server.doFinal(java.util.Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
        JSONObject back = new JSONObject(Des.decryptDES(sent, key));
        assertEquals("希望增加导出功能，谢谢！", new JSONObject(back.getString("data")).getString("info"));
    }

    /** The times the pages send and show: the login stamp from the server's time, lenient reading, the birthday. */
    @Test
    public void datesReadAndShown() {
        long t = Utils.getStringToDate("2024-03-05 09:07:02", "yyyy-MM-dd HH:mm:ss");
        assertEquals("20240305090702", Utils.getDateToString(t, "yyyyMMddHHmmss"));
        assertEquals("unpadded text", t - 2000, Utils.getStringToDate("2024-3-5 9:7", "yyyy-MM-dd HH:mm"));
        assertEquals("text that is no date", 0, Utils.getStringToDate("昨天", "yyyy-MM-dd"));
        String picked = 2000 + "-" + Utils.formatAA(3) + "-" + Utils.formatAA(5);
        assertEquals("2000年03月05日", Utils.getDateToString(Utils.getStringToDate(picked, "yyyy-MM-dd"), "yyyy年MM月dd日"));
    }

    /** An enterprise of the login reply that carries no failDesc is usable: its addresses are kept. */
    @Test
    public void enterpriseWithoutFailDesc() throws Exception {
        Obj_entp e = new Obj_entp(new JSONObject().put("entpId", "e1").put("entpName", "明远").put("qfyEntpAcctId", "QF1")
                .put("hyxAcct", "u1").put("prodContType", "1").put("hyxUrl", "http://127.0.0.1/hyx").put("tfPcUrl", "http://127.0.0.1/tfpc"));
        assertEquals("", e.getFailDesc());
        assertEquals("http://127.0.0.1/hyx", e.getHyxUrl());
        assertEquals("http://127.0.0.1/tfpc", e.getTfPcUrl());
    }

    /** A GET started without a network tells the listener that the caller sets after it. */
    @Test
    public void offlineGetReportsItsError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final boolean[] failed = {false};
        new HandlerNet("http://127.0.0.1:1/", RuntimeEnvironment.getApplication(), "").setcomlistener(new HandlerNet.OnComPlate() {
            public void complate(Object result) {
            }

            public void handlererror() {
                failed[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
    }
}
