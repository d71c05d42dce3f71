/*
 * Logs the phone's call state each time this receiver gets a broadcast. It reads the incoming
 * number from the intent and puts a placeholder in its place when the extra is missing. It then
 * asks TelephonyManager for the current state and logs one of three outcomes. Both fields are
 * overwritten on every call, so no value from an earlier broadcast is used.
 */
package com.dradenor.hyx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.raltenex.sdk.common.Utils;

public class QF_receiver extends BroadcastReceiver {
 private TelephonyManager telmanager = null;
 private String phone_num = "";
    /** TelephonyManager提供设备上获取通讯服务信息的入口。 
            应用程序可以使用这个类方法确定的电信服务和状态，访问某些类型的订户信息。应用程序也可以注册一个监听器来接收通知的电话状态的变化。您获取这个类,通过调用Context.getSystemService(Context.TELEPHONY_SERVICE) 
* 在监听器中监听呼叫状态，值可以是如下三个之一：
          1. CALL_STATE_IDLE  无任何状态时
        2. CALL_STATE_OFFHOOK 接起电话时 
          3. CALL_STATE_RINGING 电话进来时 
        *如果要与数据连接状态通话状态是分开的，请使用PhoneStateListener */
          @Override
          public void onReceive(Context context, Intent intent) {
                 // 从系统的intent中找到电话号码 
                 phone_num = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                 //没获取到电话号码就让其为末知号码 
                 if (phone_num==null) {
                          // Placeholder so the log lines below never print null when the broadcast
                          // carries no number.
                          phone_num = "未知号码";
                        }
                    //得到TelephonyManager
                        telmanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        Utils.println("监听到电话动作" + phone_num);
                         //调用电话状态 
                          switch (telmanager.getCallState()) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                    Utils.println("....................挂断电话...................." + phone_num);
                                  break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                  Utils.println("....................接听电话...................." + phone_num);
                                  break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                  Utils.println("....................来电话...................." + phone_num);
                                  break;
                    }
 }

 }
