/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * video orientations.
 */
package org.pjsip.pjsua2;

public enum pjmedia_orient {
    PJMEDIA_ORIENT_UNKNOWN(0),
    PJMEDIA_ORIENT_NATURAL(1),
    PJMEDIA_ORIENT_ROTATE_90DEG(2),
    PJMEDIA_ORIENT_ROTATE_180DEG(3),
    PJMEDIA_ORIENT_ROTATE_270DEG(4);

    private final int value;

    pjmedia_orient(int value) {
        this.value = value;
    }

    /** The native value (for status codes, the SIP code). */
    public final int swigValue() {
        return value;
    }

    public static pjmedia_orient swigToEnum(int value) {
        for (pjmedia_orient e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + pjmedia_orient.class + " with value " + value);
    }
}
