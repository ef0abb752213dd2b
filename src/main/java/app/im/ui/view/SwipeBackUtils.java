package app.im.ui.view;

import android.app.Activity;
import android.os.Build;

public class SwipeBackUtils {

    /** Lets the screen below show through while this one slides away. */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
        }
    }

    /**
     * A byte count for display in the largest whole unit: 0 -> "0B", 1536 -> "1.5K",
     * 5368709120 -> "5G" (one decimal, dropped when zero).
     */
    public static String getShowCapacity(Long bytes) {
        if (bytes == null || bytes <= 0) {
            return "0B";
        }
        String[] units = {"B", "K", "M", "G", "T"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(java.util.Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }
}
