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

    // ---- settings: cache and log folders, deleting, log upload ----

    private static String dir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    /** The app-wide cache folder (avatars, downloads shared by all accounts). */
    public static String getGlobalCachePath() {
        return dir(getAppRootPath() + "/cache/");
    }

    /** The folder of the logged-in account's files (or of no account before login). */
    public static String getUserRootPath() {
        String name = ak.im.sdk.manager.AppConfigManager.getInstance().getUsername();
        return dir(getAppRootPath() + "/users/" + (name == null ? "_" : name) + "/");
    }

    /** The folder of the app's log files. */
    public static String getGlobalLogPath() {
        return dir(getAppRootPath() + "/log/");
    }

    /** Deletes file, or folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Sends the log folder's files to the server (zipped) in the background; type tells why
     * ("manual" from the settings, "beep_manual" from feedback, "auto"). Progress and the result
     * are posted as UploadProgressEvent, then UpLogSuccessEvent(url) or UpLogFailedEvent.
     */
    public static void uploadLogFile(String type) {
        new Thread(() -> {
            try {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                    File[] logs = new File(getGlobalLogPath()).listFiles();
                    if (logs != null) {
                        for (File log : logs) {
                            if (log.isFile()) {
                                zip.putNextEntry(new java.util.zip.ZipEntry(log.getName()));
                                zip.write(java.nio.file.Files.readAllBytes(log.toPath()));
                                zip.closeEntry();
                            }
                        }
                    }
                }
                EventBusHelper.sendEvent(new ak.event.UploadProgressEvent(0));
                String url = ak.im.sdk.manager.SyncManager.getSingleton().uploadLog(type, bytes.toByteArray());
                EventBusHelper.sendEvent(new ak.event.UploadProgressEvent(100));
                EventBusHelper.sendEvent(new ak.event.UpLogSuccessEvent(url));
            } catch (Exception e) {
                Logger.w("FileUtils", "upload log failed: " + e);
                EventBusHelper.sendEvent(new ak.event.UpLogFailedEvent());
            }
        }, "upload-log").start();
    }
}
