package ak.im.sdk.manager;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Avatars: the decoded avatar bitmaps kept in memory by their url.
 */
public class AvatarManager {

    private static final AvatarManager instance = new AvatarManager();

    private final ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();

    public static AvatarManager getInstance() {
        return instance;
    }

    /** Drops every avatar bitmap held in memory (they are decoded again when next shown). */
    public void clearBitmap() {
        bitmaps.clear();
    }
}
