package ak.im.module;

/**
 * A chat session: whom it is with, its id, and its last message (shown in the session list).
 */
public class Session {

    private final String with;
    private final String sessionId;
    private ChatMessage lastMessage;

    public Session(String with, String sessionId) {
        this.with = with;
        this.sessionId = sessionId;
    }

    public String getWith() {
        return with;
    }

    public String getSessionId() {
        return sessionId;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    private int unreadCount;

    /** The number of received messages not read yet. */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
