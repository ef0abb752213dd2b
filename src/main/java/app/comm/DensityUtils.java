package app.comm;

import android.content.Context;

public class DensityUtils {

    /** Density-independent pixels to pixels on the context's display, rounded. */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
