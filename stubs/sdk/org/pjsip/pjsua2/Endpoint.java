// Stand-in for pjsua2's Endpoint: the SIP library instance. Nothing native runs and no socket is
// opened: libCreate/libInit/libStart do nothing, and transportCreate only notes the local port,
// which the stand-in shows in a call's local contact. audDevManager() gives the sound device,
// whose playback media is a plain AudioMedia.
package org.pjsip.pjsua2;

public class Endpoint {
    // port of the last transport created, 5060 until then
    static long localPort = 5060;

    private final AudDevManager audDevManager = new AudDevManager();
    private int transportCount = 0;

    public void libCreate() throws Exception {
    }

    public void libInit(EpConfig prmEpConfig) throws Exception {
    }

    /** Returns the new transport's id. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        localPort = cfg.getPort();
        return transportCount++;
    }

    public void libStart() throws Exception {
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }
}
