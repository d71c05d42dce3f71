package com.raltenex.library_tel.Pjsip_utils;

import com.raltenex.library_tel.common.Utils_pjsip;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * A SIP account; its config comes later through create()/modify(). Registration results and
 * incoming calls go to Utils_pjsip.observer.
 */
public class MyAccount extends Account {

    @Override
    public void onRegState(OnRegStateParam prm) {
        Utils_pjsip.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        MyCall call = new MyCall(this, prm.getCallId());
        Utils_pjsip.observer.notifyIncomingCall(call);
    }
}
