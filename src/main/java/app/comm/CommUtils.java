package app.comm;

import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;

/**
 * Device helpers: audio focus, silent mode, text measuring.
 */
public class CommUtils {

    /** Asks other apps to stop playing (takes the audio focus for the call). */
    public static void maybeStopOtherMusic(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.isMusicActive()) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /** Whether the ringer is silent or on vibrate. */
    public static boolean checkAndroidDeviceIsInSilentMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /** The width in pixels of text drawn with paint. */
    public static int getTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }
}
