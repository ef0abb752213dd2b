package ak.smack;

import com.asim.protobuf.Akeychat;


/**
 * Tells the server the callee's device is ready for an invite's session.
 */
public class VoipInviteReadyIQ extends TypedProtoIQ {
    public static final String ELEMENT = "voipinviteready";

    static {
        register(ELEMENT, VoipInviteReadyIQ::new);
    }

    private Akeychat.VoipInviteAckResponse mResponse;

    /** The reply as its provider builds it. */
    VoipInviteReadyIQ() {
        super(ELEMENT, null);
    }

    public VoipInviteReadyIQ(String callerJid, Akeychat.VoIPType type, String sessionId) {
        super(ELEMENT, Akeychat.VoipInviteAckRequest.newBuilder().setPeerJid(callerJid).setType(type).setVoipSessionId(sessionId).build().toByteArray());
        setType(Type.set);

    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.VoipInviteAckResponse.parseFrom(bytes);
    }

    public Akeychat.VoipInviteAckResponse getmResponse() {
        return mResponse;
    }
}
