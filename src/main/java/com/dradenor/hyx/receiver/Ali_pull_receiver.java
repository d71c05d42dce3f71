/*
 * Turns push-service messages into app broadcasts or system notifications, and logs all other push
 * callbacks. onMessage parses the message body as JSON into an Obj_notification. Types 100, 101
 * and 102 become app broadcasts and stop there. Any other message gets sound and vibration
 * defaults from the "_appinfo" preferences, limited by an optional quiet-hours window. It then
 * posts a notification that opens PullActivity. The static counter notifyid is shared across calls
 * and serves as both the notification id and the PendingIntent request code.
 */
package com.dradenor.hyx.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.dradenor.hyx.PullActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;
import com.dradenor.hyx.obj.Obj_notification;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class Ali_pull_receiver extends MessageReceiver{

    public static final String REC_TAG = "receiver";
    /**
     * Goes up by one after each posted notification, so a new notification never replaces an older
     * one. With FLAG_UPDATE_CURRENT, a distinct request code also stops one notification's extras
     * from overwriting another's. It starts at 0 again whenever the process restarts.
     */
    private static int notifyid = 0;
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only logs; the push SDK's own notifications are not changed here.
        Utils.println("MyMessageReceiver Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i(REC_TAG, "收到一条推送通知 ： " + title);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Utils.println("MyMessageReceiver onMessage, messageId: " + cPushMessage.getMessageId() + ", title: "
                + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());

        try {
            Obj_notification obj_notification = new Obj_notification();
            // The body must be a JSON object with the keys content, level, obj and type. getString
            // and get throw when a key is absent, and the outer catch then drops the whole message
            // without a trace.
            JSONObject object = new JSONObject(cPushMessage.getContent());

            obj_notification.setContent(object.getString("content"));
            obj_notification.setTitle(cPushMessage.getTitle());
            String temp = object.getString("level");
            // An empty level is left unset, but a non-numeric one throws NumberFormatException and
            // the message is dropped.
            if(!temp.equals("")){
                obj_notification.setLevel(Integer.parseInt(temp));
            }
            obj_notification.setObj(object.get("obj"));
            temp = object.getString("type");
            if(!temp.equals("")){
                int type = Integer.parseInt(temp);
                obj_notification.setType(type);
                // Control types only broadcast and return, so they never post a notification or
                // touch the unread count. Only type 102 carries the parsed object as an extra.
                if(type == 100){
                    Intent sendintent = new Intent();
                    sendintent.setAction("NOTIFICATION_SIP_EXIT");
                    context.sendBroadcast(sendintent);
                    return;
                }else if(type == 101){
                    Intent sendintent = new Intent();
                    sendintent.setAction("NOTIFICATION_SIP_EDIT");
                    context.sendBroadcast(sendintent);
                    return;
                }else if(type == 102){//退出通知
                    Intent sendintent = new Intent();
                    sendintent.setAction("NOTIFICATION_LOGIN_OUT");
                    sendintent.putExtra("notification",obj_notification);
                    context.sendBroadcast(sendintent);
                    return;
                }
            }
            // Bit mask passed to setDefaults; if it stays 0, the notification shows with no sound
            // or vibration.
            int isen = 0;
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context
                    .getPackageName() + "_appinfo", Context.MODE_PRIVATE);
            boolean sound = sharedPreferences.getBoolean("is_nt_sound", true);
            boolean vibration = sharedPreferences.getBoolean("is_nt_vibration", true);
            boolean un_disturb = sharedPreferences.getBoolean("un_disturb", false);
            // Both bounds are minutes since midnight; the defaults are 480 (08:00) and 1080
            // (18:00).
            int start = sharedPreferences.getInt("time_start", 8 * 60);
            int end = sharedPreferences.getInt("time_end", 18 * 60);
            if (un_disturb) {//开启免打扰
                Calendar calendar1 = Calendar.getInstance();
                int time = calendar1.get(Calendar.HOUR_OF_DAY) * 60 + calendar1.get(Calendar.MINUTE);
                // Plain window: alerts sound only outside it, and both ends count as quiet. For
                // example, with 480 and 1080, 07:30 (450) rings and 12:00 (720) is silent.
                if (start < end) {//开始时间小于结束时间
                    if (time < start || time > end) {
                        isen = isen | (vibration ? Notification.DEFAULT_VIBRATE : 0) | (sound ? Notification
                                .DEFAULT_SOUND : 0);
                    }
                } else if (start > end) {
                    if (time > end && time < start) {
                        isen = isen | (vibration ? Notification.DEFAULT_VIBRATE : 0) | (sound ? Notification
                                .DEFAULT_SOUND : 0);
                    }
                }
            } else {//未开启免打扰
                isen = isen | (vibration ? Notification.DEFAULT_VIBRATE : 0) | (sound ? Notification.DEFAULT_SOUND : 0);
            }
            // 消息类(打开 Work_msg 的类型)计入铃铛上的未读数
            int type = obj_notification.getType();
            // The cast needs the application object to be a SourcePanel; otherwise it throws and
            // the outer catch drops the message before it is shown.
            if (type == 3 || type == 4 || type == 7 || type == 8) {
                ((SourcePanel) context.getApplicationContext()).num_msg++;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With targetSdk 26 or above a notification must name an existing channel, or it is not
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every message; creating a channel whose id already exists does not add a
                // second channel.
                manager.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // PullActivity gets the parsed object plus kind "notification" so it can tell this
            // launch apart from others.
            Intent intent = new Intent();
            intent.putExtra("kind", "notification");
            intent.putExtra("notification", obj_notification);
            intent.setClass(context, PullActivity.class);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true)
                    .setLargeIcon(Utils_Image.getbitmapfromdraw(context, R.drawable.icon))
                    .setContentTitle(obj_notification.getTitle())
                    .setContentText(obj_notification.getContent())
                    .setContentIntent(PendingIntent.getActivity(context, notifyid, intent, PendingIntent
                            .FLAG_UPDATE_CURRENT))
                    .setDefaults(isen);
            // Posts first and increments after, so this notification and its PendingIntent share
            // the same notifyid value.
            manager.notify(notifyid, builder.build());
            notifyid++;
            try {
                Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle());
            } catch (Exception e) {
                Log.i(REC_TAG, e.toString());
            }
        } catch (Exception e) {
            //忽略无法解析的消息
        }
    }

    /**
     * This and the callbacks below only log their arguments.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Utils.println("MyMessageReceiver onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Utils.println("MyMessageReceiver onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Utils.println("MyMessageReceiver onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Utils.println("MyMessageReceiver onNotificationRemoved");
    }
}
