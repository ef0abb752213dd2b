/*
 * Stand-in for the pjsua2 SIP library (pjproject's SWIG Java binding; no registry serves it):
 * a call. Two Call objects (caller and callee leg) are joined through the stand-in's in-process
 * network: makeCall finds the account registered for the destination's user@host and offers it
 * the call (onIncomingCall); answer with 180 rings the caller, answer with 200 connects both
 * legs (CONNECTING, CONFIRMED, media active); hangup or a final error code disconnects both,
 * with the code the caller sees (486, 603, 487, 404 or 200 after a BYE). State changes and the
 * onCallState / onCallMediaState callbacks run in order on the stand-in's worker thread.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Failures here throw unchecked IllegalStateException, unlike pjsua2's Java binding, whose methods
 * throw the checked java.lang.Exception that carries a pj::Error.
 */
public class Call {

    private static final Map<Call, Boolean> ACTIVE = new ConcurrentHashMap<>();

    private final Account account;
    private final CallInfo info = new CallInfo();
    private volatile Call peer;
    private volatile boolean mediaActive;
    private long videoCount;
    private final AudioMedia audio = new AudioMedia();
    private boolean deleted;

    /**
     * callId names an incoming call offered through onIncomingCall; any other id makes a new
     * call that gets its id from makeCall.
     */
    public Call(Account account, int callId) {
        this.account = account;
        Call offered = SipNetwork.pending.remove(callId);
        if (offered != null) {
            // take over the offered leg
            info.id = callId;
            info.role = pjsip_role_e.PJSIP_ROLE_UAS;
            info.state = offered.info.state;
            info.lastStatusCode = offered.info.lastStatusCode;
            info.remoteUri = offered.info.remoteUri;
            info.localUri = offered.info.localUri;
            info.callIdString = offered.info.callIdString;
            videoCount = offered.videoCount;
            peer = offered.peer;
            if (peer != null) {
                peer.peer = this;
            }
            ACTIVE.put(this, true);
        } else {
            info.id = callId;
        }
    }

    static List<Call> active() {
        return new ArrayList<>(ACTIVE.keySet());
    }

    Account account() {
        return account;
    }

    public int getId() {
        return info.id;
    }

    /** A copy of the call's state now. */
    public synchronized CallInfo getInfo() {
        CallInfo c = new CallInfo();
        c.id = info.id;
        c.role = info.role;
        c.state = info.state;
        c.lastStatusCode = info.lastStatusCode;
        c.lastReason = info.lastReason;
        c.localUri = info.localUri;
        c.remoteUri = info.remoteUri;
        c.callIdString = info.callIdString;
        if (mediaActive) {
            CallMediaInfo a = new CallMediaInfo();
            a.setIndex(0);
            a.setType(pjmedia_type.PJMEDIA_TYPE_AUDIO);
            a.setStatus(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
            c.media.add(a);
            if (videoCount > 0) {
                CallMediaInfo v = new CallMediaInfo();
                v.setIndex(1);
                v.setType(pjmedia_type.PJMEDIA_TYPE_VIDEO);
                v.setStatus(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
                v.setVideoIncomingWindowId(info.id);
                c.media.add(v);
            }
        }
        return c;
    }

    public boolean isActive() {
        pjsip_inv_state s = info.state;
        return s != pjsip_inv_state.PJSIP_INV_STATE_NULL && s != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public boolean hasMedia() {
        return mediaActive;
    }

    public Media getMedia(long medIdx) {
        return mediaActive && medIdx == 0 ? audio : null;
    }

    /**
     * medIdx is ignored and the one audio port is always returned, unlike pjsua2, which picks the
     * audio media at that index, or the first active one for -1.
     */
    public AudioMedia getAudioMedia(int medIdx) {
        if (!mediaActive) {
            throw new IllegalStateException("no active audio media (PJ_EINVALIDOP)");
        }
        return audio;
    }

    /**
     * Both arguments only shape this stub's own one-line summary, whereas pjsua2 returns the
     * library's own call dump text.
     */
    public String dump(boolean withMedia, String indent) {
        CallInfo c = getInfo();
        return indent + "Call " + c.id + " " + c.getStateText() + " " + c.role + " local " + c.localUri
                + " remote " + c.remoteUri + " last " + c.lastStatusCode.swigValue()
                + (withMedia ? " media " + (mediaActive ? "active" : "none") + ", video " + videoCount : "");
    }

    public void makeCall(String dstUri, CallOpParam prm) {
        Endpoint ep = Endpoint.instance();
        if (ep == null || !ep.isStarted() || account == null || account.config() == null) {
            throw new IllegalStateException("makeCall: library or account not ready (PJ_EINVALIDOP)");
        }
        if (deleted || isActive()) {
            throw new IllegalStateException("makeCall: call already in use (PJ_EBUSY)");
        }
        String dst = SipNetwork.address(dstUri);
        synchronized (this) {
            info.id = SipNetwork.nextCallId.getAndIncrement();
            info.role = pjsip_role_e.PJSIP_ROLE_UAC;
            info.state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
            info.lastStatusCode = pjsip_status_code.PJSIP_SC_NULL;
            info.localUri = account.config().getIdUri().trim();
            info.remoteUri = dstUri;
            info.callIdString = "call-" + info.id;
            videoCount = prm.getOpt().getVideoCount();
        }
        ACTIVE.put(this, true);
        Endpoint.log(4, "making call " + info.id + " to " + dst);
        SipNetwork.post(() -> {
            stateChanged(pjsip_inv_state.PJSIP_INV_STATE_CALLING, pjsip_status_code.PJSIP_SC_TRYING, "Trying");
            Account callee = SipNetwork.registered.get(dst);
            if (callee == null || callee.config() == null) {
                disconnect(pjsip_status_code.PJSIP_SC_NOT_FOUND, "Not Found");
                return;
            }
            Call leg = new Call(callee, -1);
            synchronized (leg) {
                leg.info.id = SipNetwork.nextCallId.getAndIncrement();
                leg.info.role = pjsip_role_e.PJSIP_ROLE_UAS;
                leg.info.state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
                leg.info.localUri = callee.config().getIdUri().trim();
                leg.info.remoteUri = info.localUri;
                leg.info.callIdString = info.callIdString;
                leg.videoCount = videoCount;
                leg.peer = this;
            }
            peer = leg;
            SipNetwork.pending.put(leg.info.id, leg);
            OnIncomingCallParam p = new OnIncomingCallParam();
            p.setCallId(leg.info.id);
            callee.onIncomingCall(p);
        });
    }

    /** A 1xx code rings the caller, 2xx connects the call, a final error code rejects it. */
    public void answer(CallOpParam prm) {
        int code = prm.getStatusCode().swigValue();
        if (info.role != pjsip_role_e.PJSIP_ROLE_UAS || !isActive()) {
            throw new IllegalStateException("answer: not an incoming call in progress (PJSIP_ESESSIONSTATE)");
        }
        if (code >= 300) {
            hangup(prm);
            return;
        }
        SipNetwork.post(() -> {
            Call p = peer;
            if (!isActive()) {
                return;
            }
            if (code < 200) {
                stateChanged(pjsip_inv_state.PJSIP_INV_STATE_EARLY, prm.getStatusCode(), "Ringing");
                if (p != null) {
                    p.stateChanged(pjsip_inv_state.PJSIP_INV_STATE_EARLY, prm.getStatusCode(), "Ringing");
                }
                return;
            }
            if (prm.getOpt() != null && prm.getOpt().getVideoCount() == 0) {
                videoCount = 0;
            }
            stateChanged(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_status_code.PJSIP_SC_OK, "OK");
            if (p != null) {
                p.videoCount = Math.min(p.videoCount, videoCount);
                p.stateChanged(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_status_code.PJSIP_SC_OK, "OK");
                p.stateChanged(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK, "OK");
            }
            stateChanged(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK, "OK");
            mediaChanged(true);
            if (p != null) {
                p.mediaChanged(true);
            }
        });
    }

    /**
     * Ends the call on both legs. A confirmed call ends with a BYE (200); a caller that gives up
     * early cancels (487); a callee that refuses sends its code (603 if none).
     */
    public void hangup(CallOpParam prm) {
        if (!isActive()) {
            throw new IllegalStateException("hangup: call not active (PJSIP_ESESSIONTERMINATED)");
        }
        pjsip_status_code code;
        if (info.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                || info.state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
            code = pjsip_status_code.PJSIP_SC_OK;
        } else if (info.role == pjsip_role_e.PJSIP_ROLE_UAC) {
            code = pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
        } else {
            code = prm.getStatusCode().swigValue() >= 300 ? prm.getStatusCode() : pjsip_status_code.PJSIP_SC_DECLINE;
        }
        end(code, true);
    }

    void end(pjsip_status_code code, boolean both) {
        SipNetwork.post(() -> {
            if (!isActive()) {
                return;
            }
            Call p = peer;
            disconnect(code, code == pjsip_status_code.PJSIP_SC_OK ? "Normal call clearing" : code.name());
            if (both && p != null) {
                SipNetwork.pending.remove(p.info.id);
                p.disconnect(code, code == pjsip_status_code.PJSIP_SC_OK ? "Normal call clearing" : code.name());
            }
        });
    }

    private void disconnect(pjsip_status_code code, String reason) {
        if (!isActive()) {
            return;
        }
        boolean hadMedia = mediaActive;
        mediaActive = false;
        stateChanged(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, reason);
        ACTIVE.remove(this);
        if (hadMedia) {
            Endpoint.log(5, "call " + info.id + " media stopped");
        }
    }

    private void stateChanged(pjsip_inv_state state, pjsip_status_code code, String reason) {
        synchronized (this) {
            info.state = state;
            info.lastStatusCode = code;
            info.lastReason = reason;
        }
        Endpoint.log(4, "Call " + info.id + " state changed to " + getInfo().getStateText() + " (" + code.swigValue() + ")");
        if (!deleted) {
            OnCallStateParam p = new OnCallStateParam();
            p.setE(state.name());
            onCallState(p);
        }
    }

    private void mediaChanged(boolean active) {
        mediaActive = active;
        if (!deleted) {
            onCallMediaState(new OnCallMediaStateParam());
        }
    }

    /** Frees the call; an active call is hung up first (its DISCONNECTED callback still runs). */
    public void delete() {
        if (deleted) {
            return;
        }
        if (isActive()) {
            end(info.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED ? pjsip_status_code.PJSIP_SC_OK
                    : pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED, true);
        }
        SipNetwork.post(() -> deleted = true);
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }
}
