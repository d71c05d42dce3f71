// Stand-in for pjsua2's AccountRegConfig: registration settings of an account. An account with
// a registrar URI registers when it is created or modified.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";

    public void setRegistrarUri(String value) {
        this.registrarUri = value;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }
}
