package ak.im.sdk.manager;

import androidx.core.app.NotificationManagerCompat;

import app.im.AppBroadcaster;

/**
 * The app's notices and its system notifications.
 */
public class NoticeManager {

    private static final NoticeManager instance = new NoticeManager();

    public static NoticeManager getInstance() {
        return instance;
    }

    /** Whether the user lets the app post notifications. */
    public boolean isAllowSendNotification() {
        return NotificationManagerCompat.from(AppBroadcaster.get()).areNotificationsEnabled();
    }
}
