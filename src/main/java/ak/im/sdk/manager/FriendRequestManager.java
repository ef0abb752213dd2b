package ak.im.sdk.manager;

import org.pjsip.pjsua2.app.SipCall;
import org.pjsip.pjsua2.app.VoIpManager;

/**
 * Friend requests and the notices around chats and calls.
 */
public class FriendRequestManager {

    private static final FriendRequestManager instance = new FriendRequestManager();

    public static FriendRequestManager getInstance() {
        return instance;
    }

    /** The name of the user in the call now going on (the other party), or null when there is no call. */
    public String getmCurrentCallUser() {
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        if (call == null) {
            return null;
        }
        return call.isCaller() ? call.getCalleeUsername() : call.getCallUsername();
    }
}
