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
}
