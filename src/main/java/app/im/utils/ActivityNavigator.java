package app.im.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ak.im.module.User;
import app.im.DrawableRes;
import app.im.ui.activity.QRCodeActivity;
import app.im.ui.activity.WebViewActivity;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.BeepRegisterActivity;
import app.im.ui.activity.IBaseActivity;
import app.im.ui.activity.ImageGridViewActivity;
import app.im.ui.activity.InputPasswordActivity;
import app.im.ui.activity.InputSMSCodeActivity;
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

    /**
     * Opens the picture grid for a result (request 17); purpose "add_emoticon" lets one picture be
     * chosen, "select_a_qr_code_img" hides the preview, anything else (or null) up to nine.
     */
    public static void startSelectImageActivity(IBaseActivity iBase, String purpose) {
        Intent intent = new Intent(iBase.getActivity(), ImageGridViewActivity.class);
        intent.putExtra("purpose", purpose);
        iBase.getActivity().startActivityForResult(intent, 17);
    }

    /**
     * Makes the small picture sent along with an original-size image (longest side 200 px, JPEG)
     * in the global cache as "thumb_" + its name; returns its path, or null when the file is no
     * picture.
     */
    public static String generateAKImageThumb(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 200) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null) {
            return null;
        }
        String thumb = FileUtils.getGlobalCachePath() + "thumb_" + new java.io.File(path).getName();
        try (java.io.OutputStream os = new java.io.FileOutputStream(thumb)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return thumb;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Whether the calling code is China's (+86), where phone numbers have 11 digits. */
    public static boolean isChina(String countryCode) {
        return countryCode == null || "86".equals(countryCode.replace("+", "").trim());
    }

    /** The phone number with its calling code, as the server keeps it: "+86" + "13800138000". */
    public static String getWholePhone(String countryCode, String phone) {
        String code = countryCode == null ? "86" : countryCode.replace("+", "").trim();
        return "+" + code + phone;
    }

    /** Writes a failure the user was told of to the log, with its stack. */
    public static void logException(Throwable e) {
        Logger.e("ActivityNavigator", "handled failure: " + android.util.Log.getStackTraceString(e));
    }

    /** The new-password step of a password reset for phone. */
    public static void startInputPasswordActivity(IBaseActivity iBase, String phone) {
        Activity activity = iBase.getActivity();
        activity.startActivity(new Intent(activity, InputPasswordActivity.class).putExtra("phone", phone));
    }

    /** The SMS code step of a password reset, from the login screen's "forgot password". */
    public static void startResetPasswordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InputSMSCodeActivity.class)
                .putExtra(InputSMSCodeActivity.FLOW, InputSMSCodeActivity.FLOW_RESET_PWD));
    }

    /** The sign-up screen, from the login screen's "sign up". */
    public static void startBeepRegisterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BeepRegisterActivity.class));
    }

    /** Back to the login screen (the launcher), closing the screens above it. */
    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AKeyLauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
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
}
