package app.im.utils;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ak.im.module.User;
import app.im.DrawableRes;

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

    public static void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }
}
