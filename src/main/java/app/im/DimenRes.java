package app.im;

public final class DimenRes {
    public static final int small_video_window_nick_height = R.dimen.small_video_window_nick_height;
    public static final int title_body_height = R.dimen.title_body_height;
}
