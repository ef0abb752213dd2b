package ak.event;

/**
 * A chat session changed (new message, read state, settings).
 */
public class SessionChangedEvent {

    private final String with;

    public SessionChangedEvent(String with) {
        this.with = with;
    }

    /** The session's peer: a user's or a group's JID. */
    public String getWith() {
        return with;
    }
}
