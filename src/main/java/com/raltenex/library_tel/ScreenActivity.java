/*
 * Full-screen call screen for a SIP call that shows the number, answer and hang-up buttons and a
 * status line, and builds one call-history record that is saved when the call ends. onCreate fills
 * the record and the view from intent extras, then registers mEndCallReceiver for the app's
 * call_net_ing and call_net_end actions, phone-state changes and headset plugs. The receiver turns
 * the relevant events into what=1 messages whose obj is the action string, and handler acts on
 * them by changing buttons, audio routing and recording. handler then saves the record and
 * finishes the activity. call_status and currenttime are shared with timeRun, which ticks once a
 * second on mHandler. The isring, isheadset and isneting flags coordinate speaker routing between
 * the receiver, the proximity sensor and handler.
 */
package com.raltenex.library_tel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library_tel.common.Handler_sql;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.obj.Obj_call_history;
import com.raltenex.library_tel.obj.Obj_sip;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_login;

import java.util.UUID;

import org.pjsip.pjsua2.pjsip_status_code;

public class ScreenActivity extends Activity implements SensorEventListener {
    /**
     * handler compares incoming actions with these strings using equals, so a broadcast must use
     * exactly the same action text to be recognised.
     */
    public static  String call_net_ing = "call_net_ing";
    public static  String call_net_end= "call_net_close";
    public static  String phone_calling= "phone_calling";
    /**
     * Stripped to the user part for SIP URIs and replaced by a placeholder when empty; display
     * masking or dashes are applied only to the TextView copy path.
     */
    private String phoneNum = "";
    private String phone_from = "";
    /**
     * Created in onCreate before any receiver is registered, so handler can use it without a null
     * check; it is saved once, in the call_net_end branch.
     */
    private  Obj_call_history obj=null;
    private TextView nobtn, okbtn, phonenumtxt, statustxt, positiontxt;
    private TelephonyManager telmanager = null;
    private AudioManager audioManager = null;
    private Obj_login obj_login = null;
    private Obj_sip obj_sip = null;
    private Boolean is_phone_hide = false;
    private SensorManager _sensorManager = null;

    private Sensor mProximiny = null;

    private LinearLayout v_no, v_ok;

    /**
     * Set by headset plug broadcasts; while true, onSensorChanged leaves the audio route alone.
     */
    private boolean isheadset = false;
    /**
     * True only while an incoming call is ringing; a headset plugged in during ringing then leaves
     * the speaker on so the ringtone stays audible.
     */
    private boolean isring=false;
    private String attachData = "";

    /**
     * 设备监听
     */
    private BroadcastReceiver mEndCallReceiver = new BroadcastReceiver() {
        // Routes three kinds of event: phone-state changes, headset plugs, and the app's own two
        // call actions, which fall through to the final else branch.
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            System.out.println("intent.getAction()===============" + intent.getAction() + "");
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                telmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only OFFHOOK reaches handler. A cellular call being answered or placed therefore
                // makes handler end the current SIP call, while RINGING and IDLE are only logged.
                switch (telmanager.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        System.out.println("....................来电话....................");
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        System.out.println("....................接听电话....................");
                        Message message = new Message();
                        message.what = 1;
                        message.obj = intent.getAction();
                        handler.sendMessage(message);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        System.out.println("....................挂断电话....................");
                        break;
                    default:
                        break;

                }
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The headset state extra is 0 for unplugged and 1 for plugged; any other value
                // changes nothing.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        isheadset = false;
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        isheadset = true;
                        if(isring){
                            return;
                        }
                        // Below Lollipop the mode is also switched to MODE_IN_CALL; from Lollipop
                        // on, only the speakerphone is turned off.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                        }else {
                            audioManager.setSpeakerphoneOn(false);
                        }
                    }
                }
            } else {
                // Only call_net_ing and call_net_end are registered besides the two system
                // actions, so this forwards one of them to handler.
                Message message = new Message();
                message.what = 1;
                message.obj = intent.getAction();
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Makes the connected branch in handler run once, even if call_net_ing is broadcast more than
     * once; nothing resets it before the activity finishes.
     */
    private boolean isneting=false;
    /**
     * Created during construction on the main thread, so it handles messages there and may touch
     * views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Concatenation turns a null obj into the text "null", so the equals checks
                    // below cannot throw.
                    String result = "" + msg.obj;
                    // On connection, currenttime is reset so the timer measures talk time from
                    // here, and call_status 3 switches timeRun to minutes:seconds. The ringtone is
                    // stopped, and the returned recording path is stored on the record.
                    if (result.equals(call_net_ing)) {
                        if(isneting){
                            return;
                        }
                        isneting=true;
                        isring=false;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                        } else {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        currenttime=0;
                        call_status = 3;
                        if (v_ok != null)
                            v_ok.setVisibility(View.GONE);
                        if (v_no != null)
                            v_no.setVisibility(View.VISIBLE);
                        Utils.stopsound();
                        String record_file=Utils_pjsip.record_start(ScreenActivity.this);
                        obj.setRecord_path(record_file);
                        obj.setIsconnect(true);
                    } else if (result.equals(call_net_end)) {
                        if (v_ok != null) {
                            v_ok.setVisibility(View.GONE);
                        }
                        if (v_no != null)
                            v_no.setVisibility(View.GONE);
                        isring=false;
                        System.out.println("call_net_end------------------------");
                        Utils.stopsound();
                        Utils_pjsip.record_stop(obj,ScreenActivity.this);
                        mHandler.removeCallbacks(timeRun);
                        call_status = 4;
                        statustxt.setText("通话结束");
                        // Duration is stored only for a connected call. For example, 75 ticks
                        // after call_net_ing gives ch_len 75, while an unanswered or cancelled
                        // call stores 0 whatever the ring time was.
                        if (obj.isconnect()) {
                            obj.setCh_len(currenttime);
                        }else {
                            obj.setCh_len(0);
                        }
                        currenttime=0;
                        Handler_sql.setRecord(obj);
                        finish();
                    }else if(result.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
                        if(Utils_pjsip.currentCall!=null) {
                            Utils_pjsip.handler_call_end(Utils_pjsip.currentCall);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //获取管理器
        _sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        //获取距离传感器
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Only logs focus changes; losing focus does not pause or end the call.
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    System.out.println("----------------------失去焦点");
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    System.out.println("----------------------获得焦点");
                }
            }
        };
        // Fullscreen plus the keyguard, lock-screen and screen-on flags let the call screen appear
        // and stay lit on a locked or sleeping device.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_call);
        // Both extras are optional; when absent, the fields stay null and the matching record
        // fields are left unset.
        if(getIntent().hasExtra("obj_login")){
            this.obj_login = (Obj_login) getIntent().getSerializableExtra("obj_login");
        }

        if(getIntent().hasExtra("obj_sip")){
            this.obj_sip = (Obj_sip) getIntent().getSerializableExtra("obj_sip");
        }

        // Each screen gets a fresh record whose id is a UUID with its hyphens removed, leaving 32
        // hex characters.
        obj=new Obj_call_history();
        // Local start time in milliseconds; it does not affect the currenttime field used by the
        // timer.
        long currenttime=System.currentTimeMillis();
        Utils.getDateToString(currenttime, "yyyyMMddHHmmss");
        String id = UUID.randomUUID().toString();
        obj.setCallid(id.replaceAll("-",""));
        obj.setCh_time_date(currenttime);
        if(obj_login!=null){
            obj.setAccount(obj_login.getAccount());
        }
        if(obj_sip!=null){
            obj.setSipPhone(obj_sip.getSipPhone());
            obj.setSipAccount(obj_sip.getSipAccount());
        }

        v_no = (LinearLayout) findViewById(R.id.cv_no);
        v_ok = (LinearLayout) findViewById(R.id.cv_ok);
        okbtn = (TextView) findViewById(R.id.call_phone_okbtn);
        nobtn = (TextView) findViewById(R.id.call_phone_nobtn);
        phonenumtxt = (TextView) findViewById(R.id.call_phonenum);
        statustxt = (TextView) findViewById(R.id.call_status);
        positiontxt = (TextView) findViewById(R.id.call_position);

        if (getIntent().hasExtra("is_phone_hide"))
            is_phone_hide = getIntent().getBooleanExtra("is_phone_hide", false);

        if (getIntent().hasExtra("from"))
            phone_from = getIntent().getStringExtra("from");
        if (getIntent().hasExtra("phoneNum")) {
            phoneNum = getIntent().getStringExtra("phoneNum");
            // Uses the first ':' and first '@'; for example, "sip:1001@host" becomes "1001".
            if(phoneNum.contains("sip:")&&phoneNum.contains("@")){
                phoneNum=phoneNum.substring(phoneNum.indexOf(":")+1,phoneNum.indexOf("@"));
            }
        }
        // net_in shows both buttons and loops the ringtone on the speaker with status 2 and
        // ch_type 1. net_out shows only hang-up with the animated calling text and ch_type 2. Any
        // other value leaves call_status at 0 and ch_type unset.
        if (phone_from.equals("net_in")) {
            isring=true;
            audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            v_ok.setVisibility(View.VISIBLE);
            v_no.setVisibility(View.VISIBLE);
            audioManager.setSpeakerphoneOn(true);
            Utils.playsound(this,R.raw.ring,true);
            call_status = 2;
            obj.setCh_type(1);
        } else if (phone_from.equals("net_out")) {
            audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            v_no.setVisibility(View.VISIBLE);
            call_status = 1;
            obj.setCh_type(2);
        }

        if(phoneNum==null||phoneNum.equals("")){
            phoneNum="未知号码";
        }

        // Stored before masking and dash formatting, so the history keeps the plain number and
        // only the on-screen text is changed.
        obj.setCh_num(phoneNum);
        if (is_phone_hide) {
            // The placeholder is never passed to the masking helper.
            if(!phoneNum.equals("未知号码")) {
                phoneNum = Utils.handler_phonenum_hide(phoneNum, is_phone_hide);
            }
            phonenumtxt.setText(phoneNum);
        } else {
            // If an 11-digit number such as 13812345678 passes the check, it shows as
            // 138-1234-5678.
            if (Utils.isphonenum(phoneNum)) {
                phonenumtxt.setText(phoneNum.substring(0, 3) + "-"
                        + phoneNum.substring(3, 7) + "-"
                        + phoneNum.substring(7));
            } else {
                // A 10-digit 400 number shows as 400-123-4567. Longer numbers starting with 01 or
                // 02 get a 3-digit prefix, for example 010-12345678. Other numbers get a 4-digit
                // prefix, for example 0755-12345678. Numbers of five or fewer characters are shown
                // unchanged.
                if(phoneNum.startsWith("400")&&phoneNum.length()==10){
                    phonenumtxt.setText(phoneNum.substring(0, 3)+"-"+phoneNum.substring(3, 6) + "-"
                            + phoneNum.substring(6));
                }else if(phoneNum.length()>5) {
                    if(phoneNum.startsWith("01")||phoneNum.startsWith("02")){
                        phonenumtxt.setText(phoneNum.substring(0, 3) + "-"+phoneNum.substring(3) );
                    }else {
                        phonenumtxt.setText(phoneNum.substring(0,4)+"-"+ phoneNum.substring(4));
                    }
                }else {
                    phonenumtxt.setText(phoneNum);
                }
            }
        }

        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Answers the current SIP call with 200 OK, then broadcasts call_net_ing so
                // handler switches to the connected state without waiting for another signal.
                if (phone_from.equals("net_in")){
                    Utils_pjsip.handler_call_answer(Utils_pjsip.currentCall,pjsip_status_code.PJSIP_SC_OK);
                    Intent intent = new Intent();
                    intent.setAction(call_net_ing);//action与接收器相同
                    sendBroadcast(intent);
                }
            }
        });

        nobtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only asks the SIP layer to end the call; the screen closes and the record is
                // saved only when call_net_end arrives.
                if (phone_from.equals("net_in")||phone_from.equals("net_out"))
                    Utils_pjsip.handler_call_end(Utils_pjsip.currentCall);
            }
        });

        // All four filters share one receiver, so the single unregisterReceiver call in onDestroy
        // removes them all.
        registerAppReceiver(new IntentFilter(
                call_net_end));
        registerAppReceiver(new IntentFilter(
                call_net_ing));
        registerReceiver(mEndCallReceiver, new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        registerReceiver(mEndCallReceiver, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));
        // Starts the one-second status timer; timeRun keeps reposting itself until removeCallbacks
        // is called.
        mHandler.postDelayed(timeRun, 1000);
    }

    private void registerAppReceiver(IntentFilter filter) {
        // The app's own call_net_ing/call_net_end actions are registered non-exported on Android
        // 13+, and below it only for senders that hold the app's signature permission, so only
        // broadcasts from this app reach mEndCallReceiver; the same receiver instance serves all
        // four filters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mEndCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mEndCallReceiver, filter, getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 注册距离传感器
        if(_sensorManager!=null) {
            // The proximity listener is active only between onResume and onPause.
            _sensorManager.registerListener(this, mProximiny,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // If the call is already gone when the screen becomes visible, this broadcast drives the
        // normal end path, which saves the record and finishes.
        if(Utils_pjsip.currentCall==null){
            Intent intent = new Intent();
            intent.setAction(call_net_end);//action与接收器相同
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(_sensorManager!=null) {
            _sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        // Consuming the back key keeps the call screen from being dismissed. Other
        // keys are passed to the super onKeyUp rather than onKeyDown.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; catching the exception lets
        // the timer removal and focus release below still run.
        try {
            unregisterReceiver(mEndCallReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mHandler.removeCallbacks(timeRun);
        currenttime=0;
        audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With a headset, the sensor never changes the route, and the audio stays where the plug
        // handler put it.
        if (isheadset)
            return;
        float[] its = event.values;
        System.out.println("its[0]:"+its[0]);
        // A reading of 0 means something is against the sensor, so audio goes to the earpiece; any
        // other reading turns the speaker on.
        if (its[0] == 0.0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }

        } else {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 0 none, 1 outgoing and calling, 2 ringing, 3 connected, 4 ended; timeRun only draws states 1
     * and 3.
     */
    private int call_status = 0;
    /**
     * Seconds counted by timeRun; it is reset to 0 on connection and read as the call length at
     * the end.
     */
    private int currenttime = 0;
    /**
     * Runs on mHandler; each run increments the counter, redraws the status and reschedules itself
     * one second later.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            // 每秒计数一次并刷新状态文字
            currenttime = currenttime + 1;
            if (call_status == 1) //呼叫中
            {
                // Cycles the dots through four frames; for example, currenttime 5 gives 5 % 4 = 1,
                // which shows one dot.
                if (currenttime % 4 == 0)
                    statustxt.setText("正在呼叫");
                else if (currenttime % 4 == 1)
                    statustxt.setText(" 正在呼叫.");
                else if (currenttime % 4 == 2)
                    statustxt.setText("  正在呼叫..");
                else if (currenttime % 4 == 3)
                    statustxt.setText("   正在呼叫...");
            } else if (call_status == 2)// 振铃中
            {

            } else if (call_status == 3) // 通话中
            {
                // For example, currenttime 125 shows formatAA(2), a colon, then formatAA(5).
                statustxt.setText(Utils.formatAA(currenttime / 60) + ":"
                        + Utils.formatAA(currenttime % 60));
            }

            // 每隔1000ms 再执行一次
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Separate from handler; it is used only to schedule timeRun, and it is assigned before
     * onCreate first posts to it.
     */
    private Handler mHandler = new Handler();
}
