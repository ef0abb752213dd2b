package app.worker;

import ak.event.SendResult;
import ak.im.module.ChatMessage;

/**
 * Told how sending a message ended: the message carries its new status ("inprogress", "success",
 * "error", "on_destroy"); result names the server's reason when a token was refused, else null.
 */
public interface SendResultListener {
    void onSentResult(ChatMessage message, SendResult result);
}
