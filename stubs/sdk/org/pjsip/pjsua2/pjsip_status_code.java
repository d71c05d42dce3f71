// Stand-in for pjsua2's pjsip_status_code (SWIG typesafe-enum era, pjsip 2.9 and older): SIP response status codes.
// Only the constants the app and the stand-in use; swigValue() is the C value.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_OK(200),
    PJSIP_SC_BUSY_HERE(486),
    PJSIP_SC_DECLINE(603);

    private final int value;

    pjsip_status_code(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
