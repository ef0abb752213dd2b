package app.im.ui.activity;

import android.app.Activity;
import android.view.View;

import ak.im.module.ChatMessage;
import ak.im.sdk.manager.MessageManager;
import app.im.listener.TouchClickListener;

/** A tap on a temporary chat message that failed to go out: it is sent again. */
class UnstableSentFailedClickHandler extends TouchClickListener {
    private final NewUnStableChatActivity activity;

    UnstableSentFailedClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (message == null) {
            return;
        }
        message.setStatus("inprogress");
        if (message.getAttachment() != null) {
            MessageManager.getInstance().sendAttachmentMessage(message);
            activity.refreshMessagesAndNotify();
        } else {
            MessageManager.saveAndSendMessages(message)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(activity.bindAutoDispose())
                    .subscribe(m -> activity.refreshMessagesAndNotify(), e -> activity.refreshMessagesAndNotify());
        }
    }
}
