/*
 * Stand-in for the AndroidAutoSize library (no registry serves it): the app only cancels its
 * adaptation, which puts the system's display metrics back.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {

    private AutoSize() {
    }

    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = system.density;
        metrics.densityDpi = system.densityDpi;
        metrics.scaledDensity = system.scaledDensity;
    }
}
