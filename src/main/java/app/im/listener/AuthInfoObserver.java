/*
 * Handles the auth-info response that AKConnectedListener.fetchAuthInfo delivers on the main
 * thread. A failed request is only logged. Return code 133137 logs the XMPP server as illegal and
 * opens UserConflictActivity with reason 901 and the illegal-server warning. Every other code is
 * ignored.
 */
package app.im.listener;

import ak.application.AKApplication;
import app.im.AppBroadcaster;
import app.im.StringRes;
import ak.im.module.AuthInfoResult;
import app.im.ui.activity.UserConflictActivity;
import app.im.utils.ActivityNavigator;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.rx.BaseObserver;

import android.content.Intent;

class AuthInfoObserver extends BaseObserver<AuthInfoResult> {
    final AKConnectedListener connectionListener;
    final String xmppIp;

    AuthInfoObserver(AKConnectedListener listener,String rightServer) {
        this.connectionListener = listener;
        this.xmppIp = rightServer;
    }

    @Override
    public void onError(Throwable e) {

        ActivityNavigator.logException(e);
        Logger.w(connectionListener.tag,"get_auth_info url request failed");
    }

    @Override
    public void onNext(AuthInfoResult registerResult) {

        int authCode = registerResult.getReturnCode();

        // The intent's component is set from the top activity, but it is started through the
        // application object, which needs FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP reuses the activity
        // if it is already on top.
        if (authCode == 133137) {
            Logger.w(connectionListener.tag,"illegal server "+xmppIp);
            Intent intent1 = new Intent();
            intent1.setClass(AKApplication.getTopActivity(), UserConflictActivity.class);
            intent1.putExtra("reason", 901);
            intent1.putExtra("description", StringUtils.getStrByResId(StringRes.illegal_server_warnning));
            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppBroadcaster.get().startActivity(intent1);
        }
    }

    @Override
    public void onComplete() {

    }
}
