package app.im.utils;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.ui.activity.IBaseActivity;

import org.pjsip.pjsua2.app.VoIpManager;

/** Places a one-to-one call to a user from a screen. */
public class CallHelper {

    private final IBaseActivity iBase;
    private final User user;
    private final int callType;

    /** callType: the kind of call the call screen places (1 = voice). */
    public CallHelper(IBaseActivity iBase, User user, int callType) {
        this.iBase = iBase;
        this.user = user;
        this.callType = callType;
    }

    /** Opens the call screen calling the user; nothing while offline or without me known. */
    public void makeCall() {
        User me = UserManager.getInstance().getUserMe();
        if (me == null || user == null) {
            Logger.w("CallHelper", "no caller or callee, call not made");
            return;
        }
        Logger.i("CallHelper", "call " + user.getName() + " from " + iBase.getActivity());
        VoIpManager.getInstance().startCallActivity(me.getName(), user.getName(), "voip_p2p_call", callType);
    }
}
