/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * SRTP use.
 */
package org.pjsip.pjsua2;

public enum pjmedia_srtp_use {
    PJMEDIA_SRTP_DISABLED(0),
    PJMEDIA_SRTP_OPTIONAL(1),
    PJMEDIA_SRTP_MANDATORY(2);

    private final int value;

    pjmedia_srtp_use(int value) {
        this.value = value;
    }

    /** The native value (for status codes, the SIP code). */
    public final int swigValue() {
        return value;
    }

    public static pjmedia_srtp_use swigToEnum(int value) {
        for (pjmedia_srtp_use e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + pjmedia_srtp_use.class + " with value " + value);
    }
}
