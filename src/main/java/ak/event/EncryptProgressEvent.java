package ak.event;

import ak.im.module.ChatMessage;

/**
 * How far the encryption of a message's file has come (percent), for the chat row showing it.
 */
public class EncryptProgressEvent {
    public final String type;
    public final int percent;
    public final ChatMessage message;

    public EncryptProgressEvent(String type, int percent, ChatMessage message) {
        this.type = type;
        this.percent = percent;
        this.message = message;
    }
}
