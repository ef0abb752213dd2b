/*
 * Reads the screen size from the system display metrics and the status bar height from the
 * platform's dimension resource.
 */
package app.im.utils;

import android.app.Activity;
import android.content.res.Resources;

public class ScreenUtils {

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The system's status bar height in pixels, 0 where the system gives none. */
    public static int getStatusBarHeight(android.content.Context activity) {
        Resources res = activity.getResources();
        // getIdentifier returns 0 when the resource is absent, which yields height 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
