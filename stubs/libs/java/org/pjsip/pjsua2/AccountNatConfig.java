/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * the NAT part of an account's settings.
 */
package org.pjsip.pjsua2;

/**
 * Keeps an account's NAT settings: STUN use for SIP and media, ICE and TURN switches, the TURN
 * server and transport, and the Contact and Via rewrite levels.
 */
public class AccountNatConfig {
    private pjsua_stun_use sipStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    private pjsua_stun_use mediaStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    private boolean iceEnabled = false;
    private int contactRewriteUse = 1;
    private int viaRewriteUse = 1;
    private String turnServer = "";
    private boolean turnEnabled = false;
    private pj_turn_tp_type turnConnType = pj_turn_tp_type.PJ_TURN_TP_UDP;

    public pjsua_stun_use getSipStunUse() {
        return sipStunUse;
    }

    public void setSipStunUse(pjsua_stun_use value) {
        sipStunUse = value;
    }

    public pjsua_stun_use getMediaStunUse() {
        return mediaStunUse;
    }

    public void setMediaStunUse(pjsua_stun_use value) {
        mediaStunUse = value;
    }

    public boolean isIceEnabled() {
        return iceEnabled;
    }

    public void setIceEnabled(boolean value) {
        iceEnabled = value;
    }

    public int getContactRewriteUse() {
        return contactRewriteUse;
    }

    public void setContactRewriteUse(int value) {
        contactRewriteUse = value;
    }

    public int getViaRewriteUse() {
        return viaRewriteUse;
    }

    public void setViaRewriteUse(int value) {
        viaRewriteUse = value;
    }

    public String getTurnServer() {
        return turnServer;
    }

    public void setTurnServer(String value) {
        turnServer = value;
    }

    public boolean isTurnEnabled() {
        return turnEnabled;
    }

    public void setTurnEnabled(boolean value) {
        turnEnabled = value;
    }

    public pj_turn_tp_type getTurnConnType() {
        return turnConnType;
    }

    public void setTurnConnType(pj_turn_tp_type value) {
        turnConnType = value;
    }
}
