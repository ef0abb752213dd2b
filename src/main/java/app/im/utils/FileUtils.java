package app.im.utils;

import android.content.Context;

import java.io.File;

import app.im.AppBroadcaster;

/**
 * The app's file locations and file helpers.
 */
public class FileUtils {

    /**
     * The app's own folder on external storage, or its private files folder where there is none.
     */
    public static String getAppRootPath() {
        Context context = AppBroadcaster.get();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getAppDataPath() {
        return AppBroadcaster.get().getFilesDir().getAbsolutePath();
    }
    /** The app's cache folder, ending with a separator. */
    public static String getGlobalCachePath() {
        return AppBroadcaster.get().getCacheDir().getAbsolutePath() + File.separator;
    }

    /** Whether path names an existing file. */
    public static boolean checkPathValid(String path) {
        return path != null && new File(path).isFile();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Writes the stream to path (replacing it) and closes the stream. */
    public static void copyFile(java.io.InputStream in, String path) throws java.io.IOException {
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (java.io.InputStream src = in; java.io.OutputStream dst = new java.io.FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                dst.write(buf, 0, n);
            }
        }
    }
}
