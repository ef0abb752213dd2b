package ak.event;

/** The peer ended the temporary (burn) chat: the open chat screen ends too. */
public class DestroyChatEvent {
    /** The peer who ended it. */
    public final String with;

    public DestroyChatEvent(String with) {
        this.with = with;
    }
}
