// Stand-in for pjsua2's pjsua_call_media_status (SWIG typesafe-enum era, pjsip 2.9 and older): the state of a call's media stream.
// Only the constants the app and the stand-in use; swigValue() is the C value.
package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE(1),
    PJSUA_CALL_MEDIA_REMOTE_HOLD(3);

    private final int value;

    pjsua_call_media_status(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
