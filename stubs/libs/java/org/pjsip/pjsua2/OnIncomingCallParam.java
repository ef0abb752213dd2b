/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * an incoming call.
 */
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private int callId = -1;

    public int getCallId() {
        return callId;
    }

    public void setCallId(int value) {
        callId = value;
    }
}
