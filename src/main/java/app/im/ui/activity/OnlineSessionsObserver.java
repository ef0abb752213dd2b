package app.im.ui.activity;

import ak.im.module.OnlineSessionsInfo;

/**
 * Puts the desktop sessions found into the main screen's menu list. Every outcome clears
 * isLoading, so the next query may run.
 */
class OnlineSessionsObserver extends DesktopSessionsQueryObserver<OnlineSessionsInfo> {

    OnlineSessionsObserver(MainActivity activity) {
        super(activity);
    }

    @Override
    void handle(OnlineSessionsInfo info) {
        activity.onlineSessions.clear();
        activity.onlineSessions.addAll(info.getmOnlineSessions());
        activity.onlineDeviceAdapter.notifyDataSetChanged();
    }
}
