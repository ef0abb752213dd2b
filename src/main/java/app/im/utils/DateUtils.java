package app.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The current local time, e.g. "2024-05-01 13:45:07". */
    public static String getCurDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The current time in milliseconds. */
    public static long getCurDateLong() {
        return System.currentTimeMillis();
    }

    /** A time with milliseconds, e.g. "2024-05-01 13:45:07.250". */
    public static String getFullDate(long millis) {
        return getDate(millis, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** A time as month-day and hour:minute, e.g. "05-01 13:45". */
    public static String getMDHM(long millis) {
        return getDate(millis, "MM-dd HH:mm");
    }

    /** A time in the given SimpleDateFormat pattern. */
    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
    /** Milliseconds between the server's clock and this device's (server minus device). */
    private static volatile long serverOffset;

    /** Records the server's time as seen now, so getRightTime follows the server's clock. */
    public static void setServerTime(long serverMillis) {
        serverOffset = serverMillis - System.currentTimeMillis();
    }

    /** The current time on the server's clock, in milliseconds. */
    public static long getRightTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /**
     * A message time for a list: the time of day for today, else month and day (with the year when
     * not this year). millis is milliseconds as text; unreadable text shows as empty.
     */
    public static String getDisplayTime(android.content.Context context, String millis) {
        long time;
        try {
            time = Long.parseLong(millis);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(java.util.Calendar.YEAR) != then.get(java.util.Calendar.YEAR)) {
            return getDate(time, "yyyy-MM-dd");
        }
        if (now.get(java.util.Calendar.DAY_OF_YEAR) != then.get(java.util.Calendar.DAY_OF_YEAR)) {
            return getDate(time, "MM-dd");
        }
        return getDate(time, "HH:mm");
    }

    /** The current time written with pattern (SimpleDateFormat). */
    public static String getCurDateStr(String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date());
    }

    /** The time written in text with pattern (SimpleDateFormat), in milliseconds; 0 when it can't be read. */
    public static long str2Long(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** text read with pattern (SimpleDateFormat); null when it does not fit. */
    public static Date str2Date(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** The time from start to end in words, e.g. "45 s", "3 min 5 s", "2 h 10 min"; "" when either is missing. */
    public static String getTimeDifference(Date start, Date end) {
        if (start == null || end == null) {
            return "";
        }
        long seconds = Math.max(0, (end.getTime() - start.getTime()) / 1000);
        if (seconds < 60) {
            return seconds + " s";
        }
        if (seconds < 3600) {
            return seconds / 60 + " min" + (seconds % 60 == 0 ? "" : " " + seconds % 60 + " s");
        }
        return seconds / 3600 + " h" + (seconds % 3600 / 60 == 0 ? "" : " " + seconds % 3600 / 60 + " min");
    }

    /** Whether the two times (milliseconds) fall on the same day here. */
    public static boolean isTheSameDay(long first, long second) {
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.setTimeInMillis(first);
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
