package app.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ak.im.module.User;
import app.im.DrawableRes;
import app.im.ui.activity.QRCodeActivity;
import app.im.ui.activity.WebViewActivity;
import app.im.ui.activity.IBaseActivity;
import app.im.ui.activity.NewChooseEnterpriseActivity;

/**
 * Starts the app's screens and holds the small view helpers the screens share.
 */
public class ActivityNavigator {

    /**
     * The picture of the kind of security key the user works with (bluetooth, usb, software, tf
     * card); 0 when the user has none.
     */
    public static int getUserAKeyImage(User user) {
        String type = user.getAkeyType();
        if ("akey.bt".equals(type)) {
            return DrawableRes.bkey_normal;
        } else if ("akey.usb".equals(type)) {
            return DrawableRes.ukey_normal;
        } else if ("akey.sw".equals(type)) {
            return DrawableRes.skey_normal;
        } else if ("akey.tf".equals(type)) {
            return DrawableRes.tkey_normal;
        }
        return 0;
    }

    /** Opens the web page at url in WebViewActivity. */
    public static void startWebActivity(String url, Activity activity) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("Url", url));
    }

    /**
     * Shows the QR code of a user ("userinfo", with the user's akey id), a server ("server"), a bot
     * ("botinfo") or a channel ("channelinfo"), named by name.
     */
    public static void startQRCodeActivity(Activity activity, String type, String name, String akeyId) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra("qr_type", type);
        intent.putExtra("qr_name", name);
        intent.putExtra("qr_akey_id", akeyId);
        activity.startActivity(intent);
    }

    public static void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    /** Opens the enterprise chooser; purpose is passed on as the "purpose" extra. */
    public static void startChooseEnterpriseActivity(Activity activity, String purpose) {
        Intent intent = new Intent(activity, NewChooseEnterpriseActivity.class);
        intent.putExtra("purpose", purpose);
        activity.startActivity(intent);
    }

    /** Action of the QR code scanner screen. */
    public static final String ACTION_SCAN_QR_CODE = "app.im.action.SCAN_QR_CODE";

    /** Opens the QR code scanner; purpose (e.g. "scan_server") says what the scanned code is for. */
    public static void startQRCodeScanActivity(IBaseActivity iBase, String purpose) {
        Intent intent = new Intent(ACTION_SCAN_QR_CODE).setPackage(iBase.getContext().getPackageName());
        intent.putExtra("purpose", purpose);
        iBase.getActivity().startActivity(intent);
    }

    /** Name of the screen shown once logged in. */
    public static final String MAIN_ACTIVITY = "app.im.ui.activity.MainActivity";

    /** Opens the main screen, the one shown once logged in. */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /** Logs an error that was caught and handled, with its stack. */
    public static void logException(Throwable e) {
        if (e == null) {
            return;
        }
        java.io.StringWriter w = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(w));
        Logger.w("Exception", w.toString());
    }

    /** Whether the connection to the server is up; if not, the user is told to try later. */
    public static boolean checkIsConnected() {
        if (ak.im.sdk.manager.ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
            return true;
        }
        app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(app.im.StringRes.offline_pls_try_later));
        return false;
    }

    /** Tells the user the camera permission was refused. */
    public static void handleCameraDenied(IBaseActivity iBase) {
        if (iBase != null) {
            iBase.showToast(app.im.StringRes.camera_permission_denied);
        }
    }

    /** Tells the user why a server request failed. */
    public static void handleIQException(ak.im.module.IQException e) {
        int res = e.status_code == ak.im.module.IQException.OFFLINE ? app.im.StringRes.offline_pls_try_later
                : app.im.StringRes.server_error_try_later;
        app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(res));
    }
}
