/*
 * Refreshes the reset screen's title when the key-status broadcast arrives, and logs any other
 * action it is given.
 */
package ak.im.ui.activity.settings;

import app.im.AppConstants;
import app.im.utils.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResetAKeyReceiver extends BroadcastReceiver {
    final ResetAKeyAndPasswordActivity activity;
    ResetAKeyReceiver(ResetAKeyAndPasswordActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (AppConstants.auKeyStatusUpdateAction.equals(action)) {
            activity.refreshTitle();
        } else {
            // Other actions are only logged; a null action is logged as null.
            Logger.i("ResetAKeyAndPasswordActivity", "other broadcast action is " + action);
        }
    }
}
