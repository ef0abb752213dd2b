package ak.im.sdk.manager;

import android.content.ContentValues;

import ak.db.ChatSessionCache;
import ak.im.module.User;
import app.im.utils.Logger;

/** The friend requests I sent, kept in the user's database (table friend_request_notice). */
public class FriendRequestManager {

    private static final FriendRequestManager instance = new FriendRequestManager();

    public static FriendRequestManager getInstance() {
        return instance;
    }

    /**
     * Records that I ask user for friendship now (one row per user; asking again updates it).
     *
     * @return the row id, or -1 when it could not be written (no user, or no database yet)
     */
    public long newAddFriendRequestNotice(User user) {
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db == null || user == null || user.getJID() == null) {
            Logger.w("FriendRequestManager", "no database or user, request not recorded");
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
}
