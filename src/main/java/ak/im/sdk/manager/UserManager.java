package ak.im.sdk.manager;

import ak.im.module.User;
import ak.smack.IQFromTo;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the app knows: the signed-in user, the contacts (roster), strangers seen, and the users
 * picked in a multi-select screen.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    /** Users (or group members) picked in the current multi-select screen, in pick order. */
    private final List<Object> selectedUserList = new ArrayList<>();

    public static UserManager getInstance() {
        return instance;
    }

    public synchronized void addSelectedUserIntoList(Object user) {
        selectedUserList.add(user);
    }

    public synchronized void removeSelectedUser(Object user) {
        selectedUserList.remove(user);
    }

    public synchronized boolean isUserSelected(Object user) {
        return selectedUserList.contains(user);
    }

    /** Empties the pick before a single-choice pick. */
    public synchronized void clearAllSelectedUserInList() {
        selectedUserList.clear();
    }

    /** Empties the pick when its screen closes. */
    public synchronized void clearSelectedUserList() {
        selectedUserList.clear();
    }

    /** The bare JID "name@domain" as a JID object, or null when it is not a valid one. */
    public static org.jxmpp.jid.EntityBareJid getEntityJid(String jid) {
        try {
            return org.jxmpp.jid.impl.JidCreate.entityBareFrom(jid);
        } catch (org.jxmpp.stringprep.XmppStringprepException | RuntimeException e) {
            return null;
        }
    }

    /** The signed-in user, from the connection's JID; null while logged out. */
    public User getUserMe() {
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (conn == null || conn.getUser() == null) {
            return null;
        }
        String bare = conn.getUser().asBareJid().toString();
        User me = new User();
        me.setJID(bare);
        me.setName(bare.substring(0, bare.indexOf('@')));
        if (me.getName().equals(AppConfigManager.getInstance().getUsername())) {
            me.setPhone(AppConfigManager.getInstance().getPhone());
        }
        me.setSecurityPhone(SignatureManager.getInstance().getSecurityPhone());
        return me;
    }

    /** Whether jid (bare or full) is the signed-in user's. */
    public boolean isUserMebyJID(String jid) {
        User me = getUserMe();
        if (me == null || jid == null) {
            return false;
        }
        int slash = jid.indexOf('/');
        return me.getJID().equalsIgnoreCase(slash < 0 ? jid : jid.substring(0, slash));
    }

    /** The signed-in user or a contact (roster entry) with this account name; null if unknown. */
    public User getUserInfoByName(String name) {
        User me = getUserMe();
        if (me == null || name == null) {
            return null;
        }
        if (me.getName().equalsIgnoreCase(name)) {
            return me;
        }
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        String jid = name + me.getJID().substring(me.getJID().indexOf('@'));
        for (RosterEntry entry : Roster.getInstanceFor(conn).getEntries()) {
            if (entry.getJid().toString().equalsIgnoreCase(jid)) {
                User user = new User();
                user.setName(name);
                user.setJID(entry.getJid().toString());
                user.setNickName(entry.getName());
                return user;
            }
        }
        return null;
    }

    /** The contact (roster entry) with this JID or account name; null if it is not a contact. */
    public User getUserIncontacters(String jidOrName) {
        User me = getUserMe();
        if (me == null || jidOrName == null) {
            return null;
        }
        String jid = jidOrName.contains("@") ? jidOrName : jidOrName + me.getJID().substring(me.getJID().indexOf('@'));
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        for (RosterEntry entry : Roster.getInstanceFor(conn).getEntries()) {
            String entryJid = entry.getJid().toString();
            if (entryJid.equalsIgnoreCase(jid)) {
                User user = new User();
                user.setName(entryJid.substring(0, entryJid.indexOf('@')));
                user.setJID(entryJid);
                user.setNickName(entry.getName() != null ? entry.getName() : user.getName());
                return user;
            }
        }
        return null;
    }

    /** From the signed-in user to the server's domain; null while logged out. */
    public static IQFromTo getIQFromTo() {
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (conn == null || conn.getUser() == null) {
            return null;
        }
        return new IQFromTo(conn.getUser(), conn.getXMPPServiceDomain());
    }

    /**
     * The user with this account name: the signed-in user or a contact; else, with orStranger, a
     * user known only by its name (seen in a call or a group).
     */
    public User getUserByName(String name, boolean orStranger) {
        User user = getUserInfoByName(name);
        if (user == null && orStranger && name != null) {
            user = new User();
            user.setName(name);
            user.setNickName(name);
            User me = getUserMe();
            if (me != null) {
                user.setJID(name + me.getJID().substring(me.getJID().indexOf('@')));
            }
        }
        return user;
    }

    /** Whether the user with this account name is a contact both ways (roster subscription "both"). */
    public boolean isMyFriend(String name) {
        User me = getUserMe();
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (me == null || conn == null || name == null) {
            return false;
        }
        String jid = name + me.getJID().substring(me.getJID().indexOf('@'));
        for (RosterEntry entry : Roster.getInstanceFor(conn).getEntries()) {
            if (entry.getJid().toString().equalsIgnoreCase(jid)) {
                return entry.getType() == org.jivesoftware.smack.roster.packet.RosterPacket.ItemType.both;
            }
        }
        return false;
    }

    /** A JID as its bare text ("alice@im.test"), or null. */
    public static String getStrJid(org.jxmpp.jid.Jid jid) {
        return jid == null ? null : jid.asBareJid().toString();
    }

    /**
     * The signed-in user or a contact with this account name; null if unknown. The flags ask for a
     * server look-up of unknown users and for a refresh; users are known from the roster here.
     */
    public User getUserInfoByName(String name, boolean queryServer, boolean refresh) {
        return getUserInfoByName(name);
    }
}
