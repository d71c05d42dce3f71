// Stand-in for pjsua2's CallOpParam: parameters of makeCall, answer and hangup. For answer, a
// status code below 300 (or none) takes the call, 300 and above rejects it.
package org.pjsip.pjsua2;

public class CallOpParam {
    private final CallSetting opt = new CallSetting();
    private pjsip_status_code statusCode;

    public CallSetting getOpt() {
        return opt;
    }

    public void setStatusCode(pjsip_status_code value) {
        this.statusCode = value;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }
}
