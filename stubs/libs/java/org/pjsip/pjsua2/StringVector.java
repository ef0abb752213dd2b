/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a list of strings.
 */
package org.pjsip.pjsua2;

public class StringVector {

    private final java.util.ArrayList<String> items = new java.util.ArrayList<>();

    public long size() {
        return items.size();
    }

    public String get(int i) {
        return items.get(i);
    }

    public void add(String x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
