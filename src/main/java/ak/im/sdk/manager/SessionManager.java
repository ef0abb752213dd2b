package ak.im.sdk.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ak.db.ChatSessionCache;
import ak.im.module.ChatMessage;
import ak.im.module.Session;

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
        sessions.clear();
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** The session with with (a JID or a special session name), or null if there is none. */
    public Session getAKSession(String with) {
        return with == null ? null : sessions.get(with);
    }

    /** Opens the session with with under a new id (or gives the id it already has). */
    public String generateSessionID(String with) {
        return sessions.computeIfAbsent(with, w -> new Session(w, UUID.randomUUID().toString())).getSessionId();
    }

    /** After a message was deleted: a session that showed it as its last message shows none. */
    public void updateSessionLastMsgWhenDelLastMsg(ChatMessage message) {
        Session session = getAKSession(message.getWith());
        if (session != null && session.getLastMessage() != null
                && message.getUniqueId() != null && message.getUniqueId().equals(session.getLastMessage().getUniqueId())) {
            session.setLastMessage(null);
        }
    }

    /** Opens the session of each chat partner the stored messages name, with its latest message. */
    void loadSessionsFromMessages() {
        for (ChatMessage last : MessageManager.getInstance().queryLastMessages()) {
            if (last.getWith() == null) {
                continue;
            }
            generateSessionID(last.getWith());
            getAKSession(last.getWith()).setLastMessage(last);
        }
    }

    /**
     * After a login: the session list is brought up to date with the messages stored meanwhile
     * (including those the server kept while the user was offline).
     */
    public void syncSession() {
        if (dbHelper == null) {
            throw new IllegalStateException("no database");
        }
        loadSessionsFromMessages();
    }

    /**
     * Deletes the session with with (a JID or a special session such as the notification session,
     * of sessionType) and all its messages on this device; with confirm the user is asked first.
     * The screens hear of it (SessionDeleteEvent).
     */
    public void deleteSession(String with, String sessionType, app.im.ui.activity.IBaseActivity iBase, boolean confirm) {
        Runnable delete = () -> io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            int n = MessageManager.getInstance().deleteMessagesWith(with);
            sessions.remove(with);
            app.im.utils.Logger.i("SessionManager", "deleted session " + sessionType + " " + with + ": " + n + " messages");
            app.im.utils.EventBusHelper.sendEvent(new ak.event.SessionDeleteEvent());
        });
        if (!confirm || iBase == null) {
            delete.run();
            return;
        }
        iBase.showAlertDialog(iBase.getActivity().getString(app.im.StringRes.delete_session_confirm), v -> {
            iBase.dismissAlertDialog();
            delete.run();
        });
    }
}
