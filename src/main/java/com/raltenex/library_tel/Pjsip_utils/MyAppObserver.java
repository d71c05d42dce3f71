package com.raltenex.library_tel.Pjsip_utils;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Receives the pjsua2 callbacks of the app's accounts and calls; MyAccount and MyCall forward to
 * the one set in Utils_pjsip.observer.
 */
public interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);
}
