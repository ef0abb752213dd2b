/*
 * Listens for the key-status broadcast and, when the action matches, asks PrivacySettingActivity
 * to restyle its title; other actions are ignored.
 */
package ak.im.ui.activity.settings;

import app.im.AppConstants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 class PrivacySettingReceiver extends BroadcastReceiver {
    final PrivacySettingActivity activity;

    PrivacySettingReceiver(PrivacySettingActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The constant is compared first, so a null action just fails the match.
        if (AppConstants.auKeyStatusUpdateAction.equals(action)) {
            activity.updateTitleStyle();
        }
    }
}
