// Stand-in for pjsua2's OnCallStateParam: given to Call.onCallState; the new state is read with
// Call.getInfo().
package org.pjsip.pjsua2;

public class OnCallStateParam {
    OnCallStateParam() {
    }
}
