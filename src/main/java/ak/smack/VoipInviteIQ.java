package ak.smack;

import com.asim.protobuf.Akeychat;

import java.util.UUID;

/**
 * Invites a peer to a one-to-one VoIP session (a new session id); the server pushes the invite to
 * the peer and answers whether the peer's side supports it. Built with a conference id only, it
 * asks for the members now in that MCU conference (the reply's memberlist).
 */
public class VoipInviteIQ extends TypedProtoIQ {
    public static final String ELEMENT = "voipinvite";

    static {
        register(ELEMENT, VoipInviteIQ::new);
    }

    private Akeychat.VoipInviteRequest mInviteRequest;
    private String currentCallId;
    private Akeychat.VoipInviteResponse mResponse;

    /** The reply as its provider builds it. */
    VoipInviteIQ() {
        super(ELEMENT, null);
    }

    public VoipInviteIQ(String peerJid, Akeychat.VoIPType type) {
        this(Akeychat.VoipInviteRequest.newBuilder().setPeerJid(peerJid)
                .setVoipSessionId(UUID.randomUUID().toString()).setType(type).setSupportDestkop(true).build());
    }

    public VoipInviteIQ(String confId) {
        this(Akeychat.VoipInviteRequest.newBuilder().setVoipSessionId(confId).build());
    }

    private VoipInviteIQ(Akeychat.VoipInviteRequest request) {
        super(ELEMENT, request.toByteArray());
        setType(Type.set);
        mInviteRequest = request;
        currentCallId = request.getVoipSessionId();
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.VoipInviteResponse.parseFrom(bytes);
    }

    public String getCurrentCallId() {
        return currentCallId;
    }

    public Akeychat.VoipInviteRequest getmInviteRequest() {
        return mInviteRequest;
    }

    public Akeychat.VoipInviteResponse getmResponse() {
        return mResponse;
    }
}
