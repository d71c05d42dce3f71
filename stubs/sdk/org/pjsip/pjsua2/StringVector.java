// Stand-in for pjsua2's StringVector: a list of strings (a SWIG std::vector), here the proxies
// of an account. The stand-in sends nothing, so proxies have no effect.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector {
    private final ArrayList<String> items = new ArrayList<>();

    public void add(String x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
