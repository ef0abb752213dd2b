/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * log decoration flags.
 */
package org.pjsip.pjsua2;

public enum pj_log_decoration {
    PJ_LOG_HAS_DAY_NAME(1),
    PJ_LOG_HAS_YEAR(2),
    PJ_LOG_HAS_MONTH(4),
    PJ_LOG_HAS_DAY_OF_MON(8),
    PJ_LOG_HAS_TIME(16),
    PJ_LOG_HAS_MICRO_SEC(32),
    PJ_LOG_HAS_SENDER(64),
    PJ_LOG_HAS_NEWLINE(128),
    PJ_LOG_HAS_CR(256);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    /** The native value (for status codes, the SIP code). */
    public final int swigValue() {
        return value;
    }

    public static pj_log_decoration swigToEnum(int value) {
        for (pj_log_decoration e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + pj_log_decoration.class + " with value " + value);
    }
}
