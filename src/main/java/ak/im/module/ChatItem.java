package ak.im.module;

/**
 * One row of a chat list: the message it shows.
 */
public class ChatItem {

    private final ChatMessage message;

    public ChatItem(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }
}
