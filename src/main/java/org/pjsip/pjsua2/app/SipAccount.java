/*
 * Forwards pjsua2 account callbacks to the static VoIpManager.observer: registration results as
 * code, reason and expiration, incoming calls wrapped in a new SipCall, and instant messages
 * unchanged. Each callback does nothing when no observer is set.
 */
package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * A SIP account (the one-to-one account or the MCU account); reports registration, incoming
 * calls and instant messages to VoIpManager.observer.
 */
public class SipAccount extends Account {
    public AccountConfig cfg;

    public SipAccount(AccountConfig cfg) {
        this.cfg = cfg;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        // Reading the static field once into a local means the null check and the call use the
        // same value.
        SipCallObserver observer = VoIpManager.observer;
        if (observer != null) {
            observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
        }
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        // Wraps pjsip's call id under this account. It is built before the observer check, so it
        // exists even when nobody receives it.
        SipCall call = new SipCall(this, prm.getCallId());
        SipCallObserver observer = VoIpManager.observer;
        if (observer != null) {
            observer.notifyIncomingCall(call);
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        SipCallObserver observer = VoIpManager.observer;
        if (observer != null) {
            observer.notifyInstantMessage(prm);
        }
    }
}
