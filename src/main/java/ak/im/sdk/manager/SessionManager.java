package ak.im.sdk.manager;

import ak.db.ChatSessionCache;

/**
 * The chat sessions of the logged-in user, kept in the user's database.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private ChatSessionCache dbHelper;

    public static SessionManager getInstance() {
        return instance;
    }

    /** Works on dbHelper's database from now on. */
    public synchronized void init(ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Forgets the user's sessions, e.g. before the server changes. */
    public synchronized void destroy() {
        dbHelper = null;
    }
}
