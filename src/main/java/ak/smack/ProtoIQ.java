package ak.smack;

import android.util.Base64;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.UserManager;

/**
 * One of the app's own IQs in their common wire form: {@code <element xmlns=ns><req>BASE64</req></element>}
 * with a protobuf request, answered by {@code <element xmlns=ns><result>BASE64</result></element>}.
 * Used for the requests that have no IQ class of their own.
 */
public class ProtoIQ extends IQ {

    private static final long TIMEOUT_MS = 15000;

    private final String req;
    private String result;

    public ProtoIQ(String element, String namespace, Type type, byte[] request, IQFromTo fromTo) {
        super(element, namespace);
        setType(type);
        if (fromTo != null) {
            setTo(fromTo.getTo());
            setFrom(fromTo.getFrom());
        }
        this.req = Base64.encodeToString(request, Base64.NO_WRAP);
    }

    private ProtoIQ(String element, String namespace, String result) {
        super(element, namespace);
        this.req = null;
        this.result = result;
    }

    /** The decoded result bytes; empty when the reply carried none. */
    public byte[] getResultBytes() {
        return result == null ? new byte[0] : Base64.decode(result, Base64.DEFAULT);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        if (req != null) {
            xml.element("req", req);
        } else if (result != null) {
            xml.element("result", result);
        }
        return xml;
    }

    /**
     * Sends a request and waits for its result; the reply's result bytes.
     *
     * @throws IllegalStateException while offline
     * @throws Exception an error reply or no reply in time
     */
    public static byte[] query(String element, String namespace, Type type, byte[] request) throws Exception {
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        IQFromTo fromTo = UserManager.getIQFromTo();
        if (conn == null || fromTo == null) {
            throw new IllegalStateException("offline");
        }
        register(element, namespace);
        ProtoIQ reply = conn.createStanzaCollectorAndSend(new ProtoIQ(element, namespace, type, request, fromTo))
                .nextResultOrThrow(TIMEOUT_MS);
        return reply.getResultBytes();
    }

    /**
     * Sends a set request on connection to its server domain and waits for its result (Smack's reply
     * timeout); the reply's result bytes.
     *
     * @throws XMPPException.XMPPErrorException when the server answers with an error
     */
    public static byte[] request(XMPPConnection connection, String element, String namespace, byte[] request)
            throws SmackException, XMPPException, InterruptedException {
        register(element, namespace);
        ProtoIQ iq = new ProtoIQ(element, namespace, Type.set, request, null);
        iq.setTo(connection.getXMPPServiceDomain());
        return connection.createStanzaCollectorAndSend(iq).<ProtoIQ>nextResultOrThrow().getResultBytes();
    }

    /** Registers the reply parser for element/namespace (again is harmless). */
    static void register(String element, String namespace) {
        if (ProviderManager.getIQProvider(element, namespace) == null) {
            ProviderManager.addIQProvider(element, namespace, new Provider(element));
        }
    }

    /** Reads a reply: the text of its result element. */
    public static class Provider extends IQProvider<ProtoIQ> {
        private final String element;

        public Provider(String element) {
            this.element = element;
        }

        @Override
        public ProtoIQ parse(XmlPullParser parser, int initialDepth) throws Exception {
            String namespace = parser.getNamespace();
            String text = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
                    text = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return new ProtoIQ(element, namespace, text);
        }
    }
}
