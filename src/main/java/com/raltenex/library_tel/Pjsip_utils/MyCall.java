package com.raltenex.library_tel.Pjsip_utils;

import com.raltenex.library_tel.common.Utils_pjsip;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * One call of a MyAccount: callId -1 for a new outgoing call, or the id of an incoming one.
 * State and media changes go to Utils_pjsip.observer; audio is connected by
 * Utils_pjsip.record_start once the call is confirmed.
 */
public class MyCall extends Call {

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        Utils_pjsip.observer.notifyCallState(this);
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        Utils_pjsip.observer.notifyCallMediaState(this);
    }
}
