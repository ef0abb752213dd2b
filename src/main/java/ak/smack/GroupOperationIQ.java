package ak.smack;

import com.asim.protobuf.Akeychat;

/**
 * A change of the user's own place in a group (op "alias": the user's nickname there). The reply
 * carries the result ("success" or why not), the group's new version and the group list's version.
 */
public class GroupOperationIQ extends TypedProtoIQ {

    public static final String ELEMENT = "mucmemberop";
    public static final String NAMESPACE = NS_PREFIX + ELEMENT;

    static {
        register(ELEMENT, GroupOperationIQ::new);
    }

    /** "success", or the server's reason. */
    public String result;
    private long groupVersion;
    private long listVersion;

    /** The reply as its provider builds it. */
    private GroupOperationIQ() {
        super(ELEMENT, null);
    }

    /** A request about the group (simple name) from the user (fromTo). */
    public GroupOperationIQ(IQFromTo fromTo, String simpleName, String op, String alias) {
        super(ELEMENT, (alias == null ? Akeychat.MucRoomOpRequest.newBuilder()
                : Akeychat.MucRoomOpRequest.newBuilder().setAlias(alias))
                .setMucroomname(simpleName).setOp(op).build().toByteArray());
        setType(Type.set);
        setTo(fromTo.getTo());
        setFrom(fromTo.getFrom());
    }

    /** The group's version after the change. */
    public long getmGroupVersionCode() {
        return groupVersion;
    }

    /** The group list's version after the change. */
    public long getmListVersionCode() {
        return listVersion;
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        Akeychat.MucRoomOpResponse response = Akeychat.MucRoomOpResponse.parseFrom(bytes);
        result = response.getResult().getReturnCode() == 0 ? "success" : response.getResult().getDescription();
        groupVersion = response.getGroupVersion();
        listVersion = response.getVersion();
    }
}
