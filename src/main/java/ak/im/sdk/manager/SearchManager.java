package ak.im.sdk.manager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ak.db.ChatSessionCache;
import ak.im.module.BotInfo;
import ak.im.module.ChannelInfo;
import ak.im.module.ContactItem;
import ak.im.module.SearchResultItem;
import ak.im.module.SessionItem;
import ak.im.module.User;
import ak.smack.StrangerQueryResult;
import io.reactivex.Observable;

/**
 * Searches for the search screens: the local contacts, my groups, followed channels and bots and saved
 * messages, and the server's users, channels and bots. Each search's results are kept under its
 * search id, one list per kind ("user_search", "l_c_search", "single_msg_search", ...), until the
 * screen that owns the id clears them.
 */
public class SearchManager {

    private static final SearchManager instance = new SearchManager();

    private final Map<Long, Map<String, ArrayList<SearchResultItem>>> searched = new ConcurrentHashMap<>();

    public static SearchManager getInstance() {
        return instance;
    }

    /** The results of kind type kept under searchId; null when that kind was not searched. */
    public ArrayList<SearchResultItem> getSearchedData(long searchId, String type) {
        Map<String, ArrayList<SearchResultItem>> kinds = searched.get(searchId);
        return kinds == null ? null : kinds.get(type);
    }

    /** Forgets every result kept under searchId. */
    public void clearSearchedData(long searchId, String searchType) {
        searched.remove(searchId);
    }

    private void keep(long searchId, String kind, ArrayList<SearchResultItem> items) {
        searched.computeIfAbsent(searchId, id -> new ConcurrentHashMap<>()).put(kind, items);
    }

    private static boolean any(String type, String... types) {
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    /**
     * Searches this device for key, the kinds that searchType shows (see SearchActivity), and keeps
     * them under searchId. msgTargetJid (may be null) keeps only the messages of that
     * conversation. Emits true when done.
     */
    public Observable<Boolean> searchDataBySearchType(String key, long searchId, String searchType, String msgTargetJid) {
        return Observable.fromCallable(() -> {
            String k = key.toLowerCase(Locale.ROOT);
            if (any(searchType, "global_search", "user_search", "u_g_search")) {
                keep(searchId, "user_search", searchContacts(k));
            }
            if (any(searchType, "global_search", "group_search", "u_g_search")) {
                ArrayList<SearchResultItem> list = new ArrayList<>();
                for (ak.im.module.Group g : GroupManager.getInstance().getAllGroup()) {
                    if (matches(g.getNickName(), k) || matches(g.getSimpleName(), k)) {
                        list.add(new SearchResultItem(3, g.getSimpleName(), 1, g.getNickName()));
                    }
                }
                keep(searchId, "group_search", list);
            }
            if (any(searchType, "global_search", "l_c_search", "stg_channel_search")) {
                ArrayList<SearchResultItem> list = new ArrayList<>();
                for (ChannelInfo c : ChannelManager.getSingleton().getFollowedChannels()) {
                    if (matches(c.nickname, k) || matches(c.name, k)) {
                        list.add(new SearchResultItem(19, c.name, 1, c.nickname));
                    }
                }
                keep(searchId, "l_c_search", list);
            }
            if (any(searchType, "global_search", "l_b_search", "stg_bot_search")) {
                ArrayList<SearchResultItem> list = new ArrayList<>();
                for (BotInfo b : BotManager.getSingleton().getFollowedBots()) {
                    if (matches(b.nickname, k) || matches(b.name, k)) {
                        list.add(new SearchResultItem(23, b.name, 1, b.nickname));
                    }
                }
                keep(searchId, "l_b_search", list);
            }
            if (any(searchType, "global_search", "single_msg_search", "msg_search")) {
                keep(searchId, "single_msg_search", searchMessages(k, "single", msgTargetJid));
            }
            if (any(searchType, "global_search", "ch-m-s", "msg_search")) {
                keep(searchId, "ch-m-s", searchMessages(k, "channel", msgTargetJid));
            }
            if (any(searchType, "global_search", "group_msg_search", "msg_search")) {
                keep(searchId, "group_msg_search", searchMessages(k, "group", msgTargetJid));
            }
            return true;
        });
    }

    /** My contacts whose account name, nickname or remark holds key. */
    private ArrayList<SearchResultItem> searchContacts(String key) {
        ArrayList<SearchResultItem> list = new ArrayList<>();
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (conn == null || !conn.isAuthenticated()) {
            return list;
        }
        for (RosterEntry entry : Roster.getInstanceFor(conn).getEntries()) {
            User user = UserManager.getInstance().getUserIncontacters(entry.getJid().toString());
            if (user == null) {
                continue;
            }
            if (matches(user.getName(), key) || matches(user.getNickName(), key) || matches(user.getRemarkNickName(), key)) {
                list.add(new ContactItem(1, user.getName(), 1, user.getDisplayName(), "plain"));
            }
        }
        return list;
    }

    /** The saved text messages of chatType holding key, one row each (type 5, count 1), newest first. */
    private ArrayList<SearchResultItem> searchMessages(String key, String chatType, String withJid) {
        ArrayList<SearchResultItem> list = new ArrayList<>();
        ChatSessionCache db = ChatSessionCache.getDataBaseHelper();
        if (db == null) {
            return list;
        }
        String sql = "SELECT unique_id, with_jid, security FROM " + ChatSessionCache.TABLE_MESSAGES
                + " WHERE hidden=0 AND chat_type=? AND type='text' AND lower(content) LIKE ?"
                + (withJid == null ? "" : " AND with_jid=?") + " ORDER BY timestamp DESC";
        String like = "%" + key.replace("%", "").replace("_", "") + "%";
        String[] args = withJid == null ? new String[]{chatType, like} : new String[]{chatType, like, withJid};
        List<SessionItem> rows = db.queryForList(new ChatSessionCache.BaseSubscriber<SessionItem>() {
            @Override
            public SessionItem getItem(android.database.Cursor cursor, int index) {
                String with = cursor.getString(1);
                SessionItem item = new SessionItem(5, nameOf(with), cursor.getString(0), 1, displayNameOf(with, chatType));
                item.setmChatType(chatType);
                item.setmSecurity(cursor.getString(2) == null ? "plain" : cursor.getString(2));
                return item;
            }
        }, sql, args);
        list.addAll(rows);
        return list;
    }

    private static String nameOf(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    private static String displayNameOf(String with, String chatType) {
        if ("single".equals(chatType)) {
            User user = UserManager.getInstance().getUserInfoByJid(with);
            return user == null ? nameOf(with) : user.getDisplayName();
        }
        if ("channel".equals(chatType)) {
            ChannelInfo c = ChannelManager.getSingleton().getChannelByName(nameOf(with));
            return c == null ? nameOf(with) : c.nickname;
        }
        return nameOf(with);
    }

    /**
     * One row per conversation (type 5): how many of its messages are in list; with one, that
     * message's id (a tap opens the chat there).
     */
    public ArrayList<SearchResultItem> getMessageModelGroup(ArrayList<SearchResultItem> list) {
        Map<String, List<SessionItem>> byWith = new LinkedHashMap<>();
        if (list != null) {
            for (SearchResultItem item : list) {
                if (item instanceof SessionItem) {
                    byWith.computeIfAbsent(item.getName(), n -> new ArrayList<>()).add((SessionItem) item);
                }
            }
        }
        ArrayList<SearchResultItem> out = new ArrayList<>();
        for (List<SessionItem> rows : byWith.values()) {
            SessionItem first = rows.get(0);
            SessionItem group = new SessionItem(5, first.getName(), rows.size() == 1 ? first.getUniqueId() : null,
                    rows.size(), first.getDisplayName());
            group.setmChatType(first.getmChatType());
            group.setmSecurity(first.getmSecurity());
            out.add(group);
        }
        return out;
    }

    /** The messages in list of the conversation with name. */
    public ArrayList<SearchResultItem> filterMessageModel(String name, ArrayList<SearchResultItem> list) {
        ArrayList<SearchResultItem> out = new ArrayList<>();
        if (list != null && name != null) {
            for (SearchResultItem item : list) {
                if (name.equals(item.getName())) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /**
     * Asks the server for users (not me, not my contacts) whose name, nickname, public id or phone
     * matches key (rows of type 13, kept as "stg_user_search"). Fails when offline.
     */
    public Observable<ArrayList<SearchResultItem>> searchPublicUserFromServerWithRx(String key, long searchId) {
        return Observable.fromCallable(() -> {
            StrangerQueryResult result = UserManager.getInstance().queryUsersFromServer(key, false);
            if (result == null) {
                throw new IllegalStateException("user search failed");
            }
            ArrayList<SearchResultItem> list = new ArrayList<>();
            if (result.getmQueryedUsers() != null) {
                for (User user : result.getmQueryedUsers()) {
                    if (!UserManager.getInstance().isUserMebyJID(user.getJID())
                            && !UserManager.getInstance().contactersContainsKey(user.getName())) {
                        list.add(new SearchResultItem(13, user.getName(), 1, user.getDisplayName()));
                    }
                }
            }
            keep(searchId, "stg_user_search", list);
            return list;
        });
    }

    /** Asks the server for the group named key (a row of type 14 when I am not in it, kept as "stg_group_search"). */
    public Observable<ArrayList<SearchResultItem>> searchPublicGroupFromServerWithRx(String key, long searchId) {
        return GroupManager.getInstance().queryGroupInfoRx(key)
                .map(g -> {
                    ArrayList<SearchResultItem> list = new ArrayList<>();
                    if (GroupManager.getInstance().getGroupBySimpleName(g.getSimpleName()) == null) {
                        list.add(new SearchResultItem(14, g.getSimpleName(), 1, g.getNickName()));
                    }
                    return list;
                })
                .onErrorReturnItem(new ArrayList<>())
                .map(list -> {
                    keep(searchId, "stg_group_search", list);
                    return list;
                });
    }

    /** Asks the server for the channel named key (a row of type 20 when not followed yet, kept as "stg_channel_search"). */
    public Observable<ArrayList<SearchResultItem>> searchChannelFromServerWithRx(String key, long searchId) {
        return ChannelManager.getSingleton().getChannelInfoFromServer(key)
                .map(c -> {
                    ArrayList<SearchResultItem> list = new ArrayList<>();
                    if (!ChannelManager.getSingleton().isFollowChannel(c.name)) {
                        list.add(new SearchResultItem(20, c.name, 1, c.nickname));
                    }
                    return list;
                })
                .onErrorReturnItem(new ArrayList<>())
                .map(list -> {
                    keep(searchId, "stg_channel_search", list);
                    return list;
                });
    }

    /** Asks the server for the bot named key (a row of type 24 when not followed yet, kept as "stg_bot_search"). */
    public Observable<ArrayList<SearchResultItem>> searchBotFromServerWithRx(String key, long searchId) {
        return BotManager.getSingleton().getBotInfoFromServer(key)
                .map(b -> {
                    ArrayList<SearchResultItem> list = new ArrayList<>();
                    if (!BotManager.getSingleton().isFollowBot(b.name)) {
                        list.add(new SearchResultItem(24, b.name, 1, b.nickname));
                    }
                    return list;
                })
                .onErrorReturnItem(new ArrayList<>())
                .map(list -> {
                    keep(searchId, "stg_bot_search", list);
                    return list;
                });
    }
}
