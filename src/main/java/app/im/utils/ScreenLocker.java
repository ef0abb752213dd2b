package app.im.utils;

import android.app.KeyguardManager;
import android.content.Context;

/** The key guard of the screen: kept off (unlocked) while a screen needs it, then put back. */
public class ScreenLocker {
    private final KeyguardManager.KeyguardLock keyguardLock;
    private boolean unlocked;

    private ScreenLocker(KeyguardManager manager) {
        keyguardLock = manager.newKeyguardLock("ScreenLocker");
    }

    public static ScreenLocker getKeyguardManager(Context context) {
        return new ScreenLocker((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
    }

    /** Turns the key guard off. */
    public void unlock() {
        keyguardLock.disableKeyguard();
        unlocked = true;
    }

    /** Puts the key guard back (when it was turned off). */
    public void lock() {
        if (unlocked) {
            keyguardLock.reenableKeyguard();
            unlocked = false;
        }
    }
}
