package app.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import ak.application.AKApplication;
import app.im.StringRes;

/**
 * Shares from the app to other apps through the system's share sheet: a text (type 0: the user's
 * ID, an invitation to the app) or an image (type 1: the invite QR code card).
 */
public class ShareUtil {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    private final Activity activity;
    private final Context context;
    private final int type;
    private final Bitmap bitmap;

    public ShareUtil(Activity activity, Context context) {
        this(activity, context, TYPE_TEXT, null);
    }

    public ShareUtil(Activity activity, Context context, int type, Bitmap bitmap) {
        this.activity = activity;
        this.context = context;
        this.type = type;
        this.bitmap = bitmap;
    }

    /**
     * Opens the share sheet (a chooser when withChooser is set). A text share sends text, or the
     * app's invitation when text is empty; an image share puts the bitmap in the gallery and sends it.
     */
    public void startShare(boolean withChooser, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (type == TYPE_IMAGE && bitmap != null) {
            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    AKApplication.getAppName(), null);
            if (uri == null) {
                Logger.w("ShareUtil", "image not stored, nothing shared");
                return;
            }
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text)
                    ? String.format(context.getString(StringRes.share_app_invitation), AKApplication.getAppName()) : text);
        }
        activity.startActivity(withChooser ? Intent.createChooser(send, context.getString(StringRes.share_to)) : send);
    }
}
