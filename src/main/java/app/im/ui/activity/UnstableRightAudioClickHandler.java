package app.im.ui.activity;

import android.app.Activity;
import android.media.AudioManager;

import java.io.File;

import ak.im.module.ChatMessage;
import app.im.R;

/** A tap on a voice message sent from here: it plays (a tap on the one playing stops it). */
class UnstableRightAudioClickHandler extends UnstableMessageClickHandler {

    UnstableRightAudioClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(activity, act);
    }

    @Override
    void onMessageClick(ChatMessage message) {
        play(activity, message);
    }

    /** Plays the voice message on the screen's player in the current audio mode; the row shows it playing. */
    static void play(NewUnStableChatActivity activity, ChatMessage message) {
        if (activity.isPlayingAudio) {
            boolean same = message.getUniqueId().equals(activity.playingAudioId);
            activity.stopPlayAudio();
            if (same) {
                return;
            }
        }
        String path = message.getAttachment() == null ? null : message.getAttachment().getSrcUri();
        if (path == null || !new File(path).exists()) {
            activity.showToast(activity.getString(R.string.unstable_file_not_here));
            return;
        }
        try {
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(path);
            activity.audioManager.setMode(activity.audioMode);
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.setOnCompletionListener(mp -> activity.stopPlayAudio());
            activity.mediaPlayer.start();
            activity.isPlayingAudio = true;
            activity.playingAudioId = message.getUniqueId();
            activity.chatAdapter.setmClickAudioMessageId(message.getUniqueId());
        } catch (Exception e) {
            activity.audioManager.setMode(AudioManager.MODE_NORMAL);
            activity.showToast(activity.getString(R.string.unstable_audio_cannot_play));
        }
    }
}
