package ak.smack;

import android.util.Base64;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jxmpp.jid.impl.JidCreate;
import org.xmlpull.v1.XmlPullParser;

import ak.im.module.PhoneRequestInfo;

/**
 * Binds a security phone to the account, in two requests: with requestCode the server sends an
 * SMS code to phone and answers the request id; then the code is sent with that request id.
 */
public class PhoneBindIQ extends IQ {

    public static final String ELEMENT = "phonebind";
    public static final String NAMESPACE = "http://akey.im/protocol/xmpp/iq/phonebind";

    static {
        ProviderManager.addIQProvider(ELEMENT, NAMESPACE, new Provider());
    }

    private String req;
    private Akeychat.PhoneBindResponse response;

    /** A request from jid (the user's bare JID) to its server. */
    public PhoneBindIQ(String jid, String phone, String code, String reqId, boolean requestCode) {
        super(ELEMENT, NAMESPACE);
        setType(Type.set);
        try {
            setTo(JidCreate.domainBareFrom(jid.substring(jid.indexOf('@') + 1)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad jid " + jid, e);
        }
        Akeychat.PhoneBindRequest.Builder b = Akeychat.PhoneBindRequest.newBuilder()
                .setPhone(phone).setRequestCode(requestCode);
        if (code != null) {
            b.setCode(code);
        }
        if (reqId != null) {
            b.setReqId(reqId);
        }
        req = Base64.encodeToString(b.build().toByteArray(), Base64.NO_WRAP);
    }

    private PhoneBindIQ(Akeychat.PhoneBindResponse response) {
        super(ELEMENT, NAMESPACE);
        this.response = response;
    }

    /** Whether the server did what was asked. */
    public boolean isSuccess() {
        return response != null && response.getResult().getReturnCode() == 0;
    }

    /** The request id and phone of the code the server sent. */
    public PhoneRequestInfo getSecurityPhone() {
        return new PhoneRequestInfo(response.getReqId(), response.getPhone());
    }

    /** The account's private-info version after the binding. */
    public long getVersionCode() {
        return response.getVersioncode();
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
    public static class Provider extends IQProvider<PhoneBindIQ> {
        @Override
        public PhoneBindIQ parse(XmlPullParser parser, int initialDepth) throws Exception {
            String result = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
                    result = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return new PhoneBindIQ(result == null ? Akeychat.PhoneBindResponse.getDefaultInstance()
                    : Akeychat.PhoneBindResponse.parseFrom(Base64.decode(result, Base64.DEFAULT)));
        }
    }
}
