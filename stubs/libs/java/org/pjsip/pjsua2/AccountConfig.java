/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * an account's settings.
 */
package org.pjsip.pjsua2;

/**
 * Holds an account's settings: an identity URI plus registration, media, SIP, call, NAT and video
 * parts, each created with its default values.
 */
public class AccountConfig {

    private String idUri = "";
    private AccountRegConfig regConfig = new AccountRegConfig();
    private AccountMediaConfig mediaConfig = new AccountMediaConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountCallConfig callConfig = new AccountCallConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public String getIdUri() {
        return idUri;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public void setRegConfig(AccountRegConfig regConfig) {
        this.regConfig = regConfig;
    }

    public AccountMediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(AccountMediaConfig mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountCallConfig getCallConfig() {
        return callConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }
}
