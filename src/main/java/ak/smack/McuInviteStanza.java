package ak.smack;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;

/**
 * Registers an MCU conference with its members on the server, which pushes the invite to the members offline.
 */
public class McuInviteStanza extends TypedProtoIQ {
    public static final String ELEMENT = "mcuinvite";

    static {
        register(ELEMENT, McuInviteStanza::new);
    }

    private Akeychat.McuInviteResponse mResponse;

    /** The reply as its provider builds it. */
    McuInviteStanza() {
        super(ELEMENT, null);
    }

    public McuInviteStanza(String callId, String subject, ArrayList<String> names, Akeychat.McuType type, ArrayList<String> pushJids) {
        super(ELEMENT, Akeychat.McuInviteRequest.newBuilder().setCallId(callId).setSubject(subject).addAllNames(names).setType(type).addAllPushJids(pushJids).build().toByteArray());
        setType(Type.set);

    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        mResponse = Akeychat.McuInviteResponse.parseFrom(bytes);
    }

    public Akeychat.McuInviteResponse getmResponse() {
        return mResponse;
    }
}
