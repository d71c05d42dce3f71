// Stand-in for pjsua2's AccountInfo: what Account.getInfo reports; here only the account's URI.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final String uri;

    AccountInfo(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
