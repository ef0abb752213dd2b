package app.im.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ak.im.build.config.BuildFlavor;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.task.SecModeTask;
import app.im.ActionConstants;
import app.im.AppConstants;
import app.worker.RemoteDestroyHandler;

/**
 * The main screen's system and key events: the screen going off (or the home key: system dialogs
 * closed for "homekey") locks the app when a passcode is set and leaves security mode when it
 * closes by itself; a key status change repaints the title bar; a request for the unread count
 * ("get.im.unread.message") is answered with the count; the timeline's unread count goes to its
 * badge (jwmx flavor); the contact menu's remote destroy (deleteContactMsgAction) asks the contact's device
 * (RemoteDestroyHandler).
 */
class ScreenReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ScreenReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            leave(context);
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            if ("homekey".equals(intent.getStringExtra(activity.reasonKey))) {
                leave(context);
            }
        } else if (ActionConstants.ABKEY_STATUS_UPDATE_ACTION.equals(action)
                || ActionConstants.AUKEY_STATUS_UPDATE_ACTION.equals(action)) {
            activity.refreshTheme();
        } else if ("get.im.unread.message".equals(action)) {
            activity.sendUnreadBroadcast();
        } else if ("com.xinghuo.jingxin.fc.unreadmsg".equals(action) && BuildFlavor.isFlavor("jwmx")) {
            MainActivity.handleTimeLineUnread(activity, intent);
        } else if (AppConstants.deleteContactMsgAction.equals(action)) {
            String jid = intent.getStringExtra("delete_contact_msg_key");
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> new RemoteDestroyHandler(jid).execute());
        }
    }

    /** The user left the app: the lock is due, and security mode ends when set to close by itself. */
    private void leave(Context context) {
        AKeyManager.getInstance().startNowLock();
        if (AppConfigManager.getInstance().isSecurityAutoClose() && AKeyManager.isSecurity()) {
            new SecModeTask(context, null, false).exec();
        }
    }
}
