// Stand-in for the Aliyun mobile push SDK's PushServiceFactory. It gives one local push service
// that reaches no server: register answers onSuccess(deviceId) and bindAccount/unbindAccount
// answer onSuccess(account), each posted to the main looper. While the public flag failCalls is
// true every call answers onFailed("-1", ...) instead (for tests). Messages reach the app only as
// broadcasts to its MessageReceiver (see MessageReceiver for the extras).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    /** Tests set this to make register, bindAccount and unbindAccount fail. */
    public static boolean failCalls = false;

    private static CloudPushService service;

    public static void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    private static class LocalPushService implements CloudPushService {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private String account = "";

        @Override
        public void register(Context context, CommonCallback callback) {
            answer(callback, deviceId);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (!failCalls) {
                this.account = account;
            }
            answer(callback, account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String old = account;
            if (!failCalls) {
                account = "";
            }
            answer(callback, old);
        }

        private void answer(final CommonCallback callback, final String response) {
            final boolean fail = failCalls;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (fail) {
                        callback.onFailed("-1", "push service call failed (PushServiceFactory.failCalls)");
                    } else {
                        callback.onSuccess(response);
                    }
                }
            });
        }
    }
}
