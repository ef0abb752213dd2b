package ak.im.sdk.manager;

import org.pjsip.pjsua2.app.SipCall;
import org.pjsip.pjsua2.app.VoIpManager;

import android.content.ContentValues;


import ak.db.ChatSessionCache;

/**
 * The friend requests the user sends, kept in the account's database, and the notices around
 * chats and calls.
 */
public class FriendRequestManager {
    private static final FriendRequestManager instance = new FriendRequestManager();

    private ChatSessionCache dbHelper;

    public static FriendRequestManager getInstance() {
        return instance;
    }

    /** Works on dbHelper's database from now on. */
    public synchronized void init(ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** The name of the user in the call now going on (the other party), or null when there is no call. */
    public String getmCurrentCallUser() {
        SipCall call = VoIpManager.getInstance().getmCurrentCall();
        if (call == null) {
            return null;
        }
        return call.isCaller() ? call.getCalleeUsername() : call.getCallUsername();
    }

    /**
     * Records that I ask user for friendship now, in table friend_request_notice (one row per
     * user; asking again updates it).
     *
     * @return the row id, or -1 when it could not be written (no user, or no database yet)
     */
    public synchronized long newAddFriendRequestNotice(ak.im.module.User user) {
        ChatSessionCache db = dbHelper != null ? dbHelper : ChatSessionCache.getDataBaseHelper();
        if (db == null || user == null || user.getJID() == null) {
            app.im.utils.Logger.w("FriendRequestManager", "no database or user, request not recorded");
            return -1;
        }
        db.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS friend_request_notice (jid TEXT PRIMARY KEY,"
                + " name TEXT, time INTEGER, status TEXT)");
        ContentValues values = new ContentValues();
        values.put("jid", user.getJID());
        values.put("name", user.getDisplayName());
        values.put("time", System.currentTimeMillis());
        values.put("status", "sent");
        return db.insertOrReplace("friend_request_notice", values);
    }

    // ---- notices of the temporary (burn) chat ----

    private static final String UNSTABLE_CHANNEL = "unstable_chat";
    /** A temporary chat message arrived; the same while a call goes on; left unread when its screen closed. */
    private static final int UNSTABLE_NOTIFY_ID = 0x7001, UNSTABLE_CALL_NOTIFY_ID = 0x7002, SECURITY_SESSION_NOTIFY_ID = 0x7003;

    /** A temporary chat message came from with while its screen is not in front: a notice opens the chat. */
    public void notifyUnstableMessage(String with) {
        int id = VoIpManager.getInstance().getmCurrentCall() == null ? UNSTABLE_NOTIFY_ID : UNSTABLE_CALL_NOTIFY_ID;
        postUnstableNotice(id, with);
    }

    /** The temporary chat's screen went to the back: unread messages left there get a notice that opens it. */
    public void dispatchSecuritySessionCallNotify(String with) {
        if (with != null && UnstableChatManager.getIntance().getUnreadCount() > 0) {
            postUnstableNotice(SECURITY_SESSION_NOTIFY_ID, with);
        }
    }

    public void clearUnstableMessageNotify() {
        notificationManager().cancel(UNSTABLE_NOTIFY_ID);
    }

    public void clearUnstableAndUCallMessageNotify() {
        notificationManager().cancel(UNSTABLE_CALL_NOTIFY_ID);
    }

    public void clearSecuritySessionNotify() {
        notificationManager().cancel(SECURITY_SESSION_NOTIFY_ID);
    }

    private static android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) app.im.AppBroadcaster.get()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private void postUnstableNotice(int id, String with) {
        android.content.Context context = app.im.AppBroadcaster.get();
        android.app.NotificationManager nm = notificationManager();
        android.app.Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new android.app.NotificationChannel(UNSTABLE_CHANNEL,
                    context.getString(app.im.R.string.unstable_chat_title), android.app.NotificationManager.IMPORTANCE_HIGH));
            builder = new android.app.Notification.Builder(context, UNSTABLE_CHANNEL);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        android.content.Intent open = new android.content.Intent(context, app.im.ui.activity.NewUnStableChatActivity.class)
                .putExtra("aim_user", with).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(app.im.R.drawable.unstable_online_sec)
                .setContentTitle(context.getString(app.im.R.string.unstable_chat_title))
                .setContentText(context.getString(app.im.R.string.unstable_notice_text,
                        UnstableChatManager.getIntance().getUnreadCount()))
                .setAutoCancel(true)
                .setContentIntent(android.app.PendingIntent.getActivity(context, id, open,
                        android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
        nm.notify(id, builder.build());
    }
}
