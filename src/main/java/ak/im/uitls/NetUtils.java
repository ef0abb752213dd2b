package ak.im.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ak.application.AKApplication;

/**
 * The device's network state.
 */
public class NetUtils {

    /** Whether the device has a connected network (Wi-Fi, mobile, ...). */
    public static boolean isNetWorkAvailableInPhysical() {
        ConnectivityManager cm = (ConnectivityManager) AKApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
