package ak.smack;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.Base64;

/**
 * One of the app's own IQs in its wire form: {@code <elem xmlns=ns><req>BASE64(request)</req></elem>}
 * going out, {@code <elem xmlns=ns><result>BASE64(response)</result></elem>} coming back. The
 * request and response are Akeychat protobuf messages; the caller parses the result bytes with
 * the response type it expects.
 */
public class AkeyProtoIQ extends IQ {

    private final byte[] request;
    private byte[] result;

    public AkeyProtoIQ(String element, String namespace, byte[] request) {
        super(element, namespace);
        this.request = request;
    }

    /** The decoded bytes of the reply's result element (empty when it had none). */
    public byte[] getResult() {
        return result == null ? new byte[0] : result;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        if (request != null) {
            xml.element("req", Base64.getEncoder().encodeToString(request));
        }
        return xml;
    }

    /**
     * Sends a set IQ to the server domain on connection and waits for the reply.
     *
     * @return the reply's result bytes
     * @throws XMPPException.XMPPErrorException when the server answers with an error
     */
    public static byte[] request(XMPPConnection connection, String element, String namespace, byte[] req)
            throws SmackException, XMPPException, InterruptedException {
        register(element, namespace);
        AkeyProtoIQ iq = new AkeyProtoIQ(element, namespace, req);
        iq.setType(Type.set);
        iq.setTo(connection.getXMPPServiceDomain());
        AkeyProtoIQ reply = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow();
        return reply.getResult();
    }

    /** Registers the reply parser for element/namespace (once is enough; again is harmless). */
    public static void register(String element, String namespace) {
        if (ProviderManager.getIQProvider(element, namespace) == null) {
            ProviderManager.addIQProvider(element, namespace, new Provider(element, namespace));
        }
    }

    /** Parses a reply into an AkeyProtoIQ carrying the decoded result bytes. */
    static final class Provider extends IQProvider<AkeyProtoIQ> {
        private final String element;
        private final String namespace;

        Provider(String element, String namespace) {
            this.element = element;
            this.namespace = namespace;
        }

        @Override
        public AkeyProtoIQ parse(XmlPullParser parser, int initialDepth) throws Exception {
            AkeyProtoIQ iq = new AkeyProtoIQ(element, namespace, null);
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
                    iq.result = Base64.getDecoder().decode(parser.nextText().trim());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return iq;
        }
    }
}
