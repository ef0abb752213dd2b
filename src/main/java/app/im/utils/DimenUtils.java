/*
 * Converts dip sizes to pixels using the system display density, rounded to nearest.
 */
package app.im.utils;

import android.content.res.Resources;

public class DimenUtils {

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(float dip) {
        // Adding 0.5 before the int cast rounds positive values: 3 dip at density 2.75 gives 8.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
