package ak.event;

import ak.im.module.ChatMessage;

/**
 * A chat message arrived, changed or went away; the chat screens refresh it.
 */
public class ChatMessageEvent {

    private final ChatMessage chatMessage;

    public ChatMessageEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
