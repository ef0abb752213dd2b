package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-tints the bot list's title bar when the security mode changes. */
class BotListReceiver extends BroadcastReceiver {
    final BotListActivity activity;

    BotListReceiver(BotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyTitleTheme();
    }
}
