package ak.event;

/**
 * The session list is to be refreshed, for the given reason.
 */
public class SessionRefreshEvent {
    public final String reason;

    public SessionRefreshEvent(String reason) {
        this.reason = reason;
    }
}
