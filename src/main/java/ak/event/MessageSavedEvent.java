package ak.event;

import ak.im.module.ChatMessage;

/**
 * A message was stored (for example a call-log message); chat lists add it.
 */
public class MessageSavedEvent {
    public final ChatMessage message;

    public MessageSavedEvent(ChatMessage message) {
        this.message = message;
    }
}
