/*
 * Drives SIP calling through the pjsua2 bindings using static shared state. init_mine_Profile sets
 * up the call database, creates MyApp once and registers one MyAccount per Obj_sip in
 * list_account. handler_call_out then finds the account whose URI matches an Obj_sip and places a
 * call held in currentCall. record_start routes that call's audio into a recorder, and record_stop
 * releases the recorder and renames the file. handler_sip_destory deletes the accounts.
 */
package com.raltenex.library_tel.common;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.raltenex.library_tel.Pjsip_utils.MyAccount;
import com.raltenex.library_tel.Pjsip_utils.MyApp;
import com.raltenex.library_tel.Pjsip_utils.MyAppObserver;
import com.raltenex.library_tel.Pjsip_utils.MyCall;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.sdk.common.Utils;

import java.io.File;
import java.util.ArrayList;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class Utils_pjsip {
    /**
     * Created on the first init only; later inits reuse it and ignore a different agreementType.
     */
    public static MyApp app;
    /**
     * Each init appends to this list without clearing it; only handler_sip_destory empties it.
     */
    public static ArrayList<MyAccount> list_account = new ArrayList<>();
    public static MyAppObserver observer;
    /**
     * Null means no call in progress; handler_call_out places a call only while this is null.
     */
    public static MyCall currentCall;
    /**
     * recorder, media and othermd are set by record_start, and record_stop deletes the recorder.
     */
    private static AudioMediaRecorder recorder;
    private static AudioMedia media;
    private static AudioMedia othermd;

    public static void init_mine_Profile(MyAppObserver ob, Context context
            , ArrayList<Obj_sip> sip_list, int agreementType,int version) {
        try {
            // Returning here also skips Handler_sql.init, so the database stays uninitialised.
            if (sip_list == null || sip_list.isEmpty()) {
                Toast.makeText(context, "没有网络电话信息", Toast.LENGTH_LONG).show();
                return;
            }
            observer = ob;
            // The trailing slash is needed because Handler_sql joins the file name directly onto
            // this path.
            Handler_sql.init("/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                    + context.getPackageName() + "/databases/",context,version);

            if(app==null){
                app = new MyApp();
                app.init(agreementType);
            }

            for (Obj_sip obj_sip : sip_list) {
                // Example: account 1001 on port 5060 gives "sip:1001@<addr>:5060".
                // handler_call_out compares account URIs with this exact format.
                String id = "sip:" + obj_sip.getSipAccount() + "@" + obj_sip.getSipSvrAddr() + ":" + obj_sip.getSipSvrPort();
                String server = "sip:" + obj_sip.getSipSvrAddr() + ":" + obj_sip.getSipSvrPort();
                String user = obj_sip.getSipAccount();
                String pass = obj_sip.getSipPassword();
                boolean iceEnabled = false;
                boolean turnEnabled = false;
                AccountConfig accCfg = new AccountConfig();
                accCfg.setIdUri(id);
                accCfg.getNatConfig().setIceEnabled(iceEnabled);
                accCfg.getNatConfig().setTurnEnabled(turnEnabled);
                MyAccount account = new MyAccount();
                // The account is created from the id URI alone. Registrar, credentials and proxies
                // are then set on the same config and applied through modify.
                account.create(accCfg);
                accCfg.getRegConfig().setRegistrarUri(server);
                AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
                creds.clear();
                // The "*" realm lets the credential answer a challenge from any realm; an empty
                // user adds no credential.
                if (user.length() != 0) {
                    creds.add(new AuthCredInfo("Digest", "*", user, 0, pass));
                }
                StringVector proxies = accCfg.getSipConfig().getProxies();
                if (proxies != null) {
                    proxies.clear();
                    // Any proxy list is replaced by a single empty entry.
                    proxies.add("");
                }
                try {
                    // A failed modify is ignored, and the account is still added to list_account.
                    account.modify(accCfg);
                } catch (Exception e) {

                }
                list_account.add(account);
            }
        } catch (Exception e2) {
        }
    }

    public static void handler_call_out(Context context,Obj_sip obj_sip,String callnum){
        // Only one call at a time: if currentCall is set, the method returns without any message.
        if (currentCall == null) {
            if(obj_sip==null){
                return;
            }
            try {
                for (MyAccount account : Utils_pjsip.list_account) {
                    if (account.getInfo().getUri().equals("sip:" + obj_sip.getSipAccount() + "@" + obj_sip.getSipSvrAddr() + ":" + obj_sip.getSipSvrPort())) {
                        currentCall = new MyCall(account, -1);
                        CallOpParam prm = new CallOpParam();
                        CallSetting opt = prm.getOpt();
                        opt.setAudioCount(1L);
                        opt.setVideoCount(0L);
                        // Example: "010-1234 5" becomes "01012345". The following check also
                        // rejects the literal text "null".
                        callnum = callnum.replaceAll("-", "");
                        callnum = callnum.replaceAll("\r", "");
                        callnum = callnum.replaceAll("\n", "");
                        callnum = callnum.replaceAll(" ", "");
                        if (callnum.equals("") || callnum.equals("null")) {
                            currentCall.delete();
                            currentCall = null;
                            Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Example: "12" is too short and "*21" starts with a service character, so
                        // both are rejected and the unused call object is deleted.
                        if (callnum.length() < 3 || callnum.startsWith("*") || callnum.startsWith("#")) {
                            currentCall.delete();
                            currentCall = null;
                            Toast.makeText(context, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The callee is dialled on the same server address and port as the matched
                        // account.
                        String dst_uri = "sip:" + callnum + "@" + obj_sip.getSipSvrAddr() + ":" + obj_sip.getSipSvrPort();
                        try {
                            currentCall.makeCall(dst_uri, prm);
                        } catch (Exception e) {
                            // After a failed makeCall, currentCall is cleared so a later dial is
                            // not blocked.
                            currentCall.delete();
                            currentCall = null;
                        }
                        return;
                    }
                }
            } catch (Exception e) {
            }
            // Reached when no account URI matches or the loop throws.
            Toast.makeText(context, "固话未登陆", Toast.LENGTH_SHORT).show();
        }
    }

    public static void handler_call_answer(MyCall mc,pjsip_status_code pjsip_status_code){
        CallOpParam prm_ach = new CallOpParam();
        // The caller's status code decides how the incoming call is answered; a null call only
        // logs a line.
        prm_ach.setStatusCode(pjsip_status_code);
        try {
            if(mc !=null) {
                mc.answer(prm_ach);
            }else{
                System.out.println("-----------------sp.currentCall==null----------------");
            }
        } catch (Exception e1) {
            System.out.println(e1);
        }
    }

    public static void handler_call_end(MyCall mc){
        if(mc!=null) {
            CallOpParam prm_hu = new CallOpParam();
            // The hangup is sent with a decline status code, and failures are only logged.
            prm_hu.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                mc.hangup(prm_hu);
            }catch (Exception e){
                System.out.println("hangup-------fail---------"+e);
            }
        }
    }

    public static String record_start(Context context){
        // The file name is the current time in milliseconds with ".wav", in the music directory
        // from Utils.getDiskPath.
        String recordstr = Utils.getDiskPath(context, Environment.DIRECTORY_MUSIC)+System.currentTimeMillis()+".wav";
        System.out.println("record_call==============" + recordstr);
        try {
            recorder = new AudioMediaRecorder();
            recorder.createRecorder(recordstr);
            // A null currentCall throws here and is caught below, so the method then returns "".
            CallInfo ci = currentCall.getInfo();
            media = MyApp.ep.audDevManager().getPlaybackDevMedia();
            for (int mi=0;mi<ci.getMedia().size();mi++) {
                CallMediaInfo cmi = ci.getMedia().get(mi);
                // Only audio streams that are active or held by the remote side are bridged both
                // ways and fed into the recorder. Failures inside are swallowed, so the path is
                // still returned.
                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                        (cmi.getStatus() ==
                                pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                                cmi.getStatus() ==
                                        pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD))
                {
                    othermd = AudioMedia.typecastFromMedia(currentCall.getMedia(mi));
                    try {
                        media.startTransmit(othermd);//设置传送到对方
                        othermd.startTransmit(media);//设置传送到本地
                        media.startTransmit(recorder);//录制自己声音
                        othermd.startTransmit(recorder);//录制别人声音
                    }catch (Exception e){
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("start()=还没开始录音就已经报错了:" + e);
            recordstr = "";
        }
        return recordstr;
    }

    public static void record_stop(Obj_call_history oph,Context context){
        System.out.println("------------record_stop-------------");
        try{
            if(recorder !=null){
                // Deleting the recorder ends the recording before the file is renamed.
                recorder.delete();
            }
            if(oph!=null){
                if(!oph.getRecord_path().equals("")) {
                    File record_call = new File(oph.getRecord_path());
                    if (record_call.exists()) {
                        // Only the name changes to ".mp3"; the file's bytes are not converted, and
                        // oph keeps the new path.
                        String new_path = oph.getRecord_path().replaceAll(".wav", ".mp3");
                        record_call.renameTo(new File(new_path));
                        oph.setRecord_path(new_path);
                    } else {
                        // If the file is missing, a message is shown and oph keeps its old path.
                        Toast.makeText(context, "录音文件丢失", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void handler_sip_destory(){
        try {
            // Deletes each account and empties the list; app and currentCall are left as they are.
            for (MyAccount myAccount : list_account) {
                    if(myAccount!=null){
                        myAccount.delete();
                    }
            }
            list_account.clear();
        }catch (Exception e){}
    }

    public static void setAudDevManager() throws Exception {
    }
}
