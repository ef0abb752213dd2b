/*
 * Re-exports style resource ids from R.style under the same names.
 */
package app.im;

public final class StyleRes {
    public static final int AnimBottom = R.style.AnimBottom;
    public static final int bolaa_dialog = R.style.bolaa_dialog;
}
