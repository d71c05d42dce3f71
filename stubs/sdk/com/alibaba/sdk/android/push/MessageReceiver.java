// Stand-in for the Aliyun mobile push SDK's MessageReceiver: the app's receiver of push messages
// and notification events. onReceive turns the broadcast's extras into one callback:
//   extra "push_type"      callback                                  other extras read
//   "message" (or none)    onMessage(context, CPushMessage)          message_id, title, content
//   "notification"         onNotification(title, summary, map)       title, summary, ext
//   "notification_in_app"  onNotificationReceivedInApp(...)          title, summary, ext,
//                                                                    open_type (int), open_activity, open_url
//   "opened"               onNotificationOpened(title, summary, ext)         title, summary, ext
//   "clicked_no_action"    onNotificationClickedWithNoAction(title, summary, ext)  same
//   "removed"              onNotificationRemoved(message_id)         message_id
// "ext" is a JSON object of string values; it is handed over as a Map where the callback takes
// one (null if missing or not JSON) and as the raw string otherwise. The broadcast's action only
// routes it to the receiver.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("push_type");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String ext = intent.getStringExtra("ext");
        if (type == null || type.equals("message")) {
            CPushMessage message = new CPushMessage();
            message.setMessageId(intent.getStringExtra("message_id"));
            message.setTitle(title);
            message.setContent(intent.getStringExtra("content"));
            onMessage(context, message);
        } else if (type.equals("notification")) {
            onNotification(context, title, summary, toMap(ext));
        } else if (type.equals("notification_in_app")) {
            onNotificationReceivedInApp(context, title, summary, toMap(ext), intent.getIntExtra("open_type", 0),
                    intent.getStringExtra("open_activity"), intent.getStringExtra("open_url"));
        } else if (type.equals("opened")) {
            onNotificationOpened(context, title, summary, ext);
        } else if (type.equals("clicked_no_action")) {
            onNotificationClickedWithNoAction(context, title, summary, ext);
        } else if (type.equals("removed")) {
            onNotificationRemoved(context, intent.getStringExtra("message_id"));
        }
    }

    private static Map<String, String> toMap(String ext) {
        if (ext == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(ext);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
