// Part of the stand-in for the app's backend (used by tests and the start command):
// the VoIP signalling server: one-to-one sessions (invite, the callee's answer, end, keep-alive,
// session query) and MCU conference registrations (the MCU's SIP side: each registered conference
// answers the calls made to it on the pjsua2 stand-in; no media is mixed), on in-memory state, answered through
// XmppStandIn's IQ handlers; the other party is told through server messages (ctrl messages with
// a Base64 protobuf body) as the app reads them.
package stubs.server;

import com.asim.protobuf.Akeychat;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_status_code;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoipStandIn {
    static final String NS = "http://akey.im/protocol/xmpp/iq/";
    /** The invite names a user the server does not know. */
    public static final int NO_SUCH_USER = 30001;
    /** The session id is not known (or already ended). */
    public static final int NO_SUCH_SESSION = 30004;

    private static final Pattern REQ = Pattern.compile("<req>([^<]*)</req>");

    /** A one-to-one session. */
    public static final class Session {
        public final String id;
        public final String caller;
        public final String callee;
        public final Akeychat.VoIPType type;
        public volatile Akeychat.VoipSessionStatus status = Akeychat.VoipSessionStatus.VOIP_SESSION_STATUS_UNKNOWN;
        public volatile String calleeSipUsername;
        public volatile int keepAlives;

        Session(String id, String caller, String callee, Akeychat.VoIPType type) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }
    }

    private final XmppStandIn server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> conferences = new ConcurrentHashMap<>();
    private final Map<String, Account> rooms = new ConcurrentHashMap<>();

    /** Serves the VoIP IQs on server. */
    public VoipStandIn(XmppStandIn server) {
        this.server = server;
        handle("voipinvite", (from, req) -> invite(from, Akeychat.VoipInviteRequest.parseFrom(req)).toByteArray());
        handle("voipinviteack", (from, req) -> ack(from, Akeychat.VoipInviteAckRequest.parseFrom(req)).toByteArray());
        handle("voipend", (from, req) -> end(from, Akeychat.VoipSessionRequest.parseFrom(req)).toByteArray());
        handle("voipkeepalive", (from, req) -> keepAlive(from, Akeychat.VoipSessionRequest.parseFrom(req)).toByteArray());
        handle("voipsessionquery", (from, req) -> query(from, Akeychat.VoipSessionRequest.parseFrom(req)).toByteArray());
        handle("voipinviteready", (from, req) -> Akeychat.VoipInviteAckResponse.newBuilder().setResult(ok()).build().toByteArray());
        handle("mcuinvite", (from, req) -> mcuInvite(from, Akeychat.McuInviteRequest.parseFrom(req)).toByteArray());
    }

    /** The session with this id, or null. */
    public Session session(String id) {
        return sessions.get(id);
    }

    /** Every session, oldest first. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    private interface Body {
        byte[] answer(String from, byte[] request) throws Exception;
    }

    private void handle(String element, Body body) {
        server.registerIqHandler(element, NS + element, (from, type, xml) -> {
            Matcher m = REQ.matcher(xml);
            if (!m.find()) throw new XmppError("bad-request");
            byte[] out;
            try {
                out = body.answer(from, Base64.getDecoder().decode(m.group(1).trim()));
            } catch (XmppError e) {
                throw e;
            } catch (Exception e) {
                throw new XmppError("bad-request", String.valueOf(e));
            }
            return "<" + element + " xmlns='" + NS + element + "'><result>"
                    + Base64.getEncoder().encodeToString(out) + "</result></" + element + ">";
        });
    }

    private static Akeychat.OpBaseResult ok() {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(0).setDescription("ok").build();
    }

    private static Akeychat.OpBaseResult fail(int code, String why) {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(code).setDescription(why).build();
    }

    private static String bare(String jid) {
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }

    private String local(String jid) {
        String b = bare(jid);
        int at = b.indexOf('@');
        return at < 0 ? b : b.substring(0, at);
    }

    /** A ctrl message from the server to a user, its body the Base64 of a protobuf message. */
    private void tell(String toJid, String ctrlType, byte[] body) {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("message.prop.type", "message.prop.type.ctrl");
        props.put("message.prop.ctrl.msgtype", ctrlType);
        props.put("message.prop.timestamp", String.valueOf(System.currentTimeMillis()));
        server.sendFromServer(toJid, Base64.getEncoder().encodeToString(body), props);
    }

    /**
     * With a peer: opens a session and pushes the invite ("voip_invite_start") to the callee.
     * Without one: the members registered for that MCU conference.
     */
    private Akeychat.VoipInviteResponse invite(String from, Akeychat.VoipInviteRequest req) {
        if (!req.hasPeerJid() || req.getPeerJid().isEmpty()) {
            List<String> members = conferences.get(req.getVoipSessionId());
            if (members == null) {
                return Akeychat.VoipInviteResponse.newBuilder().setResult(fail(NO_SUCH_SESSION, "no such conference")).build();
            }
            return Akeychat.VoipInviteResponse.newBuilder().setResult(ok()).addAllMemberlist(members).build();
        }
        String callee = bare(req.getPeerJid());
        if (!server.hasAccount(local(callee))) {
            return Akeychat.VoipInviteResponse.newBuilder().setResult(fail(NO_SUCH_USER, "no such user " + callee))
                    .setSupportDestkop(true).build();
        }
        Session s = new Session(req.getVoipSessionId(), bare(from), callee, req.getType());
        sessions.put(s.id, s);
        tell(callee, "voip_invite_start", Akeychat.VoipInviteRequest.newBuilder().setPeerJid(s.caller)
                .setVoipSessionId(s.id).setType(s.type).setSupportDestkop(true).build().toByteArray());
        return Akeychat.VoipInviteResponse.newBuilder().setResult(ok()).setSupportDestkop(true).build();
    }

    /**
     * The callee's answer. Accept: the session starts and the caller (and the callee's other
     * devices) get a "voip_notify" with the callee's SIP user name. Busy or reject: the session
     * ends and both get a "voip_end" with the reason (3 busy, 2 rejected).
     */
    private Akeychat.VoipInviteAckResponse ack(String from, Akeychat.VoipInviteAckRequest req) {
        Session s = sessions.get(req.getVoipSessionId());
        if (s == null || !s.callee.equals(bare(from)) || s.status != Akeychat.VoipSessionStatus.VOIP_SESSION_STATUS_UNKNOWN) {
            return Akeychat.VoipInviteAckResponse.newBuilder().setResult(fail(NO_SUCH_SESSION, "no such session")).build();
        }
        if (req.getAckType() == Akeychat.VoipInviteAckType.VoipAccept) {
            s.status = Akeychat.VoipSessionStatus.VoipStarting;
            s.calleeSipUsername = req.getSipUsername();
            byte[] notify = Akeychat.VoipNotify.newBuilder().setPeerJid(s.callee).setVoipSessionId(s.id)
                    .setType(s.type).setStatus(s.status).setSipUsername(req.getSipUsername()).build().toByteArray();
            tell(s.caller, "voip_notify", notify);
            tell(s.callee, "voip_notify", notify);
        } else {
            s.status = Akeychat.VoipSessionStatus.VoipEnd;
            byte[] end = endNotify(s, req.getAckType() == Akeychat.VoipInviteAckType.VoipBusy
                    ? Akeychat.VoipEndReason.VOIP_END_REASON_3 : Akeychat.VoipEndReason.VOIP_END_REASON_2);
            tell(s.caller, "voip_end", end);
            tell(s.callee, "voip_end", end);
        }
        return Akeychat.VoipInviteAckResponse.newBuilder().setResult(ok()).build();
    }

    private static byte[] endNotify(Session s, Akeychat.VoipEndReason reason) {
        return Akeychat.VoipEndNotify.newBuilder().setVoipSessionId(s.id).setCallerJid(s.caller)
                .setCalleeJid(s.callee).setVoipType(s.type).setReason(reason).build().toByteArray();
    }

    /**
     * Either party ends the session; both get a "voip_end" whose reason says how: before the
     * answer 1 (caller cancelled) or 2 (callee refused), after it 4 (caller hung up) or 5 (callee).
     */
    private Akeychat.VoipEndResponse end(String from, Akeychat.VoipSessionRequest req) {
        Session s = sessions.get(req.getVoipSessionId());
        String me = bare(from);
        if (s == null || (!s.caller.equals(me) && !s.callee.equals(me))) {
            return Akeychat.VoipEndResponse.newBuilder().setResult(fail(NO_SUCH_SESSION, "no such session")).build();
        }
        if (s.status != Akeychat.VoipSessionStatus.VoipEnd) {
            boolean byCaller = s.caller.equals(me);
            Akeychat.VoipEndReason reason;
            if (s.status == Akeychat.VoipSessionStatus.VoipStarting) {
                reason = byCaller ? Akeychat.VoipEndReason.VOIP_END_REASON_4 : Akeychat.VoipEndReason.VOIP_END_REASON_5;
            } else {
                reason = byCaller ? Akeychat.VoipEndReason.VOIP_END_REASON_1 : Akeychat.VoipEndReason.VOIP_END_REASON_2;
            }
            s.status = Akeychat.VoipSessionStatus.VoipEnd;
            byte[] end = endNotify(s, reason);
            tell(s.caller, "voip_end", end);
            tell(s.callee, "voip_end", end);
        }
        return Akeychat.VoipEndResponse.newBuilder().setResult(ok()).build();
    }

    /** Counts a keep-alive of a started session; an ended or unknown one is refused. */
    private Akeychat.VoipKeepAliveResponse keepAlive(String from, Akeychat.VoipSessionRequest req) {
        Session s = sessions.get(req.getVoipSessionId());
        if (s == null || s.status != Akeychat.VoipSessionStatus.VoipStarting) {
            return Akeychat.VoipKeepAliveResponse.newBuilder().setResult(fail(NO_SUCH_SESSION, "session not running")).build();
        }
        s.keepAlives++;
        return Akeychat.VoipKeepAliveResponse.newBuilder().setResult(ok()).build();
    }

    /** The session's status: still inviting (unknown), taken (VoipStarting) or ended. */
    private Akeychat.VoipSessionQueryResponse query(String from, Akeychat.VoipSessionRequest req) {
        Session s = sessions.get(req.getVoipSessionId());
        if (s == null) {
            return Akeychat.VoipSessionQueryResponse.newBuilder().setResult(fail(NO_SUCH_SESSION, "no such session")).build();
        }
        return Akeychat.VoipSessionQueryResponse.newBuilder().setResult(ok()).setStatus(s.status).build();
    }

    /** Registers an MCU conference and its members (for the member query); the first invite opens its room. */
    private Akeychat.McuInviteResponse mcuInvite(String from, Akeychat.McuInviteRequest req) {
        if (conferences.put(req.getCallId(), new ArrayList<>(req.getNamesList())) == null) {
            openRoom(req.getCallId());
        }
        return Akeychat.McuInviteResponse.newBuilder().setResult(ok()).build();
    }

    /** The conference's SIP address on the MCU (as the app's mcu_host:mcu_port) answers every call to it. */
    private void openRoom(String callId) {
        AccountConfig cfg = new AccountConfig();
        cfg.setIdUri("sip:" + callId + "@127.0.0.1:5070;transport=tcp");
        cfg.getRegConfig().setRegistrarUri("sip:127.0.0.1:5070;transport=tcp");
        Account room = new Account() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                CallOpParam answer = new CallOpParam();
                answer.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                new Call(this, prm.getCallId()).answer(answer);
            }
        };
        room.create(cfg);
        rooms.put(callId, room);
    }

    /** Takes the conference rooms off the SIP network. */
    void closeRooms() {
        rooms.values().forEach(Account::delete);
        rooms.clear();
    }

    /** The members registered for the MCU conference callId, or null. */
    public List<String> conference(String callId) {
        return conferences.get(callId);
    }
}
