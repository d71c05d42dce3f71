package com.dradenor.hyx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.server.HyxServer;
import com.raltenex.library_tel.service.QF_service;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user does, under Robolectric, against the replacement server in stubs/:
 * starts the activities the app starts, keeps their back stack, and reads what the screen shows.
 */
public class App {
    public static final String USER = "zhangsan", PASSWORD = "123456";

    public static HyxServer server;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** A fresh server for each test, with the settings pointing the app at it. */
    public static HyxServer startServer() throws Exception {
        stack.clear();
        forgetStatics();
        server = HyxServer.startForApp();
        System.setProperty("amap.latitude", "39.9087");
        System.setProperty("amap.longitude", "116.3975");
        System.setProperty("amap.address", "北京市东城区东长安街1号");
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Drops what an earlier test left in static fields and this one would trip on: the shared
     * alert and progress dialogs (dismissing them throws, their windows are gone) and the folders
     * FileProvider cached for that test. Call it in @Before.
     */
    public static void forgetStatics() throws Exception {
        com.raltenex.library.common.Utils_alert.ad = null;
        com.raltenex.library.common.Utils_alert.dialog = null;
        for (Object[] f : new Object[][]{{PublicActivity.class, "mProgressDialog"},
                {com.raltenex.sdk.common.Utils.class, "loadingdialog"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static SourcePanel sp() {
        return (SourcePanel) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; background requests run meanwhile. */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            sync();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what + "; screen: " + (stack.isEmpty() ? "" : texts(top())));
    }

    /** Lets queued work and requests in flight finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            sync();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's clock moves on with the real one, so its timers fire. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
    }

    /** Launches what the app started and drops the pages it finished, resuming the one below. */
    @SuppressWarnings("unchecked")
    public static void sync() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    if (!stack.isEmpty() && !top().isFinishing()) {
                        stack.get(stack.size() - 1).pause();
                    }
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    c.pause().stop().destroy();
                    if (i == stack.size() && i > 0) {
                        stack.get(i - 1).resume();
                    }
                    changed = true;
                }
            }
        }
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the app at its launcher with the first-run guide already seen, up to the login page. */
    public static PublicActivity start() {
        sp().getSharedPreferences(sp().getPackageName() + "_appinfo", Activity.MODE_PRIVATE).edit()
                .putBoolean("version1.0", false).commit();
        return launch();
    }

    /** Starts MainActivity with every permission granted and waits for the login page. */
    public static PublicActivity launch() {
        // 宿主的服务绑定：绑定 QF_service 时交出它真实的 binder
        QF_service service = Robolectric.buildService(QF_service.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), QF_service.class), service.onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = (MainActivity) top();
        // 系统的权限请求结果交回给页面
        grantRequested(main);
        return waitPage("login");
    }

    public static void grantRequested(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Waits until the top page is a PublicActivity of the given kind. */
    public static PublicActivity waitPage(final String kind) {
        until("page " + kind, new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof PublicActivity && !top().isFinishing()
                        && kind.equals(top().getIntent().getStringExtra("kind"));
            }
        });
        return (PublicActivity) top();
    }

    /** Logs in through the login page; with several enterprises the first one is chosen. */
    public static PublicActivity login(String user, String password) {
        PublicActivity page = start();
        type(page, R.id.login_username, user);
        type(page, R.id.login_password, password);
        click(page, R.id.login_surebtn);
        until("main page or enterprise choice", new Callable<Boolean>() {
            public Boolean call() {
                String kind = top().getIntent().getStringExtra("kind");
                return "main".equals(kind) || "select_entp".equals(kind);
            }
        });
        if ("select_entp".equals(top().getIntent().getStringExtra("kind"))) {
            clickText(top(), sp().list_entp.get(0).getEntpName());
        }
        return waitPage("main");
    }

    public static PublicActivity login() {
        return login(USER, PASSWORD);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view as a user would; it must be shown. */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("view shown: " + a.getResources().getResourceEntryName(id), v != null && v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sync();
    }

    /** Taps the shown view with this text, on the page or in the dialog on top. */
    public static void clickText(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            root = d.getWindow().getDecorView();
        }
        View v = findText(root, text);
        if (v == null && root != a.getWindow().getDecorView()) {
            v = findText(a.getWindow().getDecorView(), text);
        }
        assertTrue("shown: " + text + " in " + texts(a), v != null);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sync();
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Waits until the page or the dialog on top shows this text. */
    public static void waitText(final Activity a, final String text) {
        until(text, new Callable<Boolean>() {
            public Boolean call() {
                return texts(a).contains(text);
            }
        });
    }

    /** Taps the list row that shows this text, as a finger on the row does. */
    public static void row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("row " + text + " in " + texts(a), v != null);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
        sync();
    }

    /** The shown text view whose text contains this text. */
    public static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The row the server stored in a table whose field has this value. */
    public static JSONObject stored(String table, String field, String value) {
        for (JSONObject o : server.table(table)) {
            if (value.equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    /** The texts the screen shows, with the dialog on top. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append(" | dialog:");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Draws the window into a PNG file. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
