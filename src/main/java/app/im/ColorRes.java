package app.im;

public final class ColorRes {
    public static final int black = R.color.black;
    public static final int btn_negative_dialog_ios = R.color.btn_negative_dialog_ios;
    public static final int btn_positive_dialog_ios = R.color.btn_positive_dialog_ios;
    public static final int gray = R.color.gray;
    public static final int main_green = R.color.main_green;
    public static final int sec_title_txt_color = R.color.sec_title_txt_color;
    public static final int sec_title_unpress = R.color.sec_title_unpress;
    public static final int transparent = R.color.transparent;
    public static final int transparent_absolute = R.color.transparent_absolute;
    public static final int transparent_white = R.color.transparent_white;
    public static final int unsec_title_txt_color = R.color.unsec_title_txt_color;
    public static final int unsec_title_unpress = R.color.unsec_title_unpress;
    public static final int white = R.color.white;
}
