package ak.im.receiver;

/**
 * The temporary (burn) chat's call-status broadcast (AppConstants.ACTION_UNSTABLE_CALL_STATUS):
 * the name of its extra, an UnStableCallInfo.
 */
public class UnStableChatStatusReceiver {
    public static final String KEY_CALL_INFO = "key_call_info";
}
