/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the call part of an account's settings.
 */
package org.pjsip.pjsua2;

public class AccountCallConfig {
    private long timerSessExpiresSec = 1800;

    public long getTimerSessExpiresSec() {
        return timerSessExpiresSec;
    }

    public void setTimerSessExpiresSec(long value) {
        timerSessExpiresSec = value;
    }
}
