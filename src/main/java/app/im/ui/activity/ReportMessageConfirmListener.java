/*
 * Handles the confirm button of the message menu's report dialog. It closes the dialog and starts
 * a ReportMessageHandler for the chosen message, using the chat screen's activity, which it
 * reaches through the menu.
 */
package app.im.ui.activity;

import android.content.DialogInterface;

import ak.im.module.ChatMessage;
import app.worker.ReportMessageHandler;

/** "Report this message?" confirmed (message menu): the message is reported to the server. */
class ReportMessageConfirmListener implements DialogInterface.OnClickListener {

    private final MessageOpMenuObserver menu;
    private final ChatMessage message;

    ReportMessageConfirmListener(MessageOpMenuObserver menu, ChatMessage message) {
        this.menu = menu;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new ReportMessageHandler(menu.chatOp.activity, message).execute();
    }
}
