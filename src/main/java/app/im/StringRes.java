package app.im;

public final class StringRes {
    public static final int app_name = R.string.app_name;
}
