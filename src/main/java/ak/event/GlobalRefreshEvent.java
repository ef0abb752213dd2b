package ak.event;

/**
 * Everything shown for a chat is to be refreshed.
 */
public class GlobalRefreshEvent {
    public final String with;
    public final String type;

    public GlobalRefreshEvent(String with, String type) {
        this.with = with;
        this.type = type;
    }
}
