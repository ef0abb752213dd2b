package app.worker;

import android.app.Activity;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ak.application.AKApplication;
import ak.event.SendResult;
import ak.im.module.ChatMessage;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.SessionManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.DateUtils;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.SyncManager;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.utils.FileUtils;
import app.im.utils.Logger;

/**
 * After a login problem (the result dialog, a forbidden enterprise): sends the app's log files to
 * the server (zipped) when upload is set, then, when restart is set, logs out and starts over at
 * the launcher. reason tells the server why the logs came (8: a login problem). Logged in, the
 * last three days' logs go to the server's file store through SendLogFileTask; else the whole log
 * folder goes to the server's log upload (from an ActivitySupport screen such as the launcher through
 * FileUtils.uploadLogFile, whose UploadLogRestartCallback starts the restart either way).
 */
public class SendLogWorker {

    private final WeakReference<Activity> activity;
    private final int reason;
    private final boolean showProgress;
    private final boolean upload;
    private final boolean restart;

    public SendLogWorker(Activity activity, int reason, boolean showProgress, boolean upload, boolean restart) {
        this.activity = new WeakReference<>(activity);
        this.reason = reason;
        this.showProgress = showProgress;
        this.upload = upload;
        this.restart = restart;
    }

    /** After FileUtils.uploadLogFile sent the logs (reason 1): only restarts, when restart is set. */
    public SendLogWorker(Activity activity, int reason, boolean restart) {
        this(activity, reason, false, false, restart);
    }

    /** How far back the logs sent to the file store go. */
    private static final long LOG_WINDOW = 3L * 24 * 60 * 60 * 1000;

    /** Hears how SendLogFileTask's upload ended; the zip is not kept either way. */
    private final SendResultListener sentListener = new SendResultListener() {
        @Override
        public void onSentResult(ChatMessage message, SendResult result) {
            throw new UnsupportedOperationException("the log worker sends no messages");
        }

        @Override
        public void onSentResult(boolean ok, String path, String url) {
            Logger.i("SendLogWorker", ok ? "logs sent: " + url : "log upload failed: " + path);
            FileUtils.deleteFile(path);
        }
    };

    public void start() {
        Activity a = activity.get();
        if (a == null) {
            return;
        }
        new Thread(() -> {
            if (upload) {
                try {
                    if (isLoggedIn()) {
                        long now = System.currentTimeMillis();
                        // the upload goes under the user's session with themself (SendLogFileTask reads it)
                        SessionManager.getInstance().generateSessionID(UserManager.getInstance().getUserMe().getJID());
                        new SendLogFileTask("reason-" + reason, a, DateUtils.getDate(now - LOG_WINDOW, TIME_PATTERN),
                                DateUtils.getDate(now, TIME_PATTERN), sentListener).execute();
                    } else if (a instanceof app.im.ui.activity.ActivitySupport) {
                        // FileUtils sends the log folder; its callback's worker restarts
                        FileUtils.uploadLogFile("reason-" + reason, (app.im.ui.activity.ActivitySupport) a, restart);
                        return;
                    } else {
                        SyncManager.getSingleton().uploadLog("reason-" + reason, zipLogs());
                    }
                } catch (Exception e) {
                    Logger.w("SendLogWorker", "log upload failed: " + e);
                }
            }
            if (restart) {
                a.runOnUiThread(this::restart);
            }
        }, "send-log").start();
    }

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Whether the user is logged in to the chosen server (the file store needs the login). */
    private static boolean isLoggedIn() {
        org.jivesoftware.smack.AbstractXMPPConnection connection = ConnectionManager.getInstance().getConnection();
        return connection != null && connection.isAuthenticated() && UserManager.getInstance().getUserMe() != null
                && AppConfigManager.getInstance().getServer() != null;
    }

    private static byte[] zipLogs() throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] logs = new File(FileUtils.getGlobalLogPath()).listFiles();
            if (logs != null) {
                for (File log : logs) {
                    if (log.isFile()) {
                        zip.putNextEntry(new ZipEntry(log.getName()));
                        zip.write(Files.readAllBytes(log.toPath()));
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** Logs out, closes every screen and opens the launcher. */
    private void restart() {
        Activity a = activity.get();
        if (a == null) {
            return;
        }
        ConnectionManager.getInstance().resetConnection();
        AKApplication.setAppHadLogin(false);
        for (WeakReference<Activity> ref : new ArrayList<>(AKApplication.getActivityList())) {
            Activity open = ref.get();
            if (open != null && open != a) {
                open.finish();
            }
        }
        a.startActivity(new Intent(a, AKeyLauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        a.finish();
    }
}
