package ak.event;

import ak.im.module.ChatMessage;

/**
 * Posted when a received message was shown and marked read (unread counts go down).
 */
public class MessageReadEvent {

    public final ChatMessage message;

    public MessageReadEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }
}
