package app.im.ui.activity;

import android.app.Activity;
import android.view.View;

import ak.im.module.ChatMessage;
import app.im.listener.TouchClickListener;

/** A tap on a received voice message: it is read now (burn time starts) and plays. */
class UnstableLeftAudioClickHandler extends TouchClickListener {
    private final NewUnStableChatActivity activity;

    UnstableLeftAudioClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (message != null) {
            UnstableLeftBurnClickHandler.markRead(activity, message);
            UnstableRightAudioClickHandler.play(activity, message);
        }
    }
}
