package app.im.ui.activity;

import ak.rx.BaseObserver;
import app.im.StringRes;

/**
 * The result of logging a desktop session out from the main screen's menu: on "success" the list
 * is queried again, else the reason is shown. Every outcome clears isLoading.
 */
class DeleteSessionsObserver extends BaseObserver<String> {
    final MainActivity activity;

    DeleteSessionsObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String result) {
        activity.isLoading = false;
        if ("success".equals(result)) {
            activity.queryOnlineDesktopSessions();
        } else {
            activity.getIBaseActivity().showToast(activity.getString(StringRes.delete_desktop_session_failed) + result);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.isLoading = false;
    }

    @Override
    public void onComplete() {
        activity.isLoading = false;
    }
}
