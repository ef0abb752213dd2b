package app.im.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen from sleeping while a voice message plays: held for the message's length, let go
 * when it ends or is stopped.
 */
public class WakeLock {
    private final PowerManager.WakeLock lock;

    public WakeLock(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        lock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "akey:voice");
        lock.setReferenceCounted(false);
    }

    /** Keeps the screen on for millis, then lets it sleep. */
    public void setScreenOffListener(long millis) {
        lock.acquire(millis);
    }

    /** Lets the screen sleep again now. */
    public void clearScreenOffListener() {
        if (lock.isHeld()) {
            lock.release();
        }
    }

    /** The screen closes: nothing is held any more. */
    public void destroy() {
        clearScreenOffListener();
    }
}
