/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the registration part of an account's settings.
 */
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private boolean registerOnAdd = true;
    private long timeoutSec = 300;
    private long retryIntervalSec = 0;

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setRegistrarUri(String value) {
        registrarUri = value;
    }

    public boolean isRegisterOnAdd() {
        return registerOnAdd;
    }

    public void setRegisterOnAdd(boolean value) {
        registerOnAdd = value;
    }

    public long getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(long value) {
        timeoutSec = value;
    }

    public long getRetryIntervalSec() {
        return retryIntervalSec;
    }

    public void setRetryIntervalSec(long value) {
        retryIntervalSec = value;
    }
}
