// Stand-in for pjsua2's CallInfo: a snapshot of a call taken by Call.getInfo.
package org.pjsip.pjsua2;

public class CallInfo {
    private final String localUri;
    private final String remoteUri;
    private final String localContact;
    private final pjsip_inv_state state;
    private final CallMediaInfoVector media;

    CallInfo(String localUri, String remoteUri, String localContact, pjsip_inv_state state, CallMediaInfoVector media) {
        this.localUri = localUri;
        this.remoteUri = remoteUri;
        this.localContact = localContact;
        this.state = state;
        this.media = media;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getLocalContact() {
        return localContact;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
