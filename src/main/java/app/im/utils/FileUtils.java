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
}
