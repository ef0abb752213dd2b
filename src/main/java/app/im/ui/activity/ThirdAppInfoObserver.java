package app.im.ui.activity;

import com.asim.protobuf.Akeychat;

import ak.rx.BaseObserver;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;

/**
 * The server's answer about the third app that shares into this one: a known app's share goes on
 * to the pick of contacts (as an ACTION_SEND share); an unknown one is refused with a toast.
 */
class ThirdAppInfoObserver extends BaseObserver<Akeychat.ThirdAppInfoResponse> {
    final MainActivity activity;

    ThirdAppInfoObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Akeychat.ThirdAppInfoResponse info) {
        if (info.getResult().getReturnCode() != 0 || activity.launchIntent == null) {
            activity.getIBaseActivity().showToast(activity.getString(StringRes.third_app_unknown));
            return;
        }
        activity.getIBaseActivity().showToast(String.format(activity.getString(StringRes.share_from_x), info.getName()));
        ActivityNavigator.handleOutsideIntent(activity.launchIntent, activity);
        activity.launchIntent = null;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.getIBaseActivity().showToast(activity.getString(StringRes.security_switch_fail_for_net_err));
    }
}
