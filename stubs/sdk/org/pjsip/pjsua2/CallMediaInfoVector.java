// Stand-in for pjsua2's CallMediaInfoVector: the media streams of a call (a SWIG std::vector,
// whose size() is a long).
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector {
    private final ArrayList<CallMediaInfo> items = new ArrayList<>();

    void add(CallMediaInfo x) {
        items.add(x);
    }

    public long size() {
        return items.size();
    }

    public CallMediaInfo get(int i) {
        return items.get(i);
    }
}
