package ak.im.ui.activity.settings;

import ak.rx.BaseObserver;
import ak.view.AKeyDialog;
import app.im.StringRes;
import app.im.utils.Logger;

/**
 * Receives the end of the cache clearing: "success" tells the user, completion closes the
 * dialog, an error closes it with a failure toast.
 */
class ClearCacheObserver extends BaseObserver<Object> {
    final SettingsActivity activity;
    final AKeyDialog dialog;

    ClearCacheObserver(SettingsActivity activity, AKeyDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onNext(Object result) {
        if ("success".equals(result)) {
            activity.getIBaseActivity().showToast(activity.getString(StringRes.clear_cache_success));
        }
    }

    @Override
    public void onComplete() {
        dialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("SettingsActivity", "clear cache failed: " + e);
        dialog.dismiss();
        activity.getIBaseActivity().showToast(activity.getString(StringRes.clear_cache_failed));
    }
}
