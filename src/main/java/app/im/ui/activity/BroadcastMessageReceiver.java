package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The key status changed: the broadcast list's title bar is repainted for the security mode.
 */
final class BroadcastMessageReceiver extends BroadcastReceiver {
    final BroadcastMessageActivity activity;

    BroadcastMessageReceiver(BroadcastMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyTitleTheme();
    }
}
