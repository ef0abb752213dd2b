/*
 * Holds a shared zero-length int array and the app logo id, the latter read from DrawableRes
 * rather than DrawableIds.
 */
package app.im;

public final class AppResIds {
    public static final int[] EMPTY_INTS = new int[0];
    public static final int APP_LOGO_ICON = DrawableRes.ic_app_logo;
}
