package ak.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's database (one file per user); the managers share the one helper.
 */
public class ChatSessionCache extends SQLiteOpenHelper {

    private static ChatSessionCache dbHelper;

    /** The tables this helper makes when missing. */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS emoticon (emoticon_id TEXT PRIMARY KEY, emoticon_url TEXT, "
                    + "emoticon_location_url TEXT, emoticon_time INTEGER)",
    };

    /** Turns the row under a cursor into an object. */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }

    private ChatSessionCache(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** Opens (creating if needed) the database of userName; oldUserName's helper is closed. */
    public static synchronized void initDBHelper(Context context, String oldUserName, String userName, int version) {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new ChatSessionCache(context.getApplicationContext(), userName + ".db", version);
    }

    /** The open helper; null before initDBHelper or after destroy. */
    public static synchronized ChatSessionCache getDataBaseHelper() {
        return dbHelper;
    }

    /** Closes the database, e.g. before the server changes. */
    public static synchronized void destroy() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created by the managers that own them
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            for (String ddl : TABLES) {
                db.execSQL(ddl);
            }
        }
    }

    /** The rows the query (with its ? args) gives, each mapped. */
    public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            int i = 0;
            while (c.moveToNext()) {
                list.add(mapper.mapRow(c, i++));
            }
        }
        return list;
    }

    /** Inserts (or replaces, by key) the rows in one transaction; each row's id, -1 where it failed. */
    public long[] insert(String table, List<ContentValues> rows) {
        long[] ids = new long[rows.size()];
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < rows.size(); i++) {
                ids[i] = db.insertWithOnConflict(table, null, rows.get(i), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    /** Deletes the rows whose field holds one of the values; how many went. */
    public int deleteByField(String table, String field, List<String> values) {
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        return getWritableDatabase().delete(table, field + " IN (" + in + ")", values.toArray(new String[0]));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tables are upgraded by the managers that own them
    }
}
