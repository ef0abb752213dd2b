package ak.event;

/** Asks for the server's profile of a user who is not a contact. */
public class StrangerInfoEvent {
    public final String jid;

    public StrangerInfoEvent(String jid) {
        this.jid = jid;
    }
}
