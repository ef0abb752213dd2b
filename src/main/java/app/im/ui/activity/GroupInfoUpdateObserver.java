package app.im.ui.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.im.StringRes;

/**
 * The server's answer to one change of a group's settings (key = value) from GroupInfoActivity:
 * the progress dialog closes and the screen shows the group as it now is (a refused change puts
 * the switch back), with the reason when refused.
 */
class GroupInfoUpdateObserver implements Observer<String> {
    final GroupInfoActivity activity;
    final String key;
    final String value;

    GroupInfoUpdateObserver(GroupInfoActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String result) {
        activity.getIBaseActivity().dismissPGDialog();
        activity.refreshGroupViews();
        activity.getIBaseActivity().showToast(StringRes.group_setting_saved);
    }

    @Override
    public void onError(Throwable e) {
        activity.getIBaseActivity().dismissPGDialog();
        activity.refreshGroupViews();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.group_setting_refused, String.valueOf(e.getMessage())));
    }

    @Override
    public void onComplete() {
    }
}
