package app.im;

public final class DimenRes {
    public static final int title_body_height = R.dimen.title_body_height;
}
