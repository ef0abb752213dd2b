package ak.smack;

import com.asim.protobuf.Akeychat;


/**
 * Ends a VoIP session on the server; the server tells the other party (VoipEndNotify).
 */
public class VoipEndIQ extends TypedProtoIQ {
    public static final String ELEMENT = "voipend";

    static {
        register(ELEMENT, VoipEndIQ::new);
    }

    private Akeychat.VoipEndResponse mResponse;

    /** The reply as its provider builds it. */
    VoipEndIQ() {
        super(ELEMENT, null);
    }

    public VoipEndIQ(String sessionId, IQFromTo fromTo) {
        super(ELEMENT, Akeychat.VoipSessionRequest.newBuilder().setVoipSessionId(sessionId).build().toByteArray());
        setType(Type.set);
        setTo(fromTo.getTo());
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.VoipEndResponse.parseFrom(bytes);
    }

    public Akeychat.VoipEndResponse getmResponse() {
        return mResponse;
    }
}
