// Stand-in for pjsua2's TransportConfig: settings of a SIP transport; only the local port is used.
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port = 0;

    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}
