package ak.im.sdk.manager;

import org.pjsip.pjsua2.app.SipCall;
import org.pjsip.pjsua2.app.VoIpManager;

import android.content.ContentValues;

import java.util.List;

import ak.db.ChatSessionCache;

/**
 * Friend requests the user has received and not yet answered, kept in the account's database
 * (table friend_request), and the notices around chats and calls.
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
        dbHelper.getWritableDatabase().execSQL(
                "CREATE TABLE IF NOT EXISTS friend_request (name TEXT PRIMARY KEY, time INTEGER)");
    }

    /** The names of the users whose requests wait for an answer. */
    synchronized List<String> getRequestNames() {
        return dbHelper.queryForList((cursor, index) -> cursor.getString(0), "SELECT name FROM friend_request", null);
    }

    /** Forgets the request of name (answered, or the user is a friend now). */
    synchronized void removeRequest(String name) {
        dbHelper.delete("friend_request", "name=?", new String[]{name});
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
}
