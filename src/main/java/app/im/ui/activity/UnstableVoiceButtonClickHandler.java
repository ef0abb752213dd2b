package app.im.ui.activity;

import android.app.Activity;
import android.view.View;

import app.im.listener.TouchClickListener;

/** The voice button of the temporary chat: opens the voice recorder panel (the other panels close), or closes it. */
class UnstableVoiceButtonClickHandler extends TouchClickListener {
    private final NewUnStableChatActivity activity;

    UnstableVoiceButtonClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(act);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.faceLayout.hideVoiceView()) {
            activity.faceLayout.hideFaceView();
            activity.faceLayout.hideAddMoreView();
            activity.faceLayout.closeInput();
            activity.faceLayout.displayVoiceView();
        }
    }
}
