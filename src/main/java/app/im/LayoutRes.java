package app.im;

public final class LayoutRes {
    public static final int activity_call = R.layout.activity_call;
    public static final int activity_new_choose_enterprise = R.layout.activity_new_choose_enterprise;
    public static final int activity_qr_code = R.layout.activity_qr_code;
    public static final int activity_sign_rank_list = R.layout.activity_sign_rank_list;
    public static final int activity_sign_setting = R.layout.activity_sign_setting;
    public static final int activity_web_view = R.layout.activity_web_view;
    public static final int akey_dialog = R.layout.akey_dialog;
    public static final int akey_pg_dialog = R.layout.akey_pg_dialog;
    public static final int base = R.layout.base;
    public static final int call_float_window = R.layout.call_float_window;
    public static final int circle_avatar_layout = R.layout.circle_avatar_layout;
    public static final int item_sign_rank = R.layout.item_sign_rank;
    public static final int passcode_input = R.layout.passcode_input;
    public static final int ver_tips_input_layout = R.layout.ver_tips_input_layout;
}
