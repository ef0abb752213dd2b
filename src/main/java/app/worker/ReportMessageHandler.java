package app.worker;

import android.content.Context;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import app.im.utils.Logger;

/**
 * Reports a chat message to the server (the message menu's "report"); the outcome is told as a
 * toast by ReportMessageResultCallback.
 */
public class ReportMessageHandler implements Task {
    final Context context;
    private final ChatMessage message;

    /** Told whether the server took the report. */
    interface ReportCallback {
        void onFail();

        void onSuccess();
    }

    public ReportMessageHandler(Context context, ChatMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void execute() {
        ReportCallback callback = new ReportMessageResultCallback(this);
        boolean taken;
        try {
            taken = MessageManager.reportMessage(message);
        } catch (Exception e) {
            Logger.w("ReportMessageHandler", "report of " + message.getUniqueId() + " failed: " + e);
            taken = false;
        }
        if (taken) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
