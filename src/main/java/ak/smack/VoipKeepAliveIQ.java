package ak.smack;

import com.asim.protobuf.Akeychat;


/**
 * Tells the server a connected VoIP session is still going (every 15 s).
 */
public class VoipKeepAliveIQ extends TypedProtoIQ {
    public static final String ELEMENT = "voipkeepalive";

    static {
        register(ELEMENT, VoipKeepAliveIQ::new);
    }

    private Akeychat.VoipKeepAliveResponse mResponse;

    /** The reply as its provider builds it. */
    VoipKeepAliveIQ() {
        super(ELEMENT, null);
    }

    public VoipKeepAliveIQ(String sessionId, IQFromTo fromTo) {
        super(ELEMENT, Akeychat.VoipSessionRequest.newBuilder().setVoipSessionId(sessionId).build().toByteArray());
        setType(Type.set);
        setTo(fromTo.getTo());
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.VoipKeepAliveResponse.parseFrom(bytes);
    }

    public Akeychat.VoipKeepAliveResponse getmResponse() {
        return mResponse;
    }
}
