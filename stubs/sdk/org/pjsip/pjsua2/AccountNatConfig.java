// Stand-in for pjsua2's AccountNatConfig: NAT traversal settings of an account. The stand-in
// uses no network, so the values are only kept.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled = false;
    private boolean turnEnabled = false;

    public void setIceEnabled(boolean value) {
        this.iceEnabled = value;
    }

    public void setTurnEnabled(boolean value) {
        this.turnEnabled = value;
    }
}
