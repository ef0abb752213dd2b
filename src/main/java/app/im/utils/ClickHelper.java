package app.im.utils;

/** Tells a second tap that came too soon after the first (a double tap the user did not mean). */
public class ClickHelper {

    /** Taps closer together than this count as one. */
    public static final long MIN_CLICK_INTERVAL_MS = 500;

    private static long lastClickTime;

    /** Whether this tap came within MIN_CLICK_INTERVAL_MS of the last one that was let through. */
    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
