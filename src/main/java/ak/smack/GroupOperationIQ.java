package ak.smack;

import android.util.Base64;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * A change of the user's own place in a group (op "alias": the user's nickname there). The reply
 * carries the result ("success" or why not), the group's new version and the group list's version.
 */
public class GroupOperationIQ extends IQ {

    public static final String ELEMENT = "mucmemberop";
    public static final String NAMESPACE = "http://akey.im/protocol/xmpp/iq/mucmemberop";

    static {
        ProviderManager.addIQProvider(ELEMENT, NAMESPACE, new Provider());
    }

    private String req;
    /** "success", or the server's reason. */
    public String result;
    private long groupVersion;
    private long listVersion;

    /** A request about the group (simple name) from the user (fromTo). */
    public GroupOperationIQ(IQFromTo fromTo, String simpleName, String op, String alias) {
        super(ELEMENT, NAMESPACE);
        setType(Type.set);
        setTo(fromTo.getTo());
        setFrom(fromTo.getFrom());
        Akeychat.MucRoomOpRequest.Builder b = Akeychat.MucRoomOpRequest.newBuilder().setMucroomname(simpleName).setOp(op);
        if (alias != null) {
            b.setAlias(alias);
        }
        req = Base64.encodeToString(b.build().toByteArray(), Base64.NO_WRAP);
    }

    private GroupOperationIQ(Akeychat.MucRoomOpResponse response) {
        super(ELEMENT, NAMESPACE);
        result = response.getResult().getReturnCode() == 0 ? "success" : response.getResult().getDescription();
        groupVersion = response.getGroupVersion();
        listVersion = response.getVersion();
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
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        if (req != null) {
            xml.element("req", req);
        }
        return xml;
    }

    /** Reads a reply: the protobuf result in its result element. */
    public static class Provider extends IQProvider<GroupOperationIQ> {
        @Override
        public GroupOperationIQ parse(XmlPullParser parser, int initialDepth) throws Exception {
            String result = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
                    result = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return new GroupOperationIQ(result == null ? Akeychat.MucRoomOpResponse.getDefaultInstance()
                    : Akeychat.MucRoomOpResponse.parseFrom(Base64.decode(result, Base64.DEFAULT)));
        }
    }
}
