package ak.smack;

import android.util.Base64;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import ak.im.sdk.manager.UserManager;

/**
 * Switches the user's notifications of a group's messages on ("open") or off ("close"); the
 * reply tells whether the server did it.
 */
public class PushStatusPacket extends IQ {

    public static final String ELEMENT = "mucpushstatus";
    public static final String NAMESPACE = "http://akey.im/protocol/xmpp/iq/mucpushstatus";

    static {
        ProviderManager.addIQProvider(ELEMENT, NAMESPACE, new Provider());
    }

    private String req;
    private Akeychat.MucPushStatusResponse response;

    /** A request for the group (room JID or simple name); status "open" or "close". */
    public PushStatusPacket(String groupName, String status) {
        super(ELEMENT, NAMESPACE);
        setType(Type.set);
        IQFromTo fromTo = UserManager.getIQFromTo();
        if (fromTo != null) {
            setTo(fromTo.getTo());
            setFrom(fromTo.getFrom());
        }
        int at = groupName.indexOf('@');
        req = Base64.encodeToString(Akeychat.MucPushStatusRequest.newBuilder()
                .setMucroomname(at < 0 ? groupName : groupName.substring(0, at)).setStatus(status)
                .build().toByteArray(), Base64.NO_WRAP);
    }

    private PushStatusPacket(Akeychat.MucPushStatusResponse response) {
        super(ELEMENT, NAMESPACE);
        this.response = response;
    }

    /** Whether the server did what was asked. */
    public boolean isSuccess() {
        return response != null && response.getResult().getReturnCode() == 0;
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
    public static class Provider extends IQProvider<PushStatusPacket> {
        @Override
        public PushStatusPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
            String result = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
                    result = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return new PushStatusPacket(result == null ? Akeychat.MucPushStatusResponse.getDefaultInstance()
                    : Akeychat.MucPushStatusResponse.parseFrom(Base64.decode(result, Base64.DEFAULT)));
        }
    }
}
