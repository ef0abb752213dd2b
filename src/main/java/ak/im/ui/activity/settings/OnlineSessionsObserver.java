/*
 * Applies a session query result on the main thread. Every callback clears the activity's loading
 * flag, and a non-null result replaces the shared sessions list before the adapter is notified.
 */
package ak.im.ui.activity.settings;

import ak.im.module.OnlineSession;
import ak.im.module.OnlineSessionsInfo;
import app.im.utils.Logger;
import ak.rx.BaseObserver;

import java.util.List;

 class OnlineSessionsObserver extends BaseObserver<OnlineSessionsInfo> {
    final ManageOnlineSessionsActivity activity;

    OnlineSessionsObserver(ManageOnlineSessionsActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Logger.i("ManageOnlineSessionsActivity", "onCompleted");
        activity.loading = false;
    }
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        activity.loading = false;
    }
    @Override
    public void onNext(OnlineSessionsInfo emIQ) {
        List<OnlineSession> sessionList;
        Logger.i("ManageOnlineSessionsActivity", "onNext");
        activity.loading = false;
        // A null result keeps the old list and count on screen.
        if (emIQ != null) {
            activity.totalCount = emIQ.getmTotalCount();
            sessionList = emIQ.getmOnlineSessions();
            activity.sessions.clear();
            // With a total of 0 the list size is not read, because of short-circuiting. Either
            // case leaves the cleared list empty; for example, a total of 3 with an empty list
            // shows nothing.
            if (activity.totalCount == 0 || sessionList.size() == 0) {
                activity.sessionAdapter.notifyDataSetChanged();
            } else {
                activity.sessions.addAll(sessionList);
                activity.sessionAdapter.notifyDataSetChanged();
            }
        }else{
            Logger.w("ManageOnlineSessionsActivity","query info is null");
        }
    }
}
