package ak.smack;

import org.jxmpp.jid.Jid;

/**
 * The sender and the addressee of an IQ.
 */
public class IQFromTo {
    public final Jid from;
    public final Jid to;

    public IQFromTo(Jid from, Jid to) {
        this.from = from;
        this.to = to;
    }
}
