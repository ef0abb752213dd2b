/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a list of codecs.
 */
package org.pjsip.pjsua2;

public class CodecInfoVector {

    private final java.util.ArrayList<CodecInfo> items = new java.util.ArrayList<>();

    public long size() {
        return items.size();
    }

    public CodecInfo get(int i) {
        return items.get(i);
    }

    public void add(CodecInfo x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
