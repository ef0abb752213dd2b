package ak.smack;

import org.jxmpp.jid.Jid;

/**
 * The addresses of an IQ the app sends: from the logged-in user to the server.
 */
public class IQFromTo {

    private final Jid from;
    private final Jid to;

    public IQFromTo(Jid from, Jid to) {
        this.from = from;
        this.to = to;
    }

    public Jid getFrom() {
        return from;
    }

    public Jid getTo() {
        return to;
    }
}
