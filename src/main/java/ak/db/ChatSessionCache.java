package ak.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The logged-in user's database (one file per user); the managers share the one helper.
 */
public class ChatSessionCache extends SQLiteOpenHelper {

    private static ChatSessionCache dbHelper;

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
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tables are upgraded by the managers that own them
    }
}
