package app.im.utils;

import android.os.Build;

public class DeviceUtils {

    /** Meizu's Flyme system names itself in the build's display string. */
    public static boolean isMeizuFlymeOS() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
