/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a registration result.
 */
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private pjsip_status_code code = pjsip_status_code.PJSIP_SC_NULL;
    private String reason = "";
    private int expiration = 0;

    public pjsip_status_code getCode() {
        return code;
    }

    public void setCode(pjsip_status_code value) {
        code = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int value) {
        expiration = value;
    }
}
