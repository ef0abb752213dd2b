package ak.im.sdk.manager;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import ak.im.module.User;
import ak.smack.IQFromTo;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

import java.util.ArrayList;
import java.util.List;

import ak.smack.AkeyProtoIQ;
import app.im.AppBroadcaster;
import app.im.StringRes;
import app.im.utils.Logger;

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

    /** The pick itself (live), in pick order. */
    public synchronized List<Object> getSelectedUserList() {
        return selectedUserList;
    }

    /** The screens told of each pick or unpick, while they are open. */
    private final List<app.im.listener.SelectionCallback> userSelectListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void registerUserSelectListener(app.im.listener.SelectionCallback listener) {
        userSelectListeners.add(listener);
    }

    public void unregisterUserSelectListener(app.im.listener.SelectionCallback listener) {
        userSelectListeners.remove(listener);
    }

    public Iterable<app.im.listener.SelectionCallback> getUserSelectListeners() {
        return userSelectListeners;
    }

    /** Empties the pick when its screen closes. */
    public synchronized void clearSelectedUserList() {
        selectedUserList.clear();
    }

    /** The bare JID "name@domain" as a JID object, or null when it is not a valid one. */
    /** The jid of a server component (a domain such as "customerservice.example.com"), or null. */
    public static org.jxmpp.jid.DomainBareJid getDomainJid(String domain) {
        try {
            return org.jxmpp.jid.impl.JidCreate.domainBareFrom(domain);
        } catch (org.jxmpp.stringprep.XmppStringprepException | RuntimeException e) {
            return null;
        }
    }

    /** The user name in a jid (its local part). */
    public String getUserNameByJid(String jid) {
        return jid == null ? null : jid.split("@")[0];
    }

    public static org.jxmpp.jid.EntityBareJid getEntityJid(String jid) {
        try {
            return org.jxmpp.jid.impl.JidCreate.entityBareFrom(jid);
        } catch (org.jxmpp.stringprep.XmppStringprepException | RuntimeException e) {
            return null;
        }
    }


    private static final String TAG = "UserManager";
    /** IQ that sets one of my account properties (privacy switches). */
    public static final String PROPERTY_ELEMENT = "userproperty";
    public static final String PROPERTY_NS = "http://akey.im/protocol/xmpp/iq/userproperty#set";
    /** IQ that sets one field of my public profile. */
    public static final String PUBLIC_ELEMENT = "userpublicinfo";
    public static final String PUBLIC_NS = "http://akey.im/protocol/xmpp/iq/userpublicinfo#set";

    private volatile User userMe;

    /**
     * The logged-in user: made from the authenticated connection's account when none is set yet
     * or another account logged in since; null before a login.
     */
    public User getUserMe() {
        org.jivesoftware.smack.AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
        if (conn != null && conn.isAuthenticated() && conn.getUser() != null) {
            String bare = conn.getUser().asBareJid().toString();
            User me = userMe;
            if (me == null || !bare.equals(me.getJID())) {
                me = new User();
                me.setJID(bare);
                me.setName(conn.getUser().getLocalpart().toString());
                me.setAppVer(AppConfigManager.getInstance().getVersion());
                me.setmPlatform("android");
                if (me.getName().equals(AppConfigManager.getInstance().getUsername())) {
                    me.setPhone(AppConfigManager.getInstance().getPhone());
                }
                me.setSecurityPhone(SignatureManager.getInstance().getSecurityPhone());
                userMe = me;
            }
        }
        return userMe;
    }

    public void setUserMe(User user) {
        this.userMe = user;
    }

    /**
     * Sends my local value of the privacy property key (as AppConfigManager holds it) to the server.
     *
     * @return "success", or the error text to show (plain or JSON with "description")
     */
    public String setMyPropertiesToServer(String key) {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return AppBroadcaster.get().getString(StringRes.net_err_op_failed);
        }
        boolean value = AppConfigManager.getInstance().getPrivacySwitch(key);
        Akeychat.UserPropertySetRequest req = Akeychat.UserPropertySetRequest.newBuilder()
                .setKey(key).setValue(Boolean.toString(value)).build();
        try {
            Akeychat.UserPropertySetResponse resp = Akeychat.UserPropertySetResponse.parseFrom(
                    AkeyProtoIQ.request(connection, PROPERTY_ELEMENT, PROPERTY_NS, req.toByteArray()));
            if (resp.getResult().getReturnCode() == 0) {
                return "success";
            }
            return resp.getResult().getDescription();
        } catch (XMPPException.XMPPErrorException e) {
            String text = e.getXMPPError().getDescriptiveText();
            return text != null ? text : e.getXMPPError().getCondition().toString();
        } catch (Exception e) {
            Logger.w(TAG, "set property " + key + " failed: " + e);
            return AppBroadcaster.get().getString(StringRes.net_err_op_failed);
        }
    }

    /**
     * Sends one field of my public profile: 16 = show my phone number ("true"/"false"),
     * 19 = punish screenshots ("true"/"false"). value, when not null, is sent in place of the
     * user's own value.
     *
     * @return the server's answer, or null when the update failed
     */
    public Akeychat.UserPublicSetResponse updateUserPublicInfo(User user, int field, String value) {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated() || user == null) {
            return null;
        }
        if (value == null) {
            if (field == 16) {
                value = Boolean.toString(user.isShowPhoneNumber());
            } else if (field == 19) {
                value = Boolean.toString(user.isScreenShotPunish());
            } else {
                Logger.w(TAG, "unknown public field " + field);
                return null;
            }
        }
        Akeychat.UserPublicSetRequest req = Akeychat.UserPublicSetRequest.newBuilder()
                .setField(field).setValue(value).build();
        try {
            return Akeychat.UserPublicSetResponse.parseFrom(
                    AkeyProtoIQ.request(connection, PUBLIC_ELEMENT, PUBLIC_NS, req.toByteArray()));
        } catch (Exception e) {
            Logger.w(TAG, "update public info " + field + " failed: " + e);
            return null;
        }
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
