package ak.smack;

import com.asim.protobuf.Akeychat;


/**
 * Asks the server for a session's status (still inviting, taken, ended).
 */
public class VoipSessionQueryIQ extends TypedProtoIQ {
    public static final String ELEMENT = "voipsessionquery";

    static {
        register(ELEMENT, VoipSessionQueryIQ::new);
    }

    private Akeychat.VoipSessionQueryResponse mResponse;

    /** The reply as its provider builds it. */
    VoipSessionQueryIQ() {
        super(ELEMENT, null);
    }

    public VoipSessionQueryIQ(String sessionId, IQFromTo fromTo) {
        super(ELEMENT, Akeychat.VoipSessionRequest.newBuilder().setVoipSessionId(sessionId).build().toByteArray());
        setType(Type.set);
        setTo(fromTo.getTo());
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.VoipSessionQueryResponse.parseFrom(bytes);
    }

    public Akeychat.VoipSessionQueryResponse getmResponse() {
        return mResponse;
    }
}
