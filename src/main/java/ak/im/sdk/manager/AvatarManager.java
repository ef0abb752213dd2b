package ak.im.sdk.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ak.im.module.Emoticon;
import ak.im.module.User;
import app.im.utils.FileUtils;
import app.im.DrawableRes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pictures shown for users and servers (avatars, logos), loaded from their URLs and kept in memory.
 */
public class AvatarManager {

    private static final AvatarManager instance = new AvatarManager();

    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();

    public static AvatarManager getInstance() {
        return instance;
    }

    /** Shows a group's avatar (the group setting "avatar": a URL or local file), else the default group picture. */
    public void displayGroupAvatar(ak.im.module.Group group, ImageView view) {
        displayImage(group == null ? null : group.getInfo("avatar"), app.im.R.drawable.group_avatar_default, view);
    }

    /** Shows a group's avatar from its address (a URL or local file), else the default group picture. */
    public void displayGroupAvatar(String avatarUrl, ImageView view) {
        displayImage(avatarUrl, app.im.R.drawable.group_avatar_default, view);
    }

    /**
     * Shows the picture at url in view: the default picture at once, the loaded one when it has
     * arrived (if the view still waits for that url).
     */
    public void displayImage(String url, int defaultRes, ImageView view) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(defaultRes);
        if (url != null && url.startsWith("/")) {
            // a picture file on this device
            Bitmap local = decode(url, 2048);
            if (local != null) {
                view.setImageBitmap(local);
            }
            return;
        }
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        Observable.fromCallable(() -> load(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    cache.put(url, bitmap);
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }, e -> { /* the default picture stays */ });
    }

    /**
     * Shows the picture at url as view's background, scaled as scaleType says (CENTER_CROP fills
     * the view); defaultRes until it has loaded, or when there is none.
     */
    public void displayForViewBackground(String url, int defaultRes, android.view.View view, ImageView.ScaleType scaleType) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        view.setBackgroundResource(defaultRes);
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        Observable.fromCallable(() -> load(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (url.equals(view.getTag())) {
                        view.setBackground(new ScaledBitmapDrawable(view.getResources(), bitmap, scaleType));
                    }
                }, e -> { /* the default picture stays */ });
    }

    /** A bitmap drawn to fill its bounds (CENTER_CROP) or stretched (any other scale type). */
    private static final class ScaledBitmapDrawable extends android.graphics.drawable.BitmapDrawable {
        private final ImageView.ScaleType scaleType;

        ScaledBitmapDrawable(android.content.res.Resources res, Bitmap bitmap, ImageView.ScaleType scaleType) {
            super(res, bitmap);
            this.scaleType = scaleType;
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            Bitmap b = getBitmap();
            android.graphics.Rect bounds = getBounds();
            if (scaleType != ImageView.ScaleType.CENTER_CROP || b.getWidth() == 0 || b.getHeight() == 0) {
                super.draw(canvas);
                return;
            }
            float scale = Math.max(bounds.width() / (float) b.getWidth(), bounds.height() / (float) b.getHeight());
            int w = Math.round(bounds.width() / scale);
            int h = Math.round(bounds.height() / scale);
            int left = (b.getWidth() - w) / 2;
            int top = (b.getHeight() - h) / 2;
            canvas.drawBitmap(b, new android.graphics.Rect(left, top, left + w, top + h), bounds, getPaint());
        }
    }

    private static Bitmap load(String url) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Bitmap bitmap = response.isSuccessful() && response.body() != null
                    ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            if (bitmap == null) {
                throw new IllegalStateException("no picture at " + url);
            }
            return bitmap;
        }
    }

    /**
     * The user's avatar is now thumb (its thumbnail key) and full (the full-size key): cached
     * pictures under those addresses are dropped, so the new picture is loaded next time.
     */
    public void addIntoMap(String thumb, String full) {
        for (String key : new String[]{thumb, full}) {
            if (key != null) {
                cache.remove(key);
                cache.remove(app.im.utils.FileUtils.getDownloadUrlByKey(key));
            }
        }
    }

    /** Shows the user's avatar (the default picture until it has loaded, or when none is set). */
    public void displayUserAvatar(User user, ImageView view) {
        displayImage(user == null ? null : getRealUrl(user.getHeadImgOrignal()), DrawableRes.ic_user_avatar, view);
    }

    /**
     * The address a picture is loaded from: a web address or a file path as it is, a stored
     * file's key behind the server's download prefix; null for none.
     */
    public String getRealUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/")) {
            return url;
        }
        return app.im.utils.FileUtils.getDownloadUrlByKey(url);
    }

    /** Shows the badge picture of the role (its head shot), the default badge until it has loaded. */
    public void displayUserIdentification(ak.im.module.Role role, ImageView view) {
        displayImage(role == null ? null : getRealUrl(role.getHead_shot_url()), DrawableRes.ic_identification, view);
    }

    /** Shows a bot's picture (the default bot picture until it has loaded). */
    public void displayBot(String url, ImageView view) {
        displayImage(url, DrawableRes.ic_default_bot, view);
    }

    /** Shows a channel's picture (the default channel picture until it has loaded). */
    public void displayChannel(String url, ImageView view) {
        displayImage(url, DrawableRes.ic_default_channel, view);
    }

    /** Shows a picture from the app's resources. */
    public void loadImageFromResource(ImageView view, int resId) {
        if (view != null) {
            view.setTag(null);
            view.setImageResource(resId);
        }
    }

    /**
     * Shows the emoticon's picture once it is on this device, else the placeholder (and fetches
     * it). big: decode at full size, else at list size.
     */
    public void displayEmoticon(Emoticon e, ImageView view, boolean big, int placeholderRes) {
        java.io.File f = e.getUrl() == null ? null : new java.io.File(FileUtils.getEmoticonPath(e.getUrl()));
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

    /** The picture file at path, decoded down to about maxSide; null when it is no picture. */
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

    /** Drops every picture held in memory (they are loaded again when next shown). */
    public void clearBitmap() {
        cache.clear();
    }

    /** Shows the avatar of the user with this account name. */
    public void displayUserAvatar(String userName, ImageView view) {
        displayUserAvatar(UserManager.getInstance().getUserInfoByName(userName), view);
    }

    /** Shows a picture from the app's resources (an icon of the app's own). */
    public void displayResourceImage(ImageView view, int resId) {
        loadImageFromResource(view, resId);
    }
}
