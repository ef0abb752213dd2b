package app.im;

public final class StyleRes {
    public static final int AnimBottom = R.style.AnimBottom;
}
