// Stand-in for pjsua2's OnIncomingCallParam: names the new call given to Account.onIncomingCall;
// the app wraps it with new Call(account, getCallId()).
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
