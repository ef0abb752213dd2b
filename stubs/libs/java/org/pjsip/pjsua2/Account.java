/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a SIP account. create() registers it (when the settings ask for it) in the stand-in's
 * in-process network, so calls to its user@host reach it; the result arrives in onRegState.
 */
package org.pjsip.pjsua2;

public class Account {

    private AccountConfig config;
    private final AccountInfo info = new AccountInfo();
    private static int nextId;

    public void create(AccountConfig cfg) {
        create(cfg, false);
    }

    /**
     * The makeDefault argument is ignored here, unlike pjsua2, where true makes this account the
     * default one for outgoing requests.
     */
    public void create(AccountConfig cfg, boolean makeDefault) {
        Endpoint ep = Endpoint.instance();
        if (ep == null || !ep.isStarted()) {
            throw new IllegalStateException("account create before libStart (PJ_EINVALIDOP)");
        }
        String address = SipNetwork.address(cfg.getIdUri());
        if (address.indexOf('@') <= 0) {
            throw new IllegalArgumentException("invalid id URI " + cfg.getIdUri() + " (PJSIP_EINVALIDURI)");
        }
        config = cfg;
        synchronized (Account.class) {
            info.setId(nextId++);
        }
        info.setUri(cfg.getIdUri());
        AccountRegConfig reg = cfg.getRegConfig();
        boolean hasRegistrar = reg.getRegistrarUri() != null && !reg.getRegistrarUri().trim().isEmpty();
        info.setRegIsConfigured(hasRegistrar);
        if (hasRegistrar && reg.isRegisterOnAdd()) {
            SipNetwork.post(() -> {
                SipNetwork.registered.put(address, this);
                info.setRegIsActive(true);
                info.setRegStatus(pjsip_status_code.PJSIP_SC_OK);
                info.setRegStatusText("OK");
                if (info.getRegExpiresSec() == 0) {
                    info.setRegExpiresSec((int) reg.getTimeoutSec());
                }
                Endpoint.log(4, "registered " + address);
                OnRegStateParam p = new OnRegStateParam();
                p.setCode(pjsip_status_code.PJSIP_SC_OK);
                p.setReason("OK");
                p.setExpiration((int) reg.getTimeoutSec());
                onRegState(p);
            });
        } else {
            SipNetwork.registered.putIfAbsent(address, this);
        }
    }

    public AccountInfo getInfo() {
        return info;
    }

    public int getId() {
        return info.getId();
    }

    AccountConfig config() {
        return config;
    }

    /** Unregisters: onRegState reports expiration 0. */
    void shutdown() {
        if (config == null) {
            return;
        }
        String address = SipNetwork.address(config.getIdUri());
        SipNetwork.post(() -> {
            if (SipNetwork.registered.remove(address, this) && info.isRegIsActive()) {
                info.setRegIsActive(false);
                OnRegStateParam p = new OnRegStateParam();
                p.setCode(pjsip_status_code.PJSIP_SC_OK);
                p.setReason("OK");
                p.setExpiration(0);
                onRegState(p);
            }
        });
        for (Call c : Call.active()) {
            if (c.account() == this) {
                c.end(pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE, true);
            }
        }
    }

    public void delete() {
        shutdown();
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
