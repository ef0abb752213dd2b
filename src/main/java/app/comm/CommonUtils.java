package app.comm;

/**
 * Small shared helpers.
 */
public class CommonUtils {
    /** The empty string (a cleared value). */
    public static String getEmptyString() {
        return "";
    }
}
