// Stand-in for pjsua2's pjsip_transport_type_e (SWIG typesafe-enum era, pjsip 2.9 and older): SIP transport kinds.
// Only the constants the app and the stand-in use; swigValue() is the C value.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP(1);

    private final int value;

    pjsip_transport_type_e(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
