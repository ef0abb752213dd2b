package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-tints the bot screen's title bar when the security mode changes. */
class BotInfoReceiver extends BroadcastReceiver {
    final BotInfoActivity activity;

    BotInfoReceiver(BotInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyTitleTheme();
    }
}
