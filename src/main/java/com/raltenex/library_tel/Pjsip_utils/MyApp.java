package com.raltenex.library_tel.Pjsip_utils;

import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * Owns the process-wide pjsua2 endpoint. Accounts are added afterwards by Utils_pjsip.
 */
public class MyApp {
    public static Endpoint ep;

    /**
     * Creates and starts the endpoint with one UDP transport on the given local port
     * (6000, or 7000 in debug builds).
     */
    public void init(int agreementType) throws Exception {
        ep = new Endpoint();
        ep.libCreate();
        ep.libInit(new EpConfig());
        TransportConfig sipTpConfig = new TransportConfig();
        sipTpConfig.setPort(agreementType);
        ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
        ep.libStart();
    }
}
