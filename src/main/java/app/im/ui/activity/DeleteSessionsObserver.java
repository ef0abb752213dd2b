package app.im.ui.activity;

import app.im.StringRes;

/**
 * The result of logging a desktop session out from the main screen's menu: on "success" the list
 * is queried again, else the reason is shown. Every outcome clears isLoading.
 */
class DeleteSessionsObserver extends DesktopSessionsQueryObserver<String> {

    DeleteSessionsObserver(MainActivity activity) {
        super(activity);
    }

    @Override
    void handle(String result) {
        if ("success".equals(result)) {
            activity.queryOnlineDesktopSessions();
        } else {
            activity.getIBaseActivity().showToast(activity.getString(StringRes.delete_desktop_session_failed) + result);
        }
    }
}
