/*
 * Re-exports dimension resource ids from R.dimen under the same names; the values are ids, not
 * sizes.
 */
package app.im;

public final class DimenRes {
    public static final int shadow_width = R.dimen.shadow_width;
    public static final int slidingmenu_offset = R.dimen.slidingmenu_offset;
    public static final int small_video_window_nick_height = R.dimen.small_video_window_nick_height;
    public static final int title_body_height = R.dimen.title_body_height;
}
