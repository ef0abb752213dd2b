package ak.smack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.Base64;
import java.util.function.Supplier;

/**
 * Base of the app's IQs whose reply is read into their own class (VoIP, group and phone requests). Going out: {@code <elem xmlns=ns><req>BASE64(Akeychat request)</req></elem>};
 * coming back: the Base64 of the Akeychat response as the element's text (in a result element),
 * which the subclass parses in {@link #parseResponse(byte[])}.
 */
public abstract class TypedProtoIQ extends IQ {
    static final String NS_PREFIX = "http://akey.im/protocol/xmpp/iq/";

    private final byte[] request;

    protected TypedProtoIQ(String element, byte[] request) {
        super(element, NS_PREFIX + element);
        this.request = request;
    }

    /** Reads the decoded reply bytes into the subclass's response. */
    protected abstract void parseResponse(byte[] bytes) throws Exception;

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        if (request != null) {
            xml.element("req", Base64.getEncoder().encodeToString(request));
        }
        return xml;
    }

    /** Registers the reply parser of one IQ element (again is harmless). */
    static void register(String element, Supplier<TypedProtoIQ> replyFactory) {
        String ns = NS_PREFIX + element;
        if (ProviderManager.getIQProvider(element, ns) == null) {
            ProviderManager.addIQProvider(element, ns, new Provider(element, replyFactory));
        }
    }

    /** Builds the reply IQ from every text node inside the element. */
    static final class Provider extends IQProvider<TypedProtoIQ> {
        private final String element;
        private final Supplier<TypedProtoIQ> factory;

        Provider(String element, Supplier<TypedProtoIQ> factory) {
            this.element = element;
            this.factory = factory;
        }

        @Override
        public TypedProtoIQ parse(XmlPullParser parser, int initialDepth) throws Exception {
            TypedProtoIQ iq = factory.get();
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            if (text.length() > 0) {
                iq.parseResponse(Base64.getDecoder().decode(text.toString()));
            }
            return iq;
        }
    }
}
