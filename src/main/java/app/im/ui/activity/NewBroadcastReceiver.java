/*
 * Re-applies NewBroadcastActivity's title theme whenever this receiver gets any broadcast it was
 * registered for.
 */
package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NewBroadcastReceiver extends BroadcastReceiver {
    final NewBroadcastActivity activity;

    NewBroadcastReceiver(NewBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyTitleTheme();
    }
}
