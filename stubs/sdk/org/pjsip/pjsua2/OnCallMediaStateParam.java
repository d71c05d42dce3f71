// Stand-in for pjsua2's OnCallMediaStateParam: given to Call.onCallMediaState; the streams are
// read with Call.getInfo().getMedia().
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
    OnCallMediaStateParam() {
    }
}
