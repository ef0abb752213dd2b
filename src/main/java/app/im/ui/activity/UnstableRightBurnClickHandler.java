package app.im.ui.activity;

import android.app.Activity;
import android.view.View;

import ak.im.module.ChatMessage;
import app.im.listener.TouchClickListener;

/** A tap on a burn-after-reading message sent from here: its text shows (it burns once the peer read it). */
class UnstableRightBurnClickHandler extends TouchClickListener {
    private final NewUnStableChatActivity activity;

    UnstableRightBurnClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (message != null) {
            activity.getIBaseActivity().showHintDialog(message.getContent());
        }
    }
}
