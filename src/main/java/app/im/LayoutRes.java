package app.im;

public final class LayoutRes {
    public static final int activity_approval_details = R.layout.activity_approval_details;
    public static final int activity_approval_notification = R.layout.activity_approval_notification;
    public static final int activity_beep_input_data = R.layout.activity_beep_input_data;
    public static final int activity_binding_phone = R.layout.activity_binding_phone;
    public static final int activity_bot_info = R.layout.activity_bot_info;
    public static final int activity_channel_info = R.layout.activity_channel_info;
    public static final int activity_channel_org_intro = R.layout.activity_channel_org_intro;
    public static final int activity_input_password = R.layout.activity_input_password;
    public static final int activity_input_profiles = R.layout.activity_input_profiles;
    public static final int activity_input_sms_code = R.layout.activity_input_sms_code;
    public static final int activity_modify_password = R.layout.activity_modify_password;
    public static final int activity_new_choose_enterprise = R.layout.activity_new_choose_enterprise;
    public static final int activity_qr_code = R.layout.activity_qr_code;
    public static final int activity_select_country = R.layout.activity_select_country;
    public static final int activity_sign_rank_list = R.layout.activity_sign_rank_list;
    public static final int activity_sign_setting = R.layout.activity_sign_setting;
    public static final int activity_sign_up_success = R.layout.activity_sign_up_success;
    public static final int activity_web_view = R.layout.activity_web_view;
    public static final int activity_workflow_apply = R.layout.activity_workflow_apply;
    public static final int akey_dialog = R.layout.akey_dialog;
    public static final int akey_pg_dialog = R.layout.akey_pg_dialog;
    public static final int base = R.layout.base;
    public static final int item_approval_field = R.layout.item_approval_field;
    public static final int item_approval_notification = R.layout.item_approval_notification;
    public static final int item_country = R.layout.item_country;
    public static final int item_menu = R.layout.item_menu;
    public static final int item_oprator_step = R.layout.item_oprator_step;
    public static final int item_sign_rank = R.layout.item_sign_rank;
    public static final int item_workflow_attachment = R.layout.item_workflow_attachment;
    public static final int item_workflow_field = R.layout.item_workflow_field;
    public static final int passcode_input = R.layout.passcode_input;
    public static final int popup_channel_info = R.layout.popup_channel_info;
    public static final int ver_tips_input_layout = R.layout.ver_tips_input_layout;
}
