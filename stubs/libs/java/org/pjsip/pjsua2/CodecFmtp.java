/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * one fmtp pair of a codec.
 */
package org.pjsip.pjsua2;

public class CodecFmtp {
    private String name = "";
    private String val = "";

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String value) {
        val = value;
    }
}
