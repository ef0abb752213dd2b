package ak.event;

import ak.im.module.ChatMessage;

/**
 * A message changed or was added; the session list refreshes its last message (refreshSession)
 * and the chat scrolls to it (scrollToBottom).
 */
public class MessageUpdateEvent {
    public final ChatMessage message;
    public final boolean refreshSession;
    public final boolean scrollToBottom;

    public MessageUpdateEvent(ChatMessage message, boolean refreshSession, boolean scrollToBottom) {
        this.message = message;
        this.refreshSession = refreshSession;
        this.scrollToBottom = scrollToBottom;
    }
}
