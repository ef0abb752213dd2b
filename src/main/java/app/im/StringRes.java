package app.im;

public final class StringRes {
    public static final int akey_binding_notify_2 = R.string.akey_binding_notify_2;
    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int changeing_group = R.string.changeing_group;
    public static final int connection_lost_hint = R.string.connection_lost_hint;
    public static final int ensure = R.string.ensure;
    public static final int initializing_pls_wait = R.string.initializing_pls_wait;
    public static final int insert_safety_card = R.string.insert_safety_card;
    public static final int logging_in = R.string.logging_in;
    public static final int login_network_error = R.string.login_network_error;
    public static final int login_wrong_password = R.string.login_wrong_password;
    public static final int media_file_error = R.string.media_file_error;
    public static final int passcode_too_short = R.string.passcode_too_short;
    public static final int permission_deny_float_window = R.string.permission_deny_float_window;
    public static final int permission_deny_notification = R.string.permission_deny_notification;
    public static final int please_check_your_network_configure = R.string.please_check_your_network_configure;
    public static final int please_input_passcode = R.string.please_input_passcode;
    public static final int please_input_passcode_2 = R.string.please_input_passcode_2;
    public static final int please_input_passcode_double = R.string.please_input_passcode_double;
    public static final int please_input_passcode_error = R.string.please_input_passcode_error;
    public static final int please_wait = R.string.please_wait;
    public static final int pls_choose_a_server = R.string.pls_choose_a_server;
    public static final int pls_input_password = R.string.pls_input_password;
    public static final int pls_input_username = R.string.pls_input_username;
    public static final int querying_pls_wait = R.string.querying_pls_wait;
    public static final int request_join = R.string.request_join;
    public static final int request_remark_message_invalid = R.string.request_remark_message_invalid;
    public static final int sec_mode_running = R.string.sec_mode_running;
    public static final int sec_mode_stop = R.string.sec_mode_stop;
    public static final int set_test_oss_center_success = R.string.set_test_oss_center_success;
    public static final int setting_sign_three = R.string.setting_sign_three;
    public static final int sign_rank_all = R.string.sign_rank_all;
    public static final int sign_rank_continuous = R.string.sign_rank_continuous;
    public static final int sign_rank_owner = R.string.sign_rank_owner;
    public static final int web_page_unavailable = R.string.web_page_unavailable;
}
