// Stand-in for pjsua2's pjmedia_type (SWIG typesafe-enum era, pjsip 2.9 and older): the kind of a media stream.
// Only the constants the app and the stand-in use; swigValue() is the C value.
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO(1);

    private final int value;

    pjmedia_type(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
