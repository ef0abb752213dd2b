package app.im.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starting and stopping the app's services.
 */
public final class ServiceUtils {
    private ServiceUtils() {
    }

    /** Starts a service that puts itself in the foreground (startForegroundService from API 26). */
    public static void launchForegroundService(Context context, Class<?> service) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, service);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopService(Context context, Class<?> service) {
        if (context != null) {
            context.stopService(new Intent(context, service));
        }
    }
}
