// Stand-in for pjsua2's AuthCredInfoVector: the logins of an account (a SWIG std::vector).
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector {
    private final ArrayList<AuthCredInfo> items = new ArrayList<>();

    public void add(AuthCredInfo x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
