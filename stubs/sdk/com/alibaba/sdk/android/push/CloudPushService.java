// Stand-in for the Aliyun mobile push SDK's CloudPushService: the push channel of this device.
// PushServiceFactory gives the one instance; its answers come on the main looper.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
