/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the SIP part of an account's settings.
 */
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private int transportId = -1;

    public int getTransportId() {
        return transportId;
    }

    public void setTransportId(int value) {
        transportId = value;
    }
}
