/*
 * Receives the result of a desktop-session delete on the main thread. It clears the activity's
 * shared loading flag on every outcome, so later query or delete calls are not rejected.
 */
package ak.im.ui.activity.settings;

import app.im.utils.Logger;
import ak.rx.BaseObserver;

import android.widget.Toast;

 class DeleteSessionObserver extends BaseObserver<String> {
    final ManageOnlineSessionsActivity activity;

    DeleteSessionObserver(ManageOnlineSessionsActivity activity){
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
    public void onNext(String result) {
        Logger.i("ManageOnlineSessionsActivity", "onNext");
        // The flag is cleared before the refresh below, because queryOnlineDesktopSessions returns
        // at once while loading is true.
        activity.loading = false;
        if ("success".equals(result)) {
            Toast.makeText(activity.context, "删除成功", Toast.LENGTH_SHORT).show();
            activity.queryOnlineDesktopSessions();
        } else {
            Toast.makeText(activity.context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
