package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    /** The first run shows the guide; its button ends it and asks for permissions, then login. */
    @Test
    public void firstRunGuideEndsInLogin() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(App.texts(main), App.texts(main).contains("[跳过]"));
        App.clickText(main, "跳过");
        App.clickText(main, "立即体验");
        assertEquals("guide removed", 1, ((ViewGroup) main.findViewById(R.id.root)).getChildCount());
        assertFalse(App.sp().appinfo.getBoolean("version1.0", true));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        App.grantRequested(main);
        PublicActivity login = App.waitPage("login");
        assertTrue("no upgrade offered", App.texts(login).endsWith("[登录][注册][v 1.0]"));
    }

    /** A newer version on the server is offered; declining it goes on to the login page. */
    @Test
    public void newVersionIsOffered() {
        App.server.setAppVersion("2.0", 0);
        final MainActivity main = startMain();
        App.grantRequested(main);
        App.until("upgrade offer", new Callable<Boolean>() {
            public Boolean call() {
                return App.texts(main).contains("[新版本通知][有新版本，敬请升级][升级][取消]");
            }
        });
        App.clickText(main, "取消");
        App.waitPage("login");
    }

    /** A refused permission and a missing network stop the start until they are there. */
    @Test
    public void permissionsAndNetworkAreChecked() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        startMain(controller);
        final MainActivity main = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        results[5] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(App.texts(main).contains("[警告][缺少必要权限，程序无法运行][重新授权][退出]"));
        App.clickText(main, "重新授权");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // back from the system settings without a network: asked again, then told to connect
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertNotSame("asked again", request, shadowOf(main).getLastRequestedPermission());
        App.grantRequested(main);
        assertTrue(App.texts(main).contains("[当前手机没有联网，我们无法为您服务][打开网络][退出应用]"));
        App.clickText(main, "打开网络");
        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.waitPage("login");
    }

    /**
     * Empty fields and a wrong password are refused; zhangsan chooses between his two
     * enterprises; logout from the settings comes back to the login page; the chosen enterprise
     * and, on the next start, the account are remembered.
     */
    @Test
    public void loginChoosesEnterpriseLogsOutAndRemembers() {
        PublicActivity login = App.start();
        App.type(login, R.id.login_password, "123456");
        assertEquals("a password without an account is cleared", "", text(login, R.id.login_password));
        assertFalse(login.findViewById(R.id.login_surebtn).isEnabled());
        App.type(login, R.id.login_username, App.USER);
        App.type(login, R.id.login_password, "654321");
        App.click(login, R.id.login_surebtn);
        App.until("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return App.toast().equals("账号或密码错误");
            }
        });
        App.type(login, R.id.login_password, App.PASSWORD);
        App.click(login, R.id.login_surebtn);
        PublicActivity sel = App.waitPage("select_entp");
        assertTrue(App.texts(sel), App.texts(sel).contains("[青禾科技][青禾贸易]"));
        App.clickText(sel, "青禾贸易");
        PublicActivity main = App.waitPage("main");
        assertEquals("1002", App.sp().live_entp.getEntpId());
        assertEquals("zhangsan_1002", App.sp().login.getAccount());

        App.clickText(main, "我的");
        App.click(main, R.id.mine_setting);
        PublicActivity setting = App.waitPage("setting");
        App.click(setting, R.id.setting_exit);
        App.clickText(setting, "退出");
        login = App.waitPage("login");
        assertTrue(App.sp().login == null && App.sp().list_entp.isEmpty());

        App.type(login, R.id.login_username, App.USER);
        App.type(login, R.id.login_password, App.PASSWORD);
        App.click(login, R.id.login_surebtn);
        App.waitPage("main");
        assertEquals("the enterprise chosen before", "1002", App.sp().live_entp.getEntpId());

        login = App.start();
        assertEquals(App.USER, text(login, R.id.login_username));
        assertEquals(App.PASSWORD, text(login, R.id.login_password));
        App.click(login, R.id.login_surebtn);
        App.waitPage("main");
    }

    /** A bad number is refused, the texted code is checked, the application is stored. */
    @Test
    public void registerWithTextedCode() {
        PublicActivity login = App.start();
        App.click(login, R.id.login_regist);
        final PublicActivity regist = App.waitPage("regist");
        App.type(regist, R.id.regist_phone, "1390000");
        App.click(regist, R.id.regist_code_btn);
        assertEquals("请输入正确的手机号码", App.toast());
        App.type(regist, R.id.regist_phone, "13900000009");
        App.click(regist, R.id.regist_code_btn);
        App.until("code texted", new Callable<Boolean>() {
            public Boolean call() {
                return App.toast().equals("验证码发送成功");
            }
        });
        String code = App.server.table("sms").get(0).optString("code");
        App.type(regist, R.id.regist_code, code.equals("0000") ? "1111" : "0000");
        App.type(regist, R.id.regist_name, "周八");
        App.type(regist, R.id.regist_comp, "青禾物流");
        App.click(regist, R.id.regist_surebtn);
        assertEquals("验证码错误", App.toast());
        App.type(regist, R.id.regist_code, code);
        App.click(regist, R.id.regist_surebtn);
        PublicActivity done = App.waitPage("regist_done");
        assertEquals("13900000009", App.server.table("registrations").get(0).optString("phone"));
        assertEquals("青禾物流", App.server.table("registrations").get(0).optString("compName"));
        App.click(done, R.id.regist_dong_btn);
        App.waitPage("login");
    }

    private static String text(PublicActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static MainActivity startMain() {
        return startMain(Robolectric.buildActivity(MainActivity.class));
    }

    private static MainActivity startMain(ActivityController<MainActivity> controller) {
        App.sp().getSharedPreferences(App.sp().getPackageName() + "_appinfo", 0).edit().putBoolean("version1.0", false).commit();
        return controller.setup().get();
    }
}
