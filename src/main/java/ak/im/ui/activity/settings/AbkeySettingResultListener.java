/*
 * Applies the result of a key operation to the activity. On success it reports the success and
 * refreshes the view; on failure it logs and disconnects the key.
 */
package ak.im.ui.activity.settings;

import app.worker.ResultListener;
import app.im.utils.Logger;

class AbkeySettingResultListener implements ResultListener {
    final ABKeySettingActivity activity;

    AbkeySettingResultListener(ABKeySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            activity.onABKeyOperationSuccess();
            activity.refreshView();
        } else {
            Logger.e("BluetoothBleService", "ABKeySettingActivity disconnectABKey");
            activity.abKeyService.disconnectABKey(false);
        }
        // These two calls run for both outcomes, so the finished callback and clearing the running
        // flag happen whether or not the operation succeeded.
        activity.onABKeyOperationFinished();
        activity.setIsABKeyRuning(false);
    }
}
