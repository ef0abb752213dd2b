/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a codec's id and priority.
 */
package org.pjsip.pjsua2;

public class CodecInfo {
    private String codecId = "";
    private short priority = 128;

    public String getCodecId() {
        return codecId;
    }

    public void setCodecId(String value) {
        codecId = value;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short value) {
        priority = value;
    }
}
