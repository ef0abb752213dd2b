/*
 * Reuses the dialog that is shown while the size is summed. onNext swaps in a view with the
 * formatted total and confirm and cancel buttons, and onError closes the dialog with a failure
 * toast. Confirm passes the same dialog to SettingsActivity.clearCache.
 */
package ak.im.ui.activity.settings;

import android.text.format.Formatter;
import android.view.View;

import ak.rx.BaseObserver;
import ak.view.AKeyDialog;
import app.im.StringRes;
import app.im.utils.Logger;

/**
 * Receives the summed cache size and turns the waiting dialog into the clear-cache question:
 * confirm clears the cache (SettingsActivity.clearCache), cancel closes the dialog.
 */
class CalculateCacheObserver extends BaseObserver<Object> {
    final SettingsActivity activity;
    final AKeyDialog dialog;

    CalculateCacheObserver(SettingsActivity activity, AKeyDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onNext(Object result) {
        // The stream carries Object, so the value is cast here; any value other than a CacheSize
        // would throw at this line.
        SettingsActivity.CacheSize size = (SettingsActivity.CacheSize) result;
        // formatFileSize turns the byte count into readable text with a unit, in the form the
        // activity's locale uses.
        String total = Formatter.formatFileSize(activity, size.totalSize);
        View sizeView = android.view.LayoutInflater.from(activity).inflate(app.im.LayoutRes.dialog_progressbar_hor, null);
        ((android.widget.TextView) sizeView.findViewById(app.im.IdRes2.progressbar_title))
                .setText(activity.getString(StringRes.clear_cache));
        ((android.widget.TextView) sizeView.findViewById(app.im.IdRes2.progressbar_is_doing_something))
                .setText(activity.getString(StringRes.clear_cache_confirm_x, total));
        // The progress bar is hidden because the view now asks a question and no longer shows
        // progress.
        sizeView.findViewById(app.im.IdRes2.progressbar).setVisibility(View.GONE);
        dialog.setView(sizeView)
                .setPositiveButton(activity.getString(StringRes.confirm), v -> activity.clearCache(dialog))
                .setNegativeButton(activity.getString(StringRes.cancel), v -> dialog.dismiss())
                .setCanceledOnTouchOutside(true)
                .show();
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("SettingsActivity", "calculate cache failed: " + e);
        dialog.dismiss();
        // The dialog is closed before the toast, so no waiting dialog stays open after a failure.
        activity.getIBaseActivity().showToast(activity.getString(StringRes.clear_cache_failed));
    }
}
