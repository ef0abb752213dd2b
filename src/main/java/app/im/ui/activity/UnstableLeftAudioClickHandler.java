package app.im.ui.activity;

import android.app.Activity;

import ak.im.module.ChatMessage;

/** A tap on a received voice message: it is read now (burn time starts) and plays. */
class UnstableLeftAudioClickHandler extends UnstableMessageClickHandler {

    UnstableLeftAudioClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(activity, act);
    }

    @Override
    void onMessageClick(ChatMessage message) {
        markRead(activity, message);
        UnstableRightAudioClickHandler.play(activity, message);
    }
}
