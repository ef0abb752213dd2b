package app.im;

public final class DrawableRes {
    public static final int bkey_normal = R.drawable.bkey_normal;
    public static final int btn_positive_selector = R.drawable.btn_positive_selector;
    public static final int btn_rect_white_selector = R.drawable.btn_rect_white_selector;
    public static final int btn_title_back_selector = R.drawable.btn_title_back_selector;
    public static final int button_solid_background = R.drawable.button_solid_background;
    public static final int circle_green_btn_shape = R.drawable.circle_green_btn_shape;
    public static final int content_checkbox_default = R.drawable.content_checkbox_default;
    public static final int content_checkbox_empty = R.drawable.content_checkbox_empty;
    public static final int content_checkbox_focused = R.drawable.content_checkbox_focused;
    public static final int green_button_frame_can_not_presse = R.drawable.green_button_frame_can_not_presse;
    public static final int ic_app_logo = R.drawable.ic_app_logo;
    public static final int ic_back_white = R.drawable.ic_back_white;
    public static final int ic_default_bot = R.drawable.ic_default_bot;
    public static final int ic_default_channel = R.drawable.ic_default_channel;
    public static final int ic_input_clear = R.drawable.ic_input_clear;
    public static final int ic_other_op = R.drawable.ic_other_op;
    public static final int ic_other_op_unse = R.drawable.ic_other_op_unse;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_search_unse = R.drawable.ic_search_unse;
    public static final int ic_share = R.drawable.ic_share;
    public static final int ic_share_unse = R.drawable.ic_share_unse;
    public static final int ic_user_avatar = R.drawable.ic_user_avatar;
    public static final int ic_web_close = R.drawable.ic_web_close;
    public static final int ic_web_close_unse = R.drawable.ic_web_close_unse;
    public static final int ic_workspace_selected = R.drawable.ic_workspace_selected;
    public static final int pictures_no = R.drawable.pictures_no;
    public static final int sec_title_selector = R.drawable.sec_title_selector;
    public static final int session_icon_app = R.drawable.session_icon_app;
    public static final int session_icon_pc = R.drawable.session_icon_pc;
    public static final int sip_call_bg = R.drawable.sip_call_bg;
    public static final int skey_normal = R.drawable.skey_normal;
    public static final int tkey_normal = R.drawable.tkey_normal;
    public static final int ukey_normal = R.drawable.ukey_normal;
    public static final int unsec_title_selector = R.drawable.unsec_title_selector;
}
