package ak.smack;

import com.asim.protobuf.Akeychat;


/**
 * The callee's answer to an invite (accept with its SIP user name, busy, reject); on accept the server sends the caller a VoipNotify.
 */
public class VoipInviteAckIQ extends TypedProtoIQ {
    public static final String ELEMENT = "voipinviteack";

    static {
        register(ELEMENT, VoipInviteAckIQ::new);
    }

    private Akeychat.VoipInviteAckResponse mResponse;

    /** The reply as its provider builds it. */
    VoipInviteAckIQ() {
        super(ELEMENT, null);
    }

    public VoipInviteAckIQ(String peerJid, Akeychat.VoIPType type, String sessionId, String sipUsername, Akeychat.VoipInviteAckType ackType, IQFromTo fromTo) {
        super(ELEMENT, Akeychat.VoipInviteAckRequest.newBuilder().setPeerJid(peerJid).setType(type).setVoipSessionId(sessionId).setSipUsername(sipUsername).setAckType(ackType).build().toByteArray());
        setType(Type.set);
        setTo(fromTo.getTo());
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.VoipInviteAckResponse.parseFrom(bytes);
    }

    public Akeychat.VoipInviteAckResponse getmResponse() {
        return mResponse;
    }
}
