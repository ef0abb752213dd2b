/*
 * Reacts to a reset result only on success: it notifies the activity and then closes it. A failed
 * result does nothing here.
 */
package ak.im.ui.activity.settings;

import app.worker.ResultListener;

class ResetResultListener implements ResultListener {
    final ResetAKeyAndPasswordActivity activity;

    ResetResultListener(ResetAKeyAndPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            activity.onResetSuccess();
            activity.finish();
        }
    }
}
