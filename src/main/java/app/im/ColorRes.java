/*
 * Re-exports colour resource ids from R.color as constants of this class, so code can name them as
 * ColorRes fields. Each field copies the id of the same name from R.color and holds a resource id,
 * not a colour value. Reading the actual colour needs the Resources lookup, as AKeyDialog does.
 */
package app.im;

public final class ColorRes {
    public static final int black = R.color.black;
    public static final int blue_3c = R.color.blue_3c;
    /**
     * Ids like these are what AKeyDialog's button setters take as colorId and resolve through
     * Resources.getColor.
     */
    public static final int btn_negative_dialog_ios = R.color.btn_negative_dialog_ios;
    public static final int btn_positive_dialog_ios = R.color.btn_positive_dialog_ios;
    public static final int chat_bg = R.color.chat_bg;
    public static final int darkgray = R.color.darkgray;
    public static final int gray = R.color.gray;
    public static final int gray_99 = R.color.gray_99;
    public static final int grayblack = R.color.grayblack;
    public static final int green_68 = R.color.green_68;
    public static final int grey = R.color.grey;
    public static final int image_loading = R.color.image_loading;
    public static final int lightgray = R.color.lightgray;
    public static final int linegray = R.color.linegray;
    public static final int main_green = R.color.main_green;
    public static final int red_f4 = R.color.red_f4;
    public static final int sec_title_txt_color = R.color.sec_title_txt_color;
    public static final int sec_title_unpress = R.color.sec_title_unpress;
    public static final int slide_menu_light_txt_color = R.color.slide_menu_light_txt_color;
    public static final int slidingview_myinfo_text_unmodifiable = R.color.slidingview_myinfo_text_unmodifiable;
    public static final int transparent = R.color.transparent;
    public static final int transparent_absolute = R.color.transparent_absolute;
    public static final int transparent_white = R.color.transparent_white;
    public static final int unsec_title_txt_color = R.color.unsec_title_txt_color;
    public static final int unsec_title_unpress = R.color.unsec_title_unpress;
    public static final int white = R.color.white;
    public static final int yellow_64 = R.color.yellow_64;
}
