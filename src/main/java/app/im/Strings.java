/*
 * Re-exports one string resource id from R.string.
 */
package app.im;

public final class Strings {
    public static final int sync_account_data_reminder = R.string.sync_account_data_reminder;
}
