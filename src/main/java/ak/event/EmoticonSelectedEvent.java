package ak.event;

/**
 * The user picked one of their custom emoticons in the chat's face panel; path is its local file.
 */
public class EmoticonSelectedEvent {
    public final String path;

    public EmoticonSelectedEvent(String path) {
        this.path = path;
    }
}
