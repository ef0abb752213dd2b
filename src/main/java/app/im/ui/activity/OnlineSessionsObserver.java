package app.im.ui.activity;

import ak.im.module.OnlineSessionsInfo;
import ak.rx.BaseObserver;

/**
 * Puts the desktop sessions found into the main screen's menu list. Every outcome clears
 * isLoading, so the next query may run.
 */
class OnlineSessionsObserver extends BaseObserver<OnlineSessionsInfo> {
    final MainActivity activity;

    OnlineSessionsObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(OnlineSessionsInfo info) {
        activity.isLoading = false;
        activity.onlineSessions.clear();
        activity.onlineSessions.addAll(info.getmOnlineSessions());
        activity.onlineDeviceAdapter.notifyDataSetChanged();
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
