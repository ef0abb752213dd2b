/*
 * Resends a failed temporary chat message. Its status is set back to inprogress, then attachment
 * messages go through the attachment sender and others go through save-and-send.
 */
package app.im.ui.activity;

import android.app.Activity;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;

/** A tap on a temporary chat message that failed to go out: it is sent again. */
class UnstableSentFailedClickHandler extends UnstableMessageClickHandler {

    UnstableSentFailedClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(activity, act);
    }

    @Override
    void onMessageClick(ChatMessage message) {
        message.setStatus("inprogress");
        if (message.getAttachment() != null) {
            MessageManager.getInstance().sendAttachmentMessage(message);
            // The list is refreshed at once, so the row shows the inprogress status.
            activity.refreshMessagesAndNotify();
        } else {
            // Sent on an io thread and disposed with the screen. The list refreshes on success and
            // on error alike, so the row shows whatever status the send left.
            MessageManager.saveAndSendMessages(message)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(activity.bindAutoDispose())
                    .subscribe(m -> activity.refreshMessagesAndNotify(), e -> activity.refreshMessagesAndNotify());
        }
    }
}
