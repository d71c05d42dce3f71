// Stand-in for pjsua2's Account: a SIP account. No registrar is contacted: when create() or
// modify() is given a config with a registrar URI, the account counts as registered at once and
// onRegState(200 OK, expiration 300) is posted to the main looper, as pjsua calls back from its
// own thread. Incoming calls are delivered by the test hook Call.remoteCall(account, uri).
// Subclasses override onRegState and onIncomingCall.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

public class Account {
    private final Handler handler = new Handler(Looper.getMainLooper());
    // null until create() and after delete()
    private String idUri;

    public void create(AccountConfig cfg) throws Exception {
        apply(cfg);
    }

    public void modify(AccountConfig cfg) throws Exception {
        if (idUri == null) {
            throw new Exception("modify: account is not created");
        }
        apply(cfg);
    }

    private void apply(AccountConfig cfg) {
        idUri = cfg.getIdUri();
        if (!cfg.getRegConfig().getRegistrarUri().isEmpty()) {
            final OnRegStateParam prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 300);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRegState(prm);
                }
            });
        }
    }

    public AccountInfo getInfo() throws Exception {
        if (idUri == null) {
            throw new Exception("getInfo: account is not created");
        }
        return new AccountInfo(idUri);
    }

    /** Removes the account; callbacks not yet delivered are dropped. */
    public void delete() {
        idUri = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
