package ak.smack;

import org.jivesoftware.smack.packet.IQ;

import ak.push.PushManager;

/**
 * Adds ("add") or removes ("remove") this device's push token on the server, so messages that
 * arrive while the app is offline are announced by push.
 */
public class PushStanza extends IQ {
    public static final String ELEMENT = "push";
    public static final String NAMESPACE = "http://akey.im/protocol/xmpp/iq/push";

    private final String op;

    public PushStanza(String op) {
        super(ELEMENT, NAMESPACE);
        this.op = op;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("op", op);
        xml.optAttribute("token", PushManager.Companion.getInstance().getPushToken());
        xml.attribute("platform", "android");
        xml.setEmptyElement();
        return xml;
    }
}
