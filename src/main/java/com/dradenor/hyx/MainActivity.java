/*
 * Runs the launch sequence. It reads server settings from a native string, shows a guide the first
 * time, requests runtime permissions and waits for a network. It then checks for an upgrade and,
 * after a short delay, opens the login screen. Control moves from onCreate (or onResume after the
 * settings page) through onRequestPermissionsResult to check_net, startapp, check_update and
 * handlernext, and alert buttons can branch off to settings, a download or exit. Results are
 * stored on the shared application object, and the fields filter, isstarted and cdtimer stop
 * repeated callbacks from registering, starting or scheduling twice.
 */
package com.dradenor.hyx;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library.guide.Guide;
import com.raltenex.library.internal.OnAlertClickListener;
import com.raltenex.sdk.common.Des;
import com.raltenex.sdk.common.HandlerImgSql;
import com.raltenex.sdk.common.HandlerNet_QF;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_system;
import com.dradenor.hyx.common.SourcePanel;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends Activity {

    // Used to load the 'native-lib' library on application startup.
    static {
        // Loaded in a static block so stringFromJNI is bound before onCreate calls it; if the
        // library cannot be loaded, initializing the class fails with an error.
        System.loadLibrary("native-lib");
    }

    /**
     * One request code serves both the permission request and the settings-page launch, and
     * onRequestPermissionsResult only acts on this value.
     */
    public static final int ACTION_CHECK_PERMISSION = 12;

    private SourcePanel sp;
    private RelativeLayout rootview;
    private boolean isshowwelcome = false;
    private int[] imgarr;
    /**
     * Calls check_net again whenever a connectivity broadcast reports an active Wi-Fi, cellular or
     * Ethernet network, or a connected active network before API 23. It is registered by check_net
     * itself and unregistered in onDestroy.
     */
    private BroadcastReceiver NetworkChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    // From API 23 the active network's transports are checked; null capabilities,
                    // as when no network is active, leave status false, so nothing happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Network network = manager.getActiveNetwork();
                        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                        boolean status = false;
                        if (networkCapabilities != null) {
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                // 联网状态
                                status = true;
                            }
                        }
                        if (status) {
                            check_net();
                        }
                    } else {
                        //如果系统版本小于Android M，那么就走以前的老方法吧。
                        NetworkInfo info = manager.getActiveNetworkInfo();
                        if (info != null && info.isConnected()) {
                            check_net();
                        }
                    }
                }
            }
        }
    };
    /**
     * Stays null until the receiver is first registered, so it also serves as the registered flag.
     */
    private IntentFilter filter = null;
    /**
     * Set when startapp first runs, so later connectivity events do not start the app a second
     * time.
     */
    private boolean isstarted = false;

    /**
     * All of these are requested together; denying any single one leads to the warning dialog in
     * onRequestPermissionsResult.
     */
    private String[] permission_arr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

    /**
     * Delay in milliseconds before handlernext leaves for the login screen.
     */
    private int showtime = 2000;
    private CountDownTimer cdtimer = null;
    /**
     * Upgrade endpoint, which a system property can override, and the key used both to encrypt the
     * request and to decrypt the reply in check_update.
     */
    private String version_url = System.getProperty("hyx.version_url", "http://203.0.113.10:9968/upgrade/pc"), version_key = "CHANGEME";//生产


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this launch only brought an existing task to the front, the activity closes itself,
        // so the screens already open stay on top instead of the welcome flow starting again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.welcome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String s : Build.SUPPORTED_ABIS) {
                System.out.println(s);
            }
        }
        rootview = findViewById(R.id.root);
        // The application object acts as a shared store; the values set on sp here are read by
        // other screens.
        sp = (SourcePanel) getApplication();

        // Debug is forced off here, so the debug branches below (the skip offset and the other
        // endpoint in check_update) are not taken.
        sp.isdebug = false;
        Utils.isdebug = sp.isdebug;
        sp.appinfo = getApplicationContext().getSharedPreferences(getPackageName() + "_appinfo", Activity.MODE_PRIVATE);

        // The native string must split into exactly six fields; any other count shows an
        // initialization alert and stops setup, leaving the activity on the welcome layout.
        String str = stringFromJNI();
        String[] temp = str.split("<raltenex>");

        if (temp.length != 6) {
            Utils_alert.shownoticeview(MainActivity.this, null, "初始化出差，应用可能无法使用", false, Gravity.CENTER, 0, "确定", null, false, null);
            return;
        }

        // Debug mode reads the second half of the fields: with six parts skip becomes 3, so
        // entries 3, 4 and 5 are used instead of 0, 1 and 2.
        int skip = 0;
        if (sp.isdebug) {
            skip = temp.length / 2;
        }
        sp.objSystem = new Obj_system();
        sp.objSystem.setQfy_server_url(temp[0 + skip]);
        sp.objSystem.setQfy_server_key(temp[1 + skip]);
        sp.objSystem.setKey(temp[2 + skip]);
        sp.objSystem.setHardware("Android");
        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        // If the package lookup fails, the error is only printed, and setup continues without a
        // version name or code.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            sp.objSystem.setVersion(info.versionName);
            sp.objSystem.setVersioncode(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The guide keeps appearing until its button stores false under this key, so it shows once
        // for each install's app data.
        isshowwelcome = sp.appinfo.getBoolean("version1.0", true);
        if (isshowwelcome) {
            imgarr = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
            final Guide guide = new Guide(MainActivity.this, imgarr, false, null, "跳过", true, null, "立即体验");
            // The guide's button may be null; in that case no listener is attached, and nothing
            // here moves on to the permission step.
            if (guide.btn != null) {
                guide.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.appinfo.edit();
                        editor.putBoolean("version1.0", false);
                        editor.apply();
                        // The guide is removed before the permission dialog appears. Before API
                        // 23, permissions are granted at install time, so the code goes straight
                        // to the network check.
                        rootview.removeView(guide);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(MainActivity.this, permission_arr, ACTION_CHECK_PERMISSION);
                        } else {
                            check_net();
                        }
                    }
                });
            }
            rootview.addView(guide);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, permission_arr, ACTION_CHECK_PERMISSION);
            } else {
                check_net();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is set when the user is sent to the app settings page. On return it is removed
        // first, with a synchronous commit, so later resumes do not request permissions again.
        Boolean bb = sp.appinfo.getBoolean("issettingback", false);
        if (bb) {
            SharedPreferences.Editor editor = sp.appinfo.edit();
            editor.remove("issettingback");
            editor.commit();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, permission_arr, ACTION_CHECK_PERMISSION);
            } else {
                check_net();
            }
        }
    }

    private void check_net() {
        // The connectivity receiver is registered only on the first call; later calls reuse the
        // same registration.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //监听的动作，网络状态的改变
            registerReceiver(NetworkChangeListener, filter);//注册监听
        }

        // When connected, the app starts only once for each activity instance. When offline, an
        // alert offers settings or exit, and the receiver calls back here once a network appears.
        if (Utils.isNetworkConnected(this)) {
            if (!isstarted) {
                isstarted = true;
                startapp();
            }
        } else {
            Utils_alert.shownoticeview(MainActivity.this, "", "当前手机没有联网，我们无法为您服务", false, Gravity.CENTER, 10, "打开网络", "退出应用", false, new OnAlertClickListener() {
                @Override
                public void OnClick(String tag) {
                    // The tag is the label of the tapped button, so these comparisons must match
                    // the labels passed to the alert just above.
                    if (tag.equals("打开网络")) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } else if (tag.equals("退出应用")) {
                        // Ends the whole process immediately rather than only finishing this
                        // activity.
                        System.exit(0);
                    }
                }
            });

        }
    }

    private void startapp() {


        Utils.println("Product Model: " + android.os.Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
        // With the usual /data data directory this gives /data/data/<package>/databases/. The
        // image and SQL handler built on that path is kept on sp.
        sp.data_path = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + this.getPackageName() + "/databases/";
        sp.handlerImgSql = new HandlerImgSql(sp.data_path);
        // Query suffix kept on sp; for a version name of 1.2 it reads
        // &version=1.2&sys=android&app=hyx.
        sp.p_par = "&version=" + sp.objSystem.getVersion() + "&sys=android&app=hyx";
        check_update();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACTION_CHECK_PERMISSION: {
                // A single entry that is not granted marks the whole request as failed. An empty
                // result array, as for an interrupted request, counts as granted and goes on to
                // check_net.
                Boolean isIssetting = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isIssetting = true;
                    }
                }
                if (isIssetting) {
                    Utils_alert.shownoticeview(MainActivity.this, "警告", "缺少必要权限，程序无法运行", false, Gravity.CENTER, 0, "重新授权", "退出", false, new OnAlertClickListener() {
                        @Override
                        public void OnClick(String tag) {
                            if (tag.equals("重新授权")) {//去设置
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                // The return from settings is picked up in onResume through the
                                // issettingback flag written next, not through a result callback.
                                startActivityForResult(intent, ACTION_CHECK_PERMISSION);

                                SharedPreferences.Editor editor = sp.appinfo.edit();
                                editor.putBoolean("issettingback", true);
                                editor.commit();

                            } else if (tag.equals("退出")) {
                                System.exit(0);//退出程序
                            }
                        }
                    });
                } else {
                    check_net();
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * 下一步处理
     */
    private void handlernext() {
        // A timer that already exists makes this return early, so the delayed jump to login
        // happens once even when several paths call it.
        if (cdtimer != null) {
            return;
        }
        cdtimer = new CountDownTimer(showtime, 1000) {//这里可以更换你的计时器。
            public void onTick(long millisUntilFinished) {

            }

            // Opens the shared public screen with kind set to login, then finishes this activity
            // so Back does not return to the welcome screen.
            public void onFinish() {

                Intent intent = new Intent();
                intent.putExtra("kind", "login");//进入登录页面
                intent.setClass(MainActivity.this, PublicActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }


    /**
     * 检测版本信息
     */
    private void check_update() {
        if (sp.isdebug) {
            version_url = "http://192.168.1.15:8070/upgrade/pc";//测试
            version_key = "CHANGEME";//测试
        }

        // The current time, formatted as local date and time, is sent with the app version and
        // product id.
        String times = Utils.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        final String str_par = "{\"version_check\": {\"version\": \"" + sp.objSystem.getVersion() + "\"," +
                "\"timestamp\": \"" + times + "\"," +
                "\"prodId\": \"" + sp.prodId + "\"," +
                "}}";
        Utils.println(str_par);

        String requestUrl = version_url;
        // The whole JSON is DES-encrypted with version_key and handed to the request helper with
        // the post method; the result field of the reply is decrypted with the same key.
        String url = Des.encryptDES(str_par, version_key);
        new HandlerNet_QF(requestUrl, this, "初始化中", new HandlerNet_QF.OnComPlate() {
            @Override
            public void complate(Object ob) {

                try {
                    // A failure while casting, decrypting or parsing anywhere in this block goes
                    // to the catch, which still moves on to login.
                    Map<String, Object> map = (Map<String, Object>) ob;
                    String content = (String) map.get("result");
                    String returnContentString = null;
                    returnContentString = Des.decryptDES(content, version_key);
                    Utils.println(returnContentString);
                    JSONObject jo = (JSONObject) new JSONTokener(returnContentString.toString()).nextValue();
                    String code = jo.getString("code");
                    // When the reply has newVersion, the package URL and version are stored and an
                    // upgrade prompt is shown. When isForce is 1, only the upgrade button is
                    // offered, so alertClickListener never reaches handlernext. Without newVersion
                    // the app goes on to login.
                    if (code.equals("_SUCCESS")) {
                        if (jo.has("newVersion")) { //弹窗更新提示
                            sp.appurl = jo.getString("pkgUrl");
                            sp.newversion = jo.getString("newVersion");
                            Boolean isforce = jo.getInt("isForce") == 1;
                            if (isforce) {
                                Utils_alert.shownoticeview(MainActivity.this, "停用通告", "该版本已经停止使用，请升级", true, Gravity.CENTER, 10, "升级", null, false, alertClickListener);

                            } else {
                                Utils_alert.shownoticeview(MainActivity.this, "新版本通知", "有新版本，敬请升级", true, Gravity.CENTER, 10, "升级", "取消", false, alertClickListener);
                            }

                        } else {
                            handlernext();
                        }
                    } else {//弹窗提示信息
                        String descr = "未知错误";
                        if (jo.has("descr")) {
                            descr = jo.getString("descr");
                        }
                        Utils_alert.shownoticeview(MainActivity.this, null, descr, false, Gravity.LEFT, 10, "确定", null, false, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handlernext();
                }
            }

            @Override
            public void handlererror() {
                // A network failure does not stop the app; it still goes on to login.
                handlernext();
                Utils.println("-------------error---------");
            }
        }, "post", url);
    }

    /**
     * Handles both upgrade prompts: upgrading downloads from the sp.appurl stored from the reply,
     * and cancelling goes on to login.
     */
    private OnAlertClickListener alertClickListener = new OnAlertClickListener() {
        @Override
        public void OnClick(String tag) {
            if (tag.equals("升级")) {
                Utils_alert.handler_download(MainActivity.this, sp.appurl);
            } else if (tag.equals("取消")) {
                handlernext();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregistering throws when the receiver was never registered, as when
            // onCreate returned early or check_net never ran.
            unregisterReceiver(NetworkChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }


    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();
}
