/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a list of fmtp pairs.
 */
package org.pjsip.pjsua2;

public class CodecFmtpVector {

    private final java.util.ArrayList<CodecFmtp> items = new java.util.ArrayList<>();

    public long size() {
        return items.size();
    }

    public CodecFmtp get(int i) {
        return items.get(i);
    }

    public void add(CodecFmtp x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
