// Part of the stand-in for the app's backend (used by tests and the start command):
// an XMPP stanza error (RFC 6120 section 8.3) thrown by IQ handlers.
package stubs.server;

/** A stanza error: a defined condition such as "item-not-found", an error type and an optional text. */
public class XmppError extends Exception {
    private final String condition;
    private final String type;

    public XmppError(String condition) {
        this(condition, null);
    }

    public XmppError(String condition, String text) {
        super(text == null ? condition : condition + ": " + text);
        this.condition = condition;
        this.type = defaultType(condition);
    }

    public String getCondition() {
        return condition;
    }

    public String getType() {
        return type;
    }

    /** The {@code <error>} element to put in an error stanza. */
    String toXml() {
        String ns = " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'";
        String text = getMessage().equals(condition) ? ""
                : "<text" + ns + ">" + Xml.esc(getMessage().substring(condition.length() + 2)) + "</text>";
        return "<error type='" + type + "'><" + condition + ns + "/>" + text + "</error>";
    }

    static String defaultType(String condition) {
        switch (condition) {
            case "bad-request": case "jid-malformed": case "not-acceptable": case "policy-violation":
                return "modify";
            case "forbidden": case "not-authorized": case "registration-required": case "subscription-required":
                return "auth";
            case "internal-server-error": case "resource-constraint": case "unexpected-request":
            case "recipient-unavailable":
                return "wait";
            default:
                return "cancel";
        }
    }
}
