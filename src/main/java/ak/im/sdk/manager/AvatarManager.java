package ak.im.sdk.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import ak.im.module.Emoticon;
import app.im.utils.FileUtils;

/**
 * Pictures shown in lists: emoticons and local picture files.
 */
public class AvatarManager {

    private static final AvatarManager instance = new AvatarManager();

    public static AvatarManager getInstance() {
        return instance;
    }

    /**
     * Shows the emoticon's picture once it is on this device, else the placeholder (and fetches
     * it). big: decode at full size, else at list size.
     */
    public void displayEmoticon(Emoticon e, ImageView view, boolean big, int placeholderRes) {
        File f = e.getUrl() == null ? null : new File(FileUtils.getEmoticonPath(e.getUrl()));
        Bitmap bm = f != null && f.exists() ? decode(f.getAbsolutePath(), big ? 2048 : 240) : null;
        if (bm != null) {
            view.setImageBitmap(bm);
        } else {
            view.setImageResource(placeholderRes);
            if (e.getLocalUrl() != null) {
                EmoticonManager.Companion.getInstance().downLoadEmoticon(e);
            }
        }
    }

    /** Shows the picture file at path, or the default picture when it can't be read. */
    public void displayImage(String path, int defaultRes, ImageView view) {
        Bitmap bm = path == null ? null : decode(path, 2048);
        if (bm != null) {
            view.setImageBitmap(bm);
        } else {
            view.setImageResource(defaultRes);
        }
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
