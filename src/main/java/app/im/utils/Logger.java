package app.im.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.im.AppBroadcaster;

/**
 * The app's log: every line goes to logcat under the caller's tag, and to the app's log file
 * ("normal-<start time>.log" in the log folder, one per run), which the log upload sends.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /** An error with the exception that caused it (its stack trace goes to the log too). */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        write("E", tag, msg + "\n" + Log.getStackTraceString(t));
    }

    /** The open log file (in the log folder) and its writer. */
    private static File logPath;
    private static Writer logFile;

    /** Appends the line to this run's log file (opened in the log folder on first use). */
    private static synchronized void write(String level, String tag, String msg) {
        Context context = AppBroadcaster.get();
        if (context == null) {
            return;
        }
        try {
            String dir = FileUtils.getGlobalLogPath();
            // a new file when the folder moved (another app context) or the file was deleted (cache cleared)
            if (logFile == null || !logPath.getParent().equals(new File(dir).getPath()) || !logPath.exists()) {
                if (logFile != null) {
                    logFile.close();
                }
                String start = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
                logPath = new File(dir, "normal-" + start + ".log");
                logFile = new FileWriter(logPath, true);
            }
            logFile.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tag + ": " + msg + "\n");
            logFile.flush();
        } catch (IOException | RuntimeException e) {
            if (logFile != null) {
                try {
                    logFile.close();
                } catch (IOException ignored) {
                }
            }
            logFile = null;
            Log.w("Logger", "log file not written: " + e);
        }
    }
}
