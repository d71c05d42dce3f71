/*
 * Bound service that receives SIP events as a MyAppObserver and turns them into call screens and
 * broadcasts. A client binds, gets MyBinder from onBind and calls init_pjsip, which stores the
 * login, enterprise, SIP account list and hide flag, starts the pjsip profile through Utils_pjsip
 * and creates the upload timer once. The pjsip callbacks then open ScreenActivity for incoming and
 * outgoing calls and broadcast when a call connects or ends. Utils_pjsip.currentCall is the shared
 * marker of the single active call, and the callbacks read fields that only init_pjsip sets, so
 * binding and init_pjsip must come first.
 */
package com.raltenex.library_tel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.raltenex.library_tel.Pjsip_utils.MyAppObserver;
import com.raltenex.library_tel.Pjsip_utils.MyBuddy;
import com.raltenex.library_tel.Pjsip_utils.MyCall;
import com.raltenex.library_tel.ScreenActivity;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.obj.Obj_oss;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.obj.Obj_login;
import com.raltenex.sdk.obj.Obj_system;

import java.util.ArrayList;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class QF_service extends Service implements MyAppObserver {

    /**
     * The same binder instance is handed to every client that binds.
     */
    private MyBinder mBinder=new MyBinder();

    private Obj_login obj_login=null;
    private Obj_entp obj_entp=null;
    private Boolean is_phone_hide=false;
    /**
     * Accounts matched against the user part of a call's local URI; init_pjsip replaces this
     * reference with the caller's list.
     */
    private ArrayList<Obj_sip> list_sip=new ArrayList<>();

    private Handler_upload_timer handler_upload_timer=null;

    /**
     * Passed unchanged to Handler_upload_timer; this class never inspects the value.
     */
    public  enum autouploadrd{not_upload,at_wifi,at_net,at_wifinet}

    public QF_service() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {

        public void init_pjsip(Context context, Obj_system obj_system, Obj_oss obj_oss, ArrayList<Obj_sip> list_sip, Obj_login obj_login, Obj_entp obj_entp,
                               autouploadrd auto_upload_rd,int min,int sec,Boolean is_phone_hide){
            QF_service.this.obj_login=obj_login;
            QF_service.this.obj_entp=obj_entp;
            QF_service.this.list_sip=list_sip;
            QF_service.this.is_phone_hide=is_phone_hide;

            // Passes this service, a MyAppObserver, with the accounts and the sec and min values,
            // so the callbacks below receive events for these accounts.
            Utils_pjsip.init_mine_Profile(QF_service.this,context,QF_service.this.list_sip,sec,min);

            OSSClient ossClient=null;
            // With no obj_oss the timer is still built, but with a null OSS client.
            if(obj_oss!=null){
                OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(obj_oss.getReckeyid(), obj_oss.getReckeysecret());
                ossClient = new OSSClient(context.getApplicationContext(), obj_oss.getRecaddr(),credentialProvider);
            }
            // Without a login the fields and pjsip profile above are already set, but no upload
            // timer is created.
            if(QF_service.this.obj_login==null)return;

            // Repeated init_pjsip calls keep the first timer, so its later arguments such as
            // auto_upload_rd are ignored.
            if(handler_upload_timer==null) {
                handler_upload_timer = new Handler_upload_timer(auto_upload_rd, QF_service.this.obj_login,QF_service.this.obj_entp,
                        obj_system,obj_oss,ossClient,context);
            }
        }

    }

    @Override
    public void notifyRegState(pjsip_status_code pjsip_status_code, String s, int i) {
        // Any status other than 200 OK is reported as a registration failure.
        if(pjsip_status_code == org.pjsip.pjsua2.pjsip_status_code.PJSIP_SC_OK){
            System.out.println("sip初始化成功");
        }
        else{
            System.out.println("您的sip账号注册失败");
        }
    }

    @Override
    public void notifyIncomingCall(MyCall call) {

        CallInfo callInfo;
        try{
            // If the call info cannot be read, the call is dropped without being answered or
            // rejected.
            callInfo = call.getInfo();
        }catch(Exception e){
            return;
        }

        String sip_num= callInfo.getLocalUri();
        Obj_sip current_obj_sip=null;
        if(sip_num.contains("sip:")&&sip_num.contains("@")){
            // For a URI such as "sip:1001@host" this keeps "1001"; the loop does not break, so
            // with duplicate accounts the last match wins.
            sip_num=sip_num.substring(sip_num.indexOf(":")+1,sip_num.indexOf("@"));

            for(Obj_sip item:list_sip){
                if(item.getSipAccount().equals(sip_num))
                    current_obj_sip=item;
            }
        }

        /**
         * 1-接电话发现有其他通话在进行
         */
        if(Utils_pjsip.currentCall!=null&&Utils_pjsip.currentCall.getId()!=call.getId()){
            // Replies 486 Busy Here and leaves currentCall pointing at the existing call.
            Utils_pjsip.handler_call_answer(call, org.pjsip.pjsua2.pjsip_status_code.PJSIP_SC_BUSY_HERE);
            return;
        }

        // Set before the screen opens, so the disconnect check in updateCallState matches this
        // call's id.
        Utils_pjsip.currentCall=call;

        Intent intent = new Intent();
        intent.setClass(this, ScreenActivity.class);
        // NEW_TASK is needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("from","net_in");
        intent.putExtra("is_phone_hide",is_phone_hide);
        intent.putExtra("phoneNum",callInfo.getRemoteUri());
        // A missing login or account is left out of the intent rather than sent as null.
        if(obj_login==null)
            System.out.println("obj_login================null");
        else
            intent.putExtra("obj_login", obj_login);
        if(current_obj_sip==null)
            System.out.println("current_obj_sip================null");
        else
            intent.putExtra("obj_sip", current_obj_sip);
        startActivity(intent);
    }

    @Override
    public void notifyCallState(MyCall call) {
        updateCallState(call);
    }

    @Override
    public void notifyCallMediaState(MyCall call) {

    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {

    }

    /**
     * Acts on three states: CALLING opens the outgoing screen, CONFIRMED and DISCONNECTED send
     * broadcasts; any exception, including from getInfo, is swallowed.
     */
    private void updateCallState(MyCall call){
        try{
            CallInfo callInfo = call.getInfo();

            if(callInfo==null)return;


            String sip_num= callInfo.getLocalUri();
            Obj_sip current_obj_sip=null;
            if(sip_num.contains("sip:")&&sip_num.contains("@")){
                sip_num=sip_num.substring(sip_num.indexOf(":")+1,sip_num.indexOf("@"));

                for(Obj_sip item:list_sip){
                    if(item.getSipAccount().equals(sip_num))
                        current_obj_sip=item;
                }
            }



            System.out.println(callInfo.getLocalContact()+"call.getId()===========" + callInfo.getState()+"===================" + call.getId());

            if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
                //初始
            }else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                //正在拨号
                Utils_pjsip.currentCall=call;
                // Unlike incoming calls, an outgoing call takes currentCall without a busy check.
                Intent intent = new Intent();
                intent.setClass(this, ScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from","net_out");
                intent.putExtra("phoneNum",callInfo.getRemoteUri());
                intent.putExtra("sipAccount",callInfo.getLocalUri());
                intent.putExtra("is_phone_hide",is_phone_hide);
                // Here obj_login and the matched account are put even when null.
                intent.putExtra("obj_login",obj_login);
                intent.putExtra("obj_sip",current_obj_sip);
                startActivity(intent);
            }else if(callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING){
                //来电
            }else if(callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY){
                //远端正在响铃,或被接听
            }else if(callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING){
                //后续通信请求建立

            }else if(callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED){
                //后续通信请求建立
                Intent intent = new Intent();
                intent.setAction(ScreenActivity.call_net_ing);
                sendBroadcast(intent);

            }else if(callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {

                //当前没有通话时不处理
                if(Utils_pjsip.currentCall==null)return;
                //结束的不是当前通话时不处理
                if(Utils_pjsip.currentCall.getId()!=call.getId())return;
                // Cleared before the broadcast, so a call arriving right after is not rejected as
                // busy.
                Utils_pjsip.currentCall=null;
                Intent intent = new Intent();
                intent.setAction(ScreenActivity.call_net_end);
                sendBroadcast(intent);
                //对方挂断，通道拆除

            }
        }catch(Exception e){
        }
    }
}
