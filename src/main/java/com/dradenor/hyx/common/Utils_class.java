/*
 * Static helpers that read the device call log, make encrypted JSON requests to the app's service
 * URL, load avatar images and place phone calls. Most server methods build an {"action", "data"}
 * envelope and send it through handlerdata. handlerdata encrypts the envelope with the system key,
 * decrypts the reply and hands a JSONObject to a Handlerresult callback. Each wrapper then shows a
 * toast on result 1 or an alert dialog otherwise, and runs its own callback. Calls go through
 * showtoucher and handler_call, which pick either a SIP call-out after a remote check and an
 * optional balance query, or a native dial. The private static _phone field is the only mutable
 * state the class shares between these methods.
 */
package com.dradenor.hyx.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.raltenex.library.common.Utils_alert;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.common.Utils_voip_sdk;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.sdk.common.Des;
import com.raltenex.sdk.common.FQReceiveThread_new;
import com.raltenex.sdk.common.HandlerNet_FQ;
import com.raltenex.sdk.common.HandlerNet_QF;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.obj.Obj_toucher;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static members. The class keeps no per-instance data, and callers pass the Context
 * and SourcePanel into each method.
 */
public class Utils_class {

    /**
     * Returns up to 50 call-log entries whose number exactly equals phoneNum, with the newest
     * first. Each entry keeps the raw type code, the date in epoch milliseconds and the duration
     * in seconds, with no formatting. Only SecurityException is caught, so a missing call-log
     * permission yields an empty list.
     */
    public static ArrayList<Obj_call_history> getCHList(Context context, ContentResolver resolver, String phoneNum) {
        ArrayList<Obj_call_history> chlist = new ArrayList<>();
        try {
            // The selection "number=?" with phoneNum as its argument matches the stored NUMBER
            // column exactly. A number saved with different spacing or a country prefix will not
            // match. DEFAULT_SORT_ORDER returns the rows by date, newest first.
            Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,// 系统方式获取通讯记录
                    new String[]{CallLog.Calls.CACHED_NAME// 通话记录的联系人
                            , CallLog.Calls.NUMBER// 通话记录的电话号码
                            , CallLog.Calls.TYPE// 通话类型
                            , CallLog.Calls.DATE// 通话时间
                            , CallLog.Calls.DURATION}, CallLog.Calls.NUMBER + "=?", new String[]{phoneNum},// 手机号码
                    CallLog.Calls.DEFAULT_SORT_ORDER);// 按照时间逆序排列，最近打的在最前
            // 获取候cursor中的字段，如果没有数据，游标的位置在-1
            int i = 0;
            // On an empty cursor, moveToFirst leaves the cursor after the last row, so isAfterLast
            // is true at once and the loop body never runs.
            cursor.moveToFirst();
            // The counter stops the loop after 50 rows even if the cursor holds more.
            while (cursor.isAfterLast() == false & i < 50) {
                Obj_call_history obj_call_history = new Obj_call_history();
                obj_call_history.setCh_name(cursor.getString(0));

                obj_call_history.setCh_num(cursor.getString(1));
                obj_call_history.setCh_type(cursor.getInt(2));
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(Long.parseLong(cursor.getString(3)));
                // The date is stored as the raw long from column 3, so callers do their own
                // formatting.
                obj_call_history.setCh_time_date(cursor.getLong(3));
                obj_call_history.setCh_len(cursor.getInt(4));

                chlist.add(obj_call_history);
                i = i + 1;
                cursor.moveToNext();
            }
        } catch (SecurityException e) {

        }
        // If the query throws SecurityException before any row is read, this returns the empty
        // list created at the start.
        return chlist;
    }

    /**
     * Builds one plain-text report of the 50 most recent call-log rows, with no filter. The report
     * is an empty string when there are no rows, when the query returns null, or when reading the
     * call log raises SecurityException.
     */
    public static String getCallHistoryList(ContentResolver cr) {
        String str = "";

        try {

            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,// 系统方式获取通讯记录

                    new String[]{CallLog.Calls.CACHED_NAME// 通话记录的联系人

                            , CallLog.Calls.NUMBER// 通话记录的电话号码

                            , CallLog.Calls.TYPE// 通话类型

                            , CallLog.Calls.DATE// 通话时间
                            ,

                            CallLog.Calls.DURATION},

                    null,

                    null,

                    CallLog.Calls.DEFAULT_SORT_ORDER);// 按照时间逆序排列，最近打的在最前

            // The null check and the count check together keep the string empty when the provider
            // returns nothing to read.
            if (cursor != null && cursor.getCount() > 0) {
                // 获取候cursor中的字段，如果没有数据，游标的位置在-1

                String name = "";

                String number = "";

                String type = "";

                String duration = "";

                String time = "";
                int i = 0;
                // The for-header moves the cursor, and i caps the output at 50 entries, as in
                // getCHList.
                for (cursor.moveToFirst(); cursor.isAfterLast() == false & i < 50; cursor.moveToNext()) {
                    name = cursor.getString(0);

                    number = cursor.getString(1);

                    // The type code maps to 呼入 for incoming, 呼出 for outgoing and 未接 for missed.
                    // Any other code, such as voicemail or rejected, leaves the label empty.
                    int calltype = Integer.parseInt(cursor.getString(2));// 通话类型的判断

                    if (calltype == CallLog.Calls.INCOMING_TYPE) {
                        type = "呼入";



                    } else if (calltype == CallLog.Calls.OUTGOING_TYPE) {
                        type = "呼出";

                    } else if (calltype == CallLog.Calls.MISSED_TYPE) {
                        type = "未接";

                    } else {
                        type = "";
                    }

                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // Column 3 holds epoch milliseconds. It is formatted in the device's default
                    // time zone as "yyyy-MM-dd HH:mm:ss".
                    Date date = new Date(Long.parseLong(cursor.getString(3)));

                    time = sfd.format(date);

                    // Column 4 is the duration in whole seconds.
                    int len = Integer.parseInt(cursor.getString(4));

                    // The duration splits into minutes and seconds; for example, 125 seconds gives
                    // 2分5秒.
                    duration = (len / 60) + "分" + (len % 60) + "秒";

                    // Each row adds one line of labelled fields followed by a dashed separator
                    // line. The result is built by repeated string concatenation.
                    str += "类型：" + type + ", 称呼：" + name + ", 号码：" + number + ", 通话时长：" + duration + ", 时间:" + time + "\n---------------------\n";

                    i = i + 1;
                }

            }

        } catch (SecurityException securityException) {


        }
        // This is the empty string unless at least one row was formatted.
        return str;
    }

    /**
     * Sends one request and returns the parsed reply through callback. data is logged in plain
     * text, then encrypted with sp.objSystem's key and posted to the service URL, with tip passed
     * to HandlerNet_QF. On success, the "result" entry of the reply map is decrypted with the same
     * key and parsed as a JSON object. On failure, the callback receives a synthetic reply with
     * result -1, so callers can treat both paths the same way.
     */
    public static void handlerdata(Context context, SourcePanel sp, String data, String tip, Handlerresult callback) {
        Utils.println(data);
        // The request body is the encrypted form of the whole envelope string, so the server must
        // use the same key to read it.
        new HandlerNet_QF(sp.objSystem.getService_url(), context, tip,
                new HandlerNet_QF.OnComPlate() {
                    @Override
                    public void complate(Object result) {
                        // Any failure in the steps below, such as a missing "result" entry, a
                        // failed decryption or a reply that is not a JSON object, is swallowed. In
                        // that case the callback is simply not called.
                        try {
                            Map<String, Object> map = (Map<String, Object>) result;
                            String str_result = (String) map.get("result");
                            str_result = Des.decryptDES(str_result, sp.objSystem.getKey());
                            JSONTokener jsonTokener = new JSONTokener(str_result.toString());
                            Utils.println(jsonTokener);
                            // nextValue returns whatever JSON value comes first. A reply that
                            // starts with an array would fail this cast and fall into the silent
                            // catch.
                            JSONObject json_object = (JSONObject) jsonTokener.nextValue();
                            if (callback != null) {
                                callback.complate(json_object);
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void handlererror() {
                        try {
                            // The synthetic reply {"result": -1, "msg": 连接服务器失败} makes each
                            // wrapper take its non-success branch. For example, Handler_work_del
                            // would then show this message in its alert dialog.
                            JSONObject json_object = new JSONObject();
                            json_object.put("result", -1);
                            json_object.put("msg", "连接服务器失败");
                            if (callback != null) {
                                callback.complate(json_object);
                            }
                        } catch (Exception e) {

                        }
                        Utils.println("-------------error---------");
                    }
                }, "post", Des.encryptDES(data, sp.objSystem.getKey()));
    }

    /**
     * Builds the storage key for a file from its type and the login's company id. Type 2 is
     * prefixed with the add time formatted as yyMMdd, type 0 with "_img" and type 1 with "_video".
     * For example, type 0 with comid c1 and fileid f9 gives "_img/c1/f9". Any other type returns
     * an empty key.
     */
    public static String getObjectKey(SourcePanel sp, Obj_File file) {
        if (file.getFile_type() == 2) {
            return Utils.getDateToString(file.getAddtime(), "yyMMdd") + "/" + sp.login.getComid() + "/" + file.getFileid();
        } else if (file.getFile_type() == 0) {
            return "_img/" + sp.login.getComid() + "/" + file.getFileid();
        } else if (file.getFile_type() == 1) {
            return "_video/" + sp.login.getComid() + "/" + file.getFileid();
        }
        // Reached only for file types other than 0, 1 and 2.
        return "";
    }

    /**
     * Shows a circular avatar fetched by FQReceiveThread_new when objectKey and imgurl are both
     * non-empty. Otherwise it shows the bundled default avatar drawable at once.
     */
    public static void Handler_avatar(Context context, String objectKey, ImageView iv_avatar, String imgurl) {
        if (iv_avatar != null && !iv_avatar.equals("") && imgurl != null && !imgurl.equals("") && objectKey != null && !objectKey.equals("")) {
            // The no-argument Handler binds to the Looper of the calling thread. This method must
            // therefore run on a thread with a Looper, normally the UI thread, and the image is
            // then applied on that thread.
            new FQReceiveThread_new(imgurl, objectKey, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only message code 1, carrying the downloaded bytes in msg.obj, is acted on;
                    // other codes are ignored.
                    switch (msg.what) {
                        case 1:
                            byte[] imd = (byte[]) msg.obj;
                            // Empty or undecodable bytes leave whatever image the view already
                            // shows.
                            if (imd == null || imd.length == 0) {
                                return;
                            }
                            Bitmap imgbit = BitmapFactory.decodeByteArray(imd, 0, imd.length);
                            if (imgbit == null) {
                                return;
                            }
                            if (iv_avatar == null) {
                                imgbit.recycle();
                                return;
                            }
                            iv_avatar.setBackgroundResource(0);
                            // A radius of half the width crops a square image into a full circle.
                            iv_avatar.setImageBitmap(Utils_Image.getcirclerect(imgbit, imgbit.getWidth() / 2));
                            iv_avatar.destroyDrawingCache();

                            break;
                    }
                }
            }).start();
        } else {
            // The fallback path uses iv_avatar directly, so callers must pass a non-null view.
            iv_avatar.setBackgroundResource(0);
            iv_avatar.setImageBitmap(Utils_Image.getBitFromdrawable(context.getResources().getDrawable(R.drawable.avatar)));
            iv_avatar.destroyDrawingCache();
        }
    }

    /**
     * 删除操作
     */
    public static void Handler_work_del(Context context, SourcePanel sp, int type, String targetid, Handler_result callback) {
        // Asks the server to delete the target named by type and targetid for the logged-in user
        // and company. On result 1 it shows the server's msg, or 删除成功, as a toast and runs
        // callback. On any other result it shows the msg, or 未知错误, in an alert dialog and does not
        // run callback.
        JSONObject josd = new JSONObject();

        try {
            josd.put("action", "handler_del");
            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());
            json_data.put("type", type);
            json_data.put("targetid", targetid);


            // The inner data object is stored as a JSON string rather than a nested object, so the
            // server parses it a second time.
            josd.put("data", json_data.toString());
            handlerdata(context, sp, josd.toString(), "正在删除", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        // getInt throws if "result" is missing. The catch below then hides the
                        // outcome, with no toast and no callback.
                        if (result.getInt("result") == 1) {
                            String msg = "删除成功";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                            if (callback != null) {
                                callback.complate();
                            }

                        } else {
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            // Failures are shown in a modal notice with a single 确定 button rather
                            // than a toast.
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception err) {

        }
    }

    /**
     * 点赞操作
     */
    public static void Handler_work_zan(Context context, SourcePanel sp, int type, String targetid, Handler_result callback) {
        // Sends the add_love action for the target named by type and targetid. It follows the same
        // reply handling as Handler_work_del: a toast and callback on result 1, and an alert
        // without callback otherwise.
        JSONObject josd = new JSONObject();

        try {
            josd.put("action", "add_love");
            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());
            json_data.put("type", type);
            json_data.put("targetid", targetid);

            josd.put("data", json_data.toString());
            handlerdata(context, sp, josd.toString(), "正在提交", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (result.getInt("result") == 1) {
                            String msg = "操作成功";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                            if (callback != null) {
                                callback.complate();
                            }


                        } else {
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception err) {

        }
    }

    /**
     * 关注操作
     */
    public static void Handler_work_gz(Context context, SourcePanel sp, String friendid, Handler_result callback) {
        // Sends the handler_attention action for friendid. On success it does not call callback at
        // once; it reloads the follow list first.
        JSONObject josd = new JSONObject();

        try {
            josd.put("action", "handler_attention");
            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());
            json_data.put("friendid", friendid);

            josd.put("data", json_data.toString());
            handlerdata(context, sp, josd.toString(), "正在提交", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (result.getInt("result") == 1) {
                            String msg = "操作成功";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }

                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                            // Handler_friend refreshes sp.friendarr and then runs callback. A
                            // caller's callback therefore sees the updated follow list, or the old
                            // list if the reload fails.
                            Handler_friend(context, sp, callback);
                        } else {
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception err) {

        }
    }

    /**
     * A completion signal that carries no data. It is run only on the success paths of the
     * wrappers, except in Handler_friend, where it always runs.
     */
    public interface Handler_result {
        void complate();
    }

    /**
     * A completion signal with loosely typed arguments. Check_power passes the power value and
     * get_sip_timelen passes a status code in args[0].
     */
    public interface Handler_arg_result {
        void complate(Object... args);
    }

    /**
     * Replaces sp.friendarr with the fdid values from the get_attention reply. callback runs
     * whether the request succeeds or not, but only once the reply or the synthetic error has
     * arrived.
     */
    public static void Handler_friend(Context context, SourcePanel sp, Handler_result callback) {

        JSONObject josd = new JSONObject();


        try {
            josd.put("action", "get_attention");

            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());

            josd.put("data", json_data.toString());
            handlerdata(context, sp, josd.toString(), "", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (result.getInt("result") == 1) {

                            JSONArray json_arr = result.getJSONArray("data");
                            // The list is cleared only after result 1 is confirmed, so a failed
                            // request keeps the previous follow list. A malformed entry part way
                            // through, however, leaves the list holding only the ids read before
                            // it.
                            sp.friendarr.clear();
                            for (int i = 0; i < json_arr.length(); i++) {
                                JSONObject json_object = json_arr.getJSONObject(i);
                                sp.friendarr.add(json_object.getString("fdid"));
                            }

                        }

                    } catch (Exception err) {

                    } finally {

                        // The finally block guarantees the callback on every reply that reaches
                        // this handler, including the -1 error reply from handlerdata.
                        if (callback != null) {
                            callback.complate();
                        }

                    }


                }
            });
        } catch (Exception err) {

        }
    }

    /**
     * Shares the target named by type and targetid, with its title and content, to friendid. On
     * success it shows 分享成功, or the server's msg, and runs callback; otherwise it shows an alert.
     */
    public static void Handler_share(Context context, SourcePanel sp, int type, String friendid, String targetid, String target_title, String target_content, Handler_result callback) {
        JSONObject josd = new JSONObject();


        try {
            josd.put("action", "handler_share");
            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());
            json_data.put("type", type);
            json_data.put("targetid", targetid);
            json_data.put("friendid", friendid);
            json_data.put("target_title", target_title);
            json_data.put("target_content", target_content);

            josd.put("data", json_data.toString());

            handlerdata(context, sp, josd.toString(), "正在提交", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (result.getInt("result") == 1) {
                            String msg = "分享成功";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                            if (callback != null) {
                                callback.complate();
                            }


                        } else {
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception err) {


        }
    }

    /**
     * Sends the join_public action with cstid as customerid. The reply is handled like the other
     * wrappers: a toast and callback on result 1, and an alert otherwise.
     */
    public static void Handler_ghqh(final Context context, SourcePanel sp, String cstid, Handler_result callback) {
        JSONObject josd = new JSONObject();
        try {
            josd.put("action", "join_public");
            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());
            json_data.put("customerid", cstid);
            josd.put("data", json_data.toString());

            handlerdata(context, sp, josd.toString(), "正在提交数据", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (result.getInt("result") == 1) {
                            String msg = "操作成功";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                            if (callback != null) {
                                callback.complate();
                            }


                        } else {
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception err) {

        }
    }


    /**
     * Receives the parsed or synthetic reply object from handlerdata.
     */
    public interface Handlerresult {
        void complate(JSONObject result);
    }

    /**
     * Asks the server for the current user's power over customer cstid and passes it to callback
     * as args[0]. A non-success reply shows an alert and does not call callback.
     */
    public static void Check_power(Context context, SourcePanel sp, String cstid, Handler_arg_result callback) {
        JSONObject josd = new JSONObject();

        try {
            josd.put("action", "check_power");

            JSONObject json_data = new JSONObject();
            json_data.put("userid", sp.login.getAccount());
            json_data.put("compid", sp.login.getComid());
            json_data.put("cstid", cstid);

            josd.put("data", json_data.toString());
            handlerdata(context, sp, josd.toString(), "正在检查权限", new Handlerresult() {
                @Override
                public void complate(JSONObject result) {
                    try {
                        if (result.getInt("result") == 1) {

                            JSONObject json_object = result.getJSONObject("data");

                            // If the data object has no "power" entry, 0 is passed instead. A
                            // missing "data" object, by contrast, throws and is swallowed.
                            int power = 0;
                            if (json_object.has("power")) {
                                power = json_object.getInt("power");

                            }
                            if (callback != null) {

                                // The int is boxed, so callers read args[0] as an Integer.
                                callback.complate(power);
                            }
                        } else {
                            String msg = "未知错误";
                            if (result.has("msg")) {
                                msg = result.getString("msg");

                            }
                            Utils_alert.shownoticeview(context, null, msg, false, Gravity.LEFT, 10f, "确定", null, false, null);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception err) {

        }
    }

    /**
     * Dials at once when the list holds exactly one contact with exactly one non-empty number. In
     * every other case it shows a dialog listing each contact's name and numbers, where tapping a
     * number row dials it through handler_call. Both phone getters are compared with equals, so
     * they must not return null.
     */
    public static void showtoucher(Context context, SourcePanel sp, ArrayList<Obj_toucher> list) {
        // A single contact with both numbers set, or with neither, falls through to the dialog so
        // the user can see or choose.
        if (list.size() == 1) {
            Obj_toucher obj_toucher = list.get(0);
            if (!obj_toucher.getTel_usual().equals("") && obj_toucher.getTel_double().equals("")) {
                //call
                handler_call(context, sp, obj_toucher.getTel_usual());
                return;

            } else if (obj_toucher.getTel_usual().equals("") && !obj_toucher.getTel_double().equals("")) {
                handler_call(context, sp, obj_toucher.getTel_double());
                return;
            }
        }

        // The dialog content is a ScrollView wrapping one vertical LinearLayout, so long lists
        // scroll inside the dialog.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        ScrollView main_scrollview = new ScrollView(context);
        main_scrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(main_scrollview);
        LinearLayout main_liner = new LinearLayout(context);
        main_liner.setBackgroundResource(R.drawable.roundrect_box_white);
        main_liner.setOrientation(LinearLayout.VERTICAL);
        main_liner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        main_scrollview.addView(main_liner);
        // Each contact adds a name row, a 常用电话 row and, when present, a 备用电话 row. A divider
        // follows every contact except the last.
        for (int i = 0; i < list.size(); i++) {
            Obj_toucher obj_toucher = list.get(i);
            TextView tv_name = new TextView(context);
            tv_name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_name.setTextColor(0xFF333333);
            tv_name.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 20), 0, Utils.dp2px(context, 20));
            main_liner.addView(tv_name);
            tv_name.setText(obj_toucher.getName());


            LinearLayout liner_ysdh = new LinearLayout(context);
            liner_ysdh.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            liner_ysdh.setPadding(Utils.dp2px(context, 10), 0, 0, Utils.dp2px(context, 10));
            liner_ysdh.setOrientation(LinearLayout.HORIZONTAL);
            liner_ysdh.setGravity(Gravity.CENTER_VERTICAL);
            main_liner.addView(liner_ysdh);
            TextView tv_ysdhtext = new TextView(context);
            tv_ysdhtext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_ysdhtext.setTextColor(0xFF808080);
            tv_ysdhtext.setTextSize(10);
            tv_ysdhtext.setText("常用电话");
            liner_ysdh.addView(tv_ysdhtext);
            // The 常用电话 label is always added, but the masked number and the click handler only
            // when the number is non-empty. Utils.handler_phonenum_hide gets sp.isHidden to decide
            // how the number is shown.
            if (!obj_toucher.getTel_usual().equals("")) {
                TextView tv_ysdh = new TextView(context);
                tv_ysdh.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_ysdh.setTextColor(0xFF333333);
                tv_ysdh.setText(Utils.handler_phonenum_hide(obj_toucher.getTel_usual(), sp.isHidden));
                tv_ysdh.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
                liner_ysdh.addView(tv_ysdh);
                liner_ysdh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        handler_call(context, sp, obj_toucher.getTel_usual());

                    }
                });
            }
            // The whole 备用电话 row, label included, is added only when that number is non-empty.
            if (!obj_toucher.getTel_double().equals("")) {
                LinearLayout liner_bydh = new LinearLayout(context);
                liner_bydh.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                liner_bydh.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), 0, Utils.dp2px(context, 20));
                liner_bydh.setOrientation(LinearLayout.HORIZONTAL);
                liner_bydh.setGravity(Gravity.CENTER_VERTICAL);
                main_liner.addView(liner_bydh);
                liner_bydh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        handler_call(context, sp, obj_toucher.getTel_double());

                    }
                });
                TextView tv_bydhtext = new TextView(context);
                tv_bydhtext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_bydhtext.setTextColor(0xFF808080);
                tv_bydhtext.setTextSize(10);
                tv_bydhtext.setText("备用电话");
                liner_bydh.addView(tv_bydhtext);
                TextView tv_bydh = new TextView(context);
                tv_bydh.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv_bydh.setTextColor(0xFF333333);
                tv_bydh.setText(Utils.handler_phonenum_hide(obj_toucher.getTel_double(), sp.isHidden));
                tv_bydh.setPadding(Utils.dp2px(context, 10), 0, 0, 0);
                liner_bydh.addView(tv_bydh);

            }

            // The check skips the divider after the final contact.
            if (i < list.size() - 1) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(context, 1)));
                imageView.setBackgroundColor(0xFFE6E6E6);
                main_liner.addView(imageView);
            }
        }


        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); //获取对话框窗口的属性
        // The dialog width is the screen width minus 40dp, which leaves a 20dp margin on each
        // side.
        layoutParams.width = Utils.getScreenWidth(context) - Utils.dp2px(context, 40);  //宽度为屏幕宽度减去边距
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Holds the normalized number between checks and dialing. The async callbacks in handler_call
     * read this field when they run, so a later call to either dial method changes the number
     * those callbacks use.
     */
    private static String _phone = "";

    /**
     * Normalizes phone and starts a native ACTION_CALL intent for it. The number must not be null,
     * since replaceAll is called on it directly.
     */
    public static void handler_localcall(Context context, String phone) {
        _phone = phone;
        // Dashes, carriage returns, newlines and spaces are removed; for example, "12-34 5\n"
        // becomes "12345".
        _phone = _phone.replaceAll("-", "");
        _phone = _phone.replaceAll("\r", "");
        _phone = _phone.replaceAll("\n", "");
        _phone = _phone.replaceAll(" ", "");
        // The literal text "null" is rejected as well, which covers values that were produced by
        // converting a null to a string.
        if (_phone.equals("") || _phone.equals(null) || _phone.equals("null")) {
            Toast.makeText(context, "空号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Numbers shorter than 3 characters are rejected, as are service codes that start with *
        // or #. For example, "#31" shows 号码格式错误.
        if (_phone.length() < 3 || _phone.startsWith("*") || _phone.startsWith("#")) {
            Toast.makeText(context, "号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        //首先要获取权限 已经申请权限之后，可以不用返回activity，否则需要写回调
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later, a missing CALL_PHONE permission triggers a request. The request
            // is asynchronous and the method goes on to dial straight away. The cast requires
            // context to be an Activity whenever the permission is missing.
            if (Utils.hasExternalStoragePermission(context, Manifest.permission.CALL_PHONE) == false) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 0);//去申请权限
            }
        }


        //直接拨打 需要在配置文件中增加权限Manifest.permission.CALL_PHONE
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + _phone));
        if (_phone.length() == 0) {
            Toast.makeText(context, "不能输入为空", Toast.LENGTH_LONG).show();
        } else {
            // Starting ACTION_CALL without the CALL_PHONE permission granted raises a
            // SecurityException, which this method does not catch.
            context.startActivity(it);
        }
    }

    /**
     * Normalizes and validates phone in the same way as handler_localcall. It then chooses a
     * route: a SIP call-out when a pjsip account exists and sp.sel_sip is set, otherwise a native
     * dial unless sp.isHidden disables calling.
     */
    public static void handler_call(Context context, SourcePanel sp, String phone) {
        _phone = phone;
        _phone = _phone.replaceAll("-", "");
        _phone = _phone.replaceAll("\r", "");
        _phone = _phone.replaceAll("\n", "");
        _phone = _phone.replaceAll(" ", "");
        if (_phone.equals("") || _phone.equals(null) || _phone.equals("null")) {
            Toast.makeText(context, "空号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (_phone.length() < 3 || _phone.startsWith("*") || _phone.startsWith("#")) {
            Toast.makeText(context, "号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        }



        // Both conditions are required. Either a missing account or no selected SIP line sends the
        // call to the native path below.
        if(Utils_pjsip.list_account.size()>0&&sp.sel_sip!=null)
        {
            // A remote check, given the company, account and the line's isHarass flag, decides
            // whether this number may be called. A null reply is reported as 防骚扰接口查询失败.
            Utils_voip_sdk.check_can_call(context, sp.objSystem.getCheck_p_url(), sp.login.getComid(), sp.login.getAccount(), sp.sel_sip.getIsHarass(), _phone, new Utils_voip_sdk.Handlerresult() {
                    @Override
                    public void complate(JSONObject result) {

                        if (result == null) {
                            Toast.makeText(context,"防骚扰接口查询失败",Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {


                            if (result.has("code"))
                            {
                                // Code "0" allows the call. A reply without any "code" entry does
                                // nothing at all.
                                if(result.getString("code").equals("0"))
                                {
                                    // Unbilled lines call out at once. Billed lines first query
                                    // the remaining balance through get_sip_timelen.
                                    if(!sp.sel_sip.isBill())
                                    {
                                        Utils_pjsip.handler_call_out(context, sp.sel_sip, _phone);
                                    }
                                    else
                                    {
                                        // get_sip_timelen runs callback only on some outcomes.
                                        // When it does not, this callback never runs, and
                                        // get_sip_timelen shows its own toast instead.
                                        get_sip_timelen(context, sp, new Handler_arg_result() {
                                            @Override
                                            public void complate(Object... args) {
                                                if(args!=null&&args.length>0)
                                                {
                                                    // args[0] arrives as a boxed Integer, whose hashCode
                                                    // is its value. complate(1) gives 1 and dials, while
                                                    // complate(0, false) gives 0 and shows the balance
                                                    // message.
                                                    if(args[0].hashCode()==1)
                                                    {
                                                        Utils_pjsip.handler_call_out(context, sp.sel_sip, _phone);
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(context,"您的余额已不足，不能在使用网络拨号",Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(context,"网络错误",Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });
                                    }

                                }
                                else
                                {
                                    // A refusal shows the server's desc, or the default 不能呼出.
                                    String desc = "不能呼出";
                                    if(result.has("desc"))
                                    {
                                        desc = result.getString("desc");

                                    }

                                    Toast.makeText(context,desc,Toast.LENGTH_LONG).show();

                                }

                            }





                        }
                        catch (Exception err)
                        {

                        }


                    }
                });



        }
        else
        {
            // Without a SIP route, a hidden-number mode forbids native dialing. Otherwise the raw
            // phone is passed on and handler_localcall normalizes it again.
            if (sp.isHidden) {
                Toast.makeText(context, "没有通话功能！", Toast.LENGTH_SHORT).show();
            } else {
                handler_localcall(context, phone);
            }
        }


    }


    /**
     * Queries the selected SIP line's call balance from sp.live_entp's URL, keyed by
     * sp.objSystem's qfy server key. It reports through callback with 1 when balCallCount is
     * positive, and with (0, false) when the reply code is not _SUCCESS. A zero or negative count
     * only shows a toast, and a network error only logs, so callback is not called in those cases.
     * sp.live_entp and sp.sel_sip must both be set.
     */
    public static void get_sip_timelen(Context context, SourcePanel sp, Handler_arg_result callback) {



        // The timestamp uses local time in "yyyy-MM-dd HH:mm:ss" format.
        String timestamp = Utils.getDateToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        // The request JSON is built by string concatenation, with each field value inserted as raw
        // text between quotes.
        String newdata = "{\"balanceQuery\": " +
                "{\"entpId\": \"" + sp.live_entp.getEntpId() + "\"," +
                "\"timestamp\": \"" + timestamp + "\"," +
                "\"qfyEntpAcctId\": \"" + sp.live_entp.getQfyEntpAcctId() + "\"," +
                "\"sipSvrCode\": \"" + sp.sel_sip.getSipSvrCode() + "\"," +
                "\"sipAccount\": \"" + sp.sel_sip.getSipAccount() + "\"," +
                "\"extraData\": \"" + sp.sel_sip.getExtraData() + "\"," +

                "}}";

        Utils.println(newdata);
        new HandlerNet_FQ(sp.live_entp.getTfPcUrl(), context, "", new HandlerNet_FQ.OnComPlate() {
            @Override
            public void complate(Object result) {
                ((PublicActivity) context).hidepro();
                // Unlike handlerdata, the "result" entry is parsed as-is, with no decryption. The
                // hidepro call before this block requires context to be a PublicActivity.
                try {
                    Map<String, Object> map = (Map<String, Object>) result;
                    String str_result = (String) map.get("result");
                    Utils.println(str_result);
                    JSONTokener jsonTokener = new JSONTokener(str_result.toString());
                    JSONObject json_object = (JSONObject) jsonTokener.nextValue();
                    // Only the exact code "_SUCCESS" counts as success. Any other value takes the
                    // descr branch.
                    if (json_object.getString("code").equals("_SUCCESS")) {
                        // A positive count means calls remain. For example, a balCallCount of 3
                        // yields complate(1).
                        if (json_object.getInt("balCallCount") > 0) {
                             if(callback!=null)
                             {
                                 callback.complate(1);

                             }
                        } else {
                            // The server's balCallDesc, when present, replaces this default text.
                            String msg ="您的余额已不足，不能在使用网络拨号";


                            if(json_object.has("balCallDesc"))
                            {
                                msg = json_object.getString("balCallDesc");

                            }
                            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();



                        }
                    } else {
                        ((PublicActivity) context).hidepro();
                        // The server's descr, when present, replaces 未知错误 as the toast text.
                        String msg = "未知错误";
                        if(json_object.has("descr"))
                        {
                            msg = json_object.getString("descr");
                        }
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                        if(callback!=null)
                        {
                            // The second argument is extra. handler_call reads only args[0], and
                            // its value 0 maps to the balance message there.
                            callback.complate(0,false);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void handlererror() {

                // The network error path only logs, so neither a toast nor the callback follows
                // it.
                Utils.println("-------------error---------");
            }
        }, newdata, sp.objSystem.getQfy_server_key(), "balanceQuery");

    }


    /**
     * Returns the value for key as a string, or an empty string when the key is missing, the value
     * is JSON null or the text "null", or any exception occurs.
     */
    public static String getStrByJson(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {


                // org.json's get never returns Java null; a JSON null comes back as
                // JSONObject.NULL, so this branch is not where such values are filtered.
                if (jsonObject.get(key) == null) {
                    return "";
                } else {
                    String value = jsonObject.getString(key);
                    // getString converts JSONObject.NULL to the text "null", and this check turns
                    // that into an empty string. A number such as 5 comes back converted as "5".
                    if (value == null || value.equals(null) || value.equals("") || value.equals("null")) {
                        return "";
                    }
                    else
                    {
                        return value;
                    }
                }


            }
            // A missing key and a failing lookup both give the empty string, so callers cannot
            // tell these apart from a stored empty value.
            return "";
        } catch (Exception err) {
            return "";
        }


    }

}
