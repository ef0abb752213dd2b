/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * what is known about an account.
 */
package org.pjsip.pjsua2;

/**
 * Carries an account's id, URI and registration state; until set, the id is -1, registration is
 * neither configured nor active, and the status is PJSIP_SC_NULL.
 */
public class AccountInfo {
    private int id = -1;
    private String uri = "";
    private boolean regIsConfigured = false;
    private boolean regIsActive = false;
    private long regExpiresSec = 0;
    private pjsip_status_code regStatus = pjsip_status_code.PJSIP_SC_NULL;
    private String regStatusText = "";

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String value) {
        uri = value;
    }

    public boolean isRegIsConfigured() {
        return regIsConfigured;
    }

    public void setRegIsConfigured(boolean value) {
        regIsConfigured = value;
    }

    public boolean isRegIsActive() {
        return regIsActive;
    }

    public void setRegIsActive(boolean value) {
        regIsActive = value;
    }

    public long getRegExpiresSec() {
        return regExpiresSec;
    }

    public void setRegExpiresSec(long value) {
        regExpiresSec = value;
    }

    public pjsip_status_code getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(pjsip_status_code value) {
        regStatus = value;
    }

    public String getRegStatusText() {
        return regStatusText;
    }

    public void setRegStatusText(String value) {
        regStatusText = value;
    }
}
