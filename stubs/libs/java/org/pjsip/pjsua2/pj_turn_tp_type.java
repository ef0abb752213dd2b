/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * TURN transport types.
 */
package org.pjsip.pjsua2;

public enum pj_turn_tp_type {
    PJ_TURN_TP_UDP(17),
    PJ_TURN_TP_TCP(6),
    PJ_TURN_TP_TLS(255);

    private final int value;

    pj_turn_tp_type(int value) {
        this.value = value;
    }

    /** The native value (for status codes, the SIP code). */
    public final int swigValue() {
        return value;
    }

    public static pj_turn_tp_type swigToEnum(int value) {
        for (pj_turn_tp_type e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + pj_turn_tp_type.class + " with value " + value);
    }
}
