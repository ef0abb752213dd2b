package ak.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.im.utils.Logger;

/**
 * The signed-in account's local database: one SQLite file per account. Managers query it through
 * row mappers; values always travel as bound parameters.
 */
public class ChatSessionCache extends SQLiteOpenHelper {

    private static final String TAG = "ChatSessionCache";

    /** Table of chat messages. */
    public static final String TABLE_MESSAGES = "messages";

    private static ChatSessionCache instance;

    private final String userName;

    /** Turns the cursor's current row into one value. */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }

    /** A row mapper whose subclasses build each item in getItem. */
    public abstract static class BaseSubscriber<T> implements RowMapper<T> {
        public abstract T getItem(Cursor cursor, int index);

        @Override
        public T mapRow(Cursor cursor, int index) {
            return getItem(cursor, index);
        }
    }

    private ChatSessionCache(Context context, String userName, int version) {
        super(context, "akeychat_" + userName + ".db", null, version);
        this.userName = userName;
    }

    /**
     * Opens the database of userName. A helper already open for another account (oldUserName or
     * any other) is closed first.
     */
    public static synchronized void initDBHelper(Context context, String oldUserName, String userName, int version) {
        if (instance != null && instance.userName.equals(userName)) {
            return;
        }
        if (instance != null) {
            Logger.i(TAG, "close db of " + instance.userName + " (old user " + oldUserName + ")");
            instance.close();
        }
        instance = new ChatSessionCache(context.getApplicationContext(), userName, version);
        instance.getWritableDatabase();
    }

    /** The open helper, or null before initDBHelper. */
    public static synchronized ChatSessionCache getDataBaseHelper() {
        return instance;
    }

    /** Closes the database; the next account opens its own. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + " ("
                + "unique_id TEXT PRIMARY KEY, with_jid TEXT, from_jid TEXT, to_jid TEXT, chat_type TEXT,"
                + " type TEXT, content TEXT, time TEXT, timestamp INTEGER, status TEXT, read_status TEXT,"
                + " dir TEXT, security TEXT, destroy TEXT, attachment TEXT, unstable_owner TEXT,"
                + " hidden INTEGER DEFAULT 0, attention TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS emoticon (emoticon_id TEXT PRIMARY KEY, emoticon_url TEXT,"
                + " emoticon_location_url TEXT, emoticon_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS my_private_info ("
                + "my_private_info_type TEXT PRIMARY KEY, my_private_info_typevalue TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS role (role_id TEXT PRIMARY KEY, name TEXT, description TEXT,"
                + " allowed_roles_ids TEXT, need_auth_roles_ids TEXT, forbidden_roles_ids TEXT, head_shot_url TEXT,"
                + " head_shot_name TEXT, head_shot_switch TEXT, allow_create_group TEXT, allow_delete_friend TEXT,"
                + " allow_delete_message TEXT, allow_remote_destroy TEXT, share_invitation_code TEXT,"
                + " allow_group_send TEXT, allow_close_receipt TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Runs sql with args bound to its '?' marks and maps every row. */
    public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            int i = 0;
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, i++));
            }
        }
        return list;
    }

    /** The first row of sql mapped, or null when there is none. */
    public <T> T queryForObject(RowMapper<T> mapper, String sql, String[] args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? mapper.mapRow(cursor, 0) : null;
        }
    }

    /** Inserts values into table, replacing a row with the same key. */
    public long insertOrReplace(String table, ContentValues values) {
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /** Inserts every row in one transaction; the row ids in order (-1 for a failed row). */
    public long[] insert(String table, List<ContentValues> rows) {
        long[] ids = new long[rows.size()];
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.size(); i++) {
                ids[i] = db.insert(table, null, rows.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    /** Updates rows.get(i) where the clause holds with args.get(i), all in one transaction; the rows changed. */
    public int update(String table, List<ContentValues> rows, String where, List<String[]> args) {
        int changed = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.size(); i++) {
                changed += db.update(table, rows.get(i), where, args.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    /** Deletes the rows whose field holds one of values. */
    public int deleteByField(String table, String field, List<String> values) {
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return getWritableDatabase().delete(table, field + " IN (" + marks + ")", values.toArray(new String[0]));
    }

    public boolean isExistsByField(String table, String field, String value) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE " + field + "=? LIMIT 1",
                new String[]{value})) {
            return cursor.moveToFirst();
        }
    }

    /** Closes this account's database (the caller's reason, if any, is logged). */
    public void closeDatabase(String reason) {
        Logger.i(TAG, "close database of " + userName + ": " + reason);
        synchronized (ChatSessionCache.class) {
            if (instance == this) {
                instance = null;
            }
        }
        close();
    }
}
