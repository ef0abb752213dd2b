package app.worker;

import ak.event.SendResult;
import ak.im.module.ChatMessage;

/**
 * Told how sending a message ended: the message carries its new status ("inprogress", "success",
 * "error", "on_destroy"); result names the server's reason when a token was refused, else null.
 */
public interface SendResultListener {
    void onSentResult(ChatMessage message, SendResult result);

    /**
     * Told how sending a file that is no message (the zipped logs) ended: ok, the local path sent
     * and the address it can be downloaded from (null on failure). Only listeners of such sends
     * take it.
     */
    default void onSentResult(boolean ok, String path, String url) {
        throw new UnsupportedOperationException(getClass().getName() + " hears message sends only");
    }
}
