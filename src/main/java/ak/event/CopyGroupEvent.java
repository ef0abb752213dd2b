package ak.event;

/** A group was copied: the chat to open (with, a room JID, and its chat type), or none. */
public class CopyGroupEvent {
    private final String with;
    private final String type;

    public CopyGroupEvent(String with, String type) {
        this.with = with;
        this.type = type;
    }

    public String getWith() {
        return with;
    }

    public String getType() {
        return type;
    }
}
