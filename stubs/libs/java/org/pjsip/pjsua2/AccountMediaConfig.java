/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the media part of an account's settings.
 */
package org.pjsip.pjsua2;

public class AccountMediaConfig {
    private pjmedia_srtp_use srtpUse = pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED;

    public pjmedia_srtp_use getSrtpUse() {
        return srtpUse;
    }

    public void setSrtpUse(pjmedia_srtp_use value) {
        srtpUse = value;
    }
}
