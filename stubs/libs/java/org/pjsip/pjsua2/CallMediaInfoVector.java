/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the media of a call.
 */
package org.pjsip.pjsua2;

public class CallMediaInfoVector {

    private final java.util.ArrayList<CallMediaInfo> items = new java.util.ArrayList<>();

    public long size() {
        return items.size();
    }

    public CallMediaInfo get(int i) {
        return items.get(i);
    }

    public void add(CallMediaInfo x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
