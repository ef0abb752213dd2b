package app.im.ui.activity;

import android.app.Activity;

import ak.im.module.ChatMessage;

/**
 * A tap on a received burn-after-reading message (hidden until then): it is read now, its burn time
 * starts, the peer is told, and its text shows.
 */
class UnstableLeftBurnClickHandler extends UnstableMessageClickHandler {

    UnstableLeftBurnClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(activity, act);
    }

    @Override
    void onMessageClick(ChatMessage message) {
        markRead(activity, message);
        activity.getIBaseActivity().showHintDialog(message.getContent());
    }
}
