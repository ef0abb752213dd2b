package app.im;

public final class StringRes {
    public static final int akey_binding_notify_2 = R.string.akey_binding_notify_2;
    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int ensure = R.string.ensure;
    public static final int initializing_pls_wait = R.string.initializing_pls_wait;
    public static final int insert_safety_card = R.string.insert_safety_card;
    public static final int media_file_error = R.string.media_file_error;
    public static final int passcode_too_short = R.string.passcode_too_short;
    public static final int permission_deny_float_window = R.string.permission_deny_float_window;
    public static final int permission_deny_notification = R.string.permission_deny_notification;
    public static final int please_input_passcode = R.string.please_input_passcode;
    public static final int please_input_passcode_2 = R.string.please_input_passcode_2;
    public static final int please_input_passcode_double = R.string.please_input_passcode_double;
    public static final int please_input_passcode_error = R.string.please_input_passcode_error;
    public static final int please_wait = R.string.please_wait;
    public static final int request_join = R.string.request_join;
    public static final int request_remark_message_invalid = R.string.request_remark_message_invalid;
    public static final int sec_mode_running = R.string.sec_mode_running;
    public static final int sec_mode_stop = R.string.sec_mode_stop;
}
