/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a snapshot of a call's state.
 */
package org.pjsip.pjsua2;

public class CallInfo {

    int id = -1;
    pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
    pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    pjsip_status_code lastStatusCode = pjsip_status_code.PJSIP_SC_NULL;
    String lastReason = "";
    String localUri = "";
    String remoteUri = "";
    String callIdString = "";
    final CallMediaInfoVector media = new CallMediaInfoVector();

    public int getId() {
        return id;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    /** pjsip's state names: NULL, CALLING, INCOMING, EARLY, CONNECTING, CONFIRMED, DISCONNCTD. */
    public String getStateText() {
        return state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED ? "DISCONNCTD"
                : state.name().substring("PJSIP_INV_STATE_".length());
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
