package app.im;

public final class StringRes {
    public static final int akey_binding_notify_2 = R.string.akey_binding_notify_2;
    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int ensure = R.string.ensure;
    public static final int get_verify_code = R.string.get_verify_code;
    public static final int have_not_accessiable_network = R.string.have_not_accessiable_network;
    public static final int initializing_pls_wait = R.string.initializing_pls_wait;
    public static final int input_code_empty = R.string.input_code_empty;
    public static final int insert_safety_card = R.string.insert_safety_card;
    public static final int media_file_error = R.string.media_file_error;
    public static final int message_existed_username = R.string.message_existed_username;
    public static final int net_err_op_failed = R.string.net_err_op_failed;
    public static final int nickname_not_null = R.string.nickname_not_null;
    public static final int passcode_too_short = R.string.passcode_too_short;
    public static final int password_has_space = R.string.password_has_space;
    public static final int password_length_error = R.string.password_length_error;
    public static final int password_need_letter_and_digit = R.string.password_need_letter_and_digit;
    public static final int password_should_not_be_null = R.string.password_should_not_be_null;
    public static final int permission_deny_float_window = R.string.permission_deny_float_window;
    public static final int permission_deny_notification = R.string.permission_deny_notification;
    public static final int please_input_passcode = R.string.please_input_passcode;
    public static final int please_input_passcode_2 = R.string.please_input_passcode_2;
    public static final int please_input_passcode_double = R.string.please_input_passcode_double;
    public static final int please_input_passcode_error = R.string.please_input_passcode_error;
    public static final int please_wait = R.string.please_wait;
    public static final int pls_get_code_first = R.string.pls_get_code_first;
    public static final int reset_password = R.string.reset_password;
    public static final int reset_password_success = R.string.reset_password_success;
    public static final int sec_mode_running = R.string.sec_mode_running;
    public static final int sec_mode_stop = R.string.sec_mode_stop;
    public static final int sign_up = R.string.sign_up;
}
