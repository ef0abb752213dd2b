package app.im.ui.activity;

import android.app.Activity;

import ak.im.module.ChatMessage;

/** A tap on a burn-after-reading message sent from here: its text shows (it burns once the peer read it). */
class UnstableRightBurnClickHandler extends UnstableMessageClickHandler {

    UnstableRightBurnClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(activity, act);
    }

    @Override
    void onMessageClick(ChatMessage message) {
        activity.getIBaseActivity().showHintDialog(message.getContent());
    }
}
