package ak.event;

/** Something changed in the chat with jid (its unread count). */
public class ChatUserEvent {
    public final String jid;

    public ChatUserEvent(String jid) {
        this.jid = jid;
    }
}
