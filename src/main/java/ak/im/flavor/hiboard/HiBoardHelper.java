package ak.im.flavor.hiboard;

import android.content.Intent;
import android.content.pm.PackageManager;

import app.im.AppBroadcaster;

/**
 * The partner home-board app that the "jwmx" flavor's tabs open.
 */
public class HiBoardHelper {

    public static final String HOME_ACTION = "com.xinghuo.hiboard.activity.HomeActivity";

    /** Whether an installed app answers the home-board action. */
    public static boolean hiBoardInstalled() {
        PackageManager pm = AppBroadcaster.get().getPackageManager();
        return !pm.queryIntentActivities(new Intent(HOME_ACTION), 0).isEmpty();
    }
}
