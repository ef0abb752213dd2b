package ak.smack;

import com.asim.protobuf.Akeychat;

import ak.im.sdk.manager.UserManager;

/**
 * Switches the user's notifications of a group's messages on ("open") or off ("close"); the
 * reply tells whether the server did it.
 */
public class PushStatusPacket extends TypedProtoIQ {

    public static final String ELEMENT = "mucpushstatus";
    public static final String NAMESPACE = NS_PREFIX + ELEMENT;

    static {
        register(ELEMENT, PushStatusPacket::new);
    }

    private Akeychat.MucPushStatusResponse response;

    /** The reply as its provider builds it. */
    private PushStatusPacket() {
        super(ELEMENT, null);
    }

    /** A request for the group (room JID or simple name); status "open" or "close". */
    public PushStatusPacket(String groupName, String status) {
        super(ELEMENT, Akeychat.MucPushStatusRequest.newBuilder()
                .setMucroomname(groupName.indexOf('@') < 0 ? groupName : groupName.substring(0, groupName.indexOf('@')))
                .setStatus(status).build().toByteArray());
        setType(Type.set);
        IQFromTo fromTo = UserManager.getIQFromTo();
        if (fromTo != null) {
            setTo(fromTo.getTo());
            setFrom(fromTo.getFrom());
        }
    }

    /** Whether the server did what was asked. */
    public boolean isSuccess() {
        return response != null && response.getResult().getReturnCode() == 0;
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        response = Akeychat.MucPushStatusResponse.parseFrom(bytes);
    }
}
