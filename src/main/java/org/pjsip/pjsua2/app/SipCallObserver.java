/*
 * Callbacks through which SipAccount and SipCall report incoming calls, registration status, call
 * and media state changes, and instant messages.
 */
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * What the SIP accounts and calls report to VoIpManager.
 */
public interface SipCallObserver {
    void notifyIncomingCall(SipCall call);

    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyCallState(SipCall call);

    /**
     * In SipCall, state is the swig value of an active medium's status, or 0 when no medium is
     * active.
     */
    void notifyCallMediaState(SipCall call, int state);

    void notifyInstantMessage(OnInstantMessageParam prm);
}
