package ak.im.sdk.manager;

import app.im.utils.EventBusHelper;
import ak.event.ContactRefreshEvent;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import ak.db.ChatSessionCache;
import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import ak.im.module.User;
import ak.smack.IQFromTo;
import ak.smack.StrangerQueryResult;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

import java.util.ArrayList;
import java.util.List;

import ak.smack.ProtoIQ;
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
    /** Public profile fields (updateUserPublicInfo) my profile screen edits: region, labels (JSON array), WhatsApp id. */
    public static final int PUBLIC_FIELD_REGION = 5;
    public static final int PUBLIC_FIELD_LABELS = 12;
    public static final int PUBLIC_FIELD_WHATSAPP = 17;
    /** My organisation's name, description and notice, as a JSON object {"name", "description", "notice"}. */
    public static final int PUBLIC_FIELD_ORGANIZATION = 20;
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

    /** The JID of the account named name on the current server. */
    public static String getJidByName(String name) {
        return app.im.utils.StringUtils.getJidByName(name);
    }

    /** The signed-in user's bare JID, or null before a login. */
    public static String getMyStrJid() {
        User me = instance.getUserMe();
        return me == null ? null : me.getJID();
    }

    /**
     * The user last signed in on this device under username (kept after the connection is gone),
     * or null when that account was not the last one signed in.
     */
    public User getLocalUserMe(String username) {
        User me = userMe;
        return me != null && username != null && username.equalsIgnoreCase(me.getName()) ? me : null;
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
                    ProtoIQ.request(connection, PROPERTY_ELEMENT, PROPERTY_NS, req.toByteArray()));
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
     * Sends one field of my public profile: 1 = avatar (thumbnail and picture addresses, one a line), 5 = region,
     * 16 = show my phone number ("true"/"false"), 17 = WhatsApp id, 19 = punish screenshots ("true"/"false"). value, when not null, is sent in place of the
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
            if (field == 1) {
                value = user.getHeadImgThumb() + "\n" + user.getHeadImgOrignal();
            } else if (field == 16) {
                value = Boolean.toString(user.isShowPhoneNumber());
            } else if (field == 19) {
                value = Boolean.toString(user.isScreenShotPunish());
            } else if (field == PUBLIC_FIELD_REGION) {
                value = user.getRegion();
            } else if (field == PUBLIC_FIELD_WHATSAPP) {
                value = user.getWhatsAppId();
            } else {
                Logger.w(TAG, "unknown public field " + field);
                return null;
            }
        }
        Akeychat.UserPublicSetRequest req = Akeychat.UserPublicSetRequest.newBuilder()
                .setField(field).setValue(value).build();
        try {
            return Akeychat.UserPublicSetResponse.parseFrom(
                    ProtoIQ.request(connection, PUBLIC_ELEMENT, PUBLIC_NS, req.toByteArray()));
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

    /**
     * The signed-in user or a contact (roster entry) with this account name, else a user the
     * server told about (a stranger from a search, a group, a call or a friend request); null if
     * unknown.
     */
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
        // with no connection (between two logins) there is no roster to read
        for (RosterEntry entry : conn == null ? java.util.Collections.<RosterEntry>emptySet() : Roster.getInstanceFor(conn).getEntries()) {
            if (entry.getJid().toString().equalsIgnoreCase(jid)) {
                User user = new User();
                user.setName(name);
                user.setJID(entry.getJid().toString());
                user.setNickName(entry.getName());
                return user;
            }
        }
        return knownUsers.get(name.toLowerCase());
    }

    /** Keeps a user who is not a contact (a group's owner seen in a preview) among the users seen. */
    public void addOneUserIntoContacters(User user) {
        if (user != null && user.getName() != null) {
            knownUsers.put(user.getName().toLowerCase(), user);
        }
    }

    /** The contact (roster entry) with this JID or account name; null if it is not a contact. */
    public User getUserIncontacters(String jidOrName) {
        User me = getUserMe();
        if (me == null || jidOrName == null) {
            return null;
        }
        String jid = jidOrName.contains("@") ? jidOrName : jidOrName + me.getJID().substring(me.getJID().indexOf('@'));
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        for (RosterEntry entry : conn == null ? java.util.Collections.<RosterEntry>emptySet() : Roster.getInstanceFor(conn).getEntries()) {
            String entryJid = entry.getJid().toString();
            if (entryJid.equalsIgnoreCase(jid)) {
                User known = knownUsers.get(entryJid.substring(0, entryJid.indexOf('@')).toLowerCase());
                if (known != null) {
                    return known;
                }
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

    /** IQ that looks users up on the server (by account name, or a search key). */
    public static final String STRANGER_ELEMENT = "strangerquery";
    public static final String STRANGER_NS = "http://akey.im/protocol/xmpp/iq/strangerquery";

    /** Users whose profile the server told (contacts and strangers), by account name (lower case). */
    private final java.util.Map<String, User> knownUsers = new java.util.concurrent.ConcurrentHashMap<>();

    /** The account name of a JID or name ("alice@im.test/x" and "alice" give "alice"). */
    private static String nameOf(String jidOrName) {
        int at = jidOrName.indexOf('@');
        return at < 0 ? jidOrName : jidOrName.substring(0, at);
    }

    /** Whether the user with this account name or JID is in my contacts (roster). */
    public boolean contactersContainsKey(String jidOrName) {
        return jidOrName != null && getUserIncontacters(jidOrName) != null;
    }

    /**
     * The user with this account name that is not (necessarily) a contact: the one seen before,
     * else, with create, a new one known only by its name; null when unknown and not created.
     */
    public User getOneStrangerByName(String name, boolean create) {
        if (name == null) {
            return null;
        }
        User user = knownUsers.get(name.toLowerCase());
        if (user == null && create) {
            user = getUserByName(name, true);
            if (user != null) {
                knownUsers.put(name.toLowerCase(), user);
            }
        }
        return user;
    }

    /** Me, a contact or a user seen before, by JID (or account name); null when unknown. */
    public User getUserInfoByJid(String jid) {
        if (jid == null) {
            return null;
        }
        User user = getUserInfoByName(nameOf(jid));
        if (user != null) {
            return user;
        }
        return knownUsers.get(nameOf(jid).toLowerCase());
    }

    /**
     * Asks the server for the account of jid (or name).
     *
     * @return the server's answer (its queried users null when there is none), or null when the
     * question could not be asked
     */
    public StrangerQueryResult getAStrangerFromServer(String jid) {
        return jid == null ? null : queryUsersFromServer(nameOf(jid), true);
    }

    /**
     * Looks users up on the server: exact, the account named key; else every user whose name,
     * nickname, public id or phone matches key. Each user found is remembered (see
     * getUserInfoByJid). Null when offline or the server did not answer.
     */
    public StrangerQueryResult queryUsersFromServer(String key, boolean exact) {
        return queryUsers(Akeychat.StrangerQueryRequest.newBuilder().setKey(key).setExact(exact).build());
    }

    /** Looks up on the server the user whose phone number is phone (as queryUsersFromServer). */
    public StrangerQueryResult queryUsersByPhone(String phone) {
        return queryUsers(Akeychat.StrangerQueryRequest.newBuilder().setKey(phone).setByPhone(true).build());
    }

    private StrangerQueryResult queryUsers(Akeychat.StrangerQueryRequest req) {
        String key = req.getKey();
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return null;
        }
        try {
            Akeychat.StrangerQueryResponse resp = Akeychat.StrangerQueryResponse.parseFrom(
                    ProtoIQ.request(connection, STRANGER_ELEMENT, STRANGER_NS, req.toByteArray()));
            ArrayList<User> users = null;
            if (resp.getUsersCount() > 0) {
                users = new ArrayList<>();
                for (Akeychat.UserInfoData d : resp.getUsersList()) {
                    users.add(rememberUser(d));
                }
            }
            return new StrangerQueryResult(resp, users);
        } catch (Exception e) {
            Logger.w(TAG, "query users " + key + " failed: " + e);
            return null;
        }
    }

    /** Copies what the server told about a user into the one User kept for that account. */
    public User rememberUser(Akeychat.UserInfoData d) {
        User user = getUserInfoByName(d.getName());
        if (user == null) {
            user = getOneStrangerByName(d.getName(), true);
        }
        if (!d.getNickname().isEmpty() || user.getNickName() == null) {
            user.setNickName(d.getNickname()); // a profile with no nickname leaves a contact's roster name
        }
        user.setAkeyId(d.getAkeyId().isEmpty() ? null : d.getAkeyId());
        user.setGender(d.getGender().isEmpty() ? null : d.getGender());
        user.setRegion(d.getRegion());
        user.setRemark(d.getSignature());
        user.setEmailAddress(d.getEmail());
        user.setPhone(d.getPhone().isEmpty() ? user.getPhone() : d.getPhone());
        user.setShowPhoneNumber(Boolean.toString(d.getShowPhone()));
        user.setUser_role_id(d.getRoleId().isEmpty() ? null : d.getRoleId());
        user.setNewGroup(new ArrayList<>(d.getDepartmentsList()));
        user.setLabelArray(d.getLabelsCount() == 0 ? null : new com.alibaba.fastjson.JSONArray(new ArrayList<>(d.getLabelsList())));
        user.setHeadImgOrignal(d.getAvatarUrl());
        user.setWeChatNick(d.getWechat());
        user.setBdsId(d.getBdsId());
        user.setThurayaId(d.getThurayaId());
        user.setWhatsAppId(d.getWhatsappId());
        user.setOrgInfo(d.getOrgName(), d.getOrgDescription(), d.getOrgNotice());
        if (d.hasRemarkNickname()) {
            user.setRemarkNickName(d.getRemarkNickname());
        }
        if (d.hasPasscodeSwitch()) {
            // my own account's answer: with the switch on, security mode asks for the passcode
            user.setPasscodeSwitch(d.getPasscodeSwitch());
            AKeyManager.getInstance().setPasscodeSwitchOn(d.getPasscodeSwitch());
        }
        if (d.hasRole()) {
            RoleManager.getInstance().addRoleToRam(RoleManager.getInstance().generateARole(d.getRole()));
        }
        knownUsers.put(d.getName().toLowerCase(), user);
        return user;
    }

    /**
     * Asks the user with this JID to become my contact: adds it to my roster under displayName and
     * sends a subscription request carrying tips (the verification message, may be null).
     */
    public void createSubscriber(String jid, String displayName, String tips) throws Exception {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException("not connected");
        }
        org.jxmpp.jid.BareJid bare = org.jxmpp.jid.impl.JidCreate.bareFrom(jid);
        org.jivesoftware.smack.roster.packet.RosterPacket set = new org.jivesoftware.smack.roster.packet.RosterPacket();
        set.setType(org.jivesoftware.smack.packet.IQ.Type.set);
        set.addRosterItem(new org.jivesoftware.smack.roster.packet.RosterPacket.Item(bare, displayName));
        connection.createStanzaCollectorAndSend(set).nextResultOrThrow();
        org.jivesoftware.smack.packet.Presence subscribe =
                new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.subscribe);
        subscribe.setTo(bare);
        subscribe.setStatus(tips);
        connection.sendStanza(subscribe);
    }

    /**
     * Sends a subscription presence (subscribe, subscribed, unsubscribed...) to the user with this
     * JID: answering a friend request is subscribed (+ subscribe) or unsubscribed.
     */
    public void sendSubscribe(org.jivesoftware.smack.packet.Presence.Type type, String jid) throws Exception {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated() || jid == null) {
            throw new IllegalStateException("not connected");
        }
        org.jivesoftware.smack.packet.Presence presence = new org.jivesoftware.smack.packet.Presence(type);
        presence.setTo(org.jxmpp.jid.impl.JidCreate.bareFrom(jid));
        connection.sendStanza(presence);
    }

    /** IQ that asks the server to make a user my contact at once (the user's role allows it). */
    public static final String AUTO_ADD_ELEMENT = "autoaddfriend";
    public static final String AUTO_ADD_NS = "http://akey.im/protocol/xmpp/iq/autoaddfriend#set";

    /** The conversation with myself (my other devices), as a user: me. */
    public User getPrivateCloud() {
        return getUserMe();
    }

    /**
     * Asks the server to make the user my contact without a request (by: "username" = name is the
     * account name, "phone" = look the user up by phone).
     *
     * @return whether the server did it
     */
    public boolean requestAutoAddFriend(String phone, String name, String by) {
        XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        Akeychat.AutoAddFriendRequest req = Akeychat.AutoAddFriendRequest.newBuilder()
                .setPhone(phone == null ? "" : phone).setName(name == null ? "" : name).setBy(by).build();
        try {
            Akeychat.AutoAddFriendResponse resp = Akeychat.AutoAddFriendResponse.parseFrom(
                    ProtoIQ.request(connection, AUTO_ADD_ELEMENT, AUTO_ADD_NS, req.toByteArray()));
            return resp.getResult().getReturnCode() == 0;
        } catch (Exception e) {
            Logger.w(TAG, "auto add " + name + " failed: " + e);
            return false;
        }
    }

    // ---- the account's friends and strangers, kept in its database (table contacts) ----

    private ChatSessionCache dbHelper;
    private final Map<String, User> localFriends = new ConcurrentHashMap<>();
    private final Map<String, User> localStrangers = new ConcurrentHashMap<>();
    private XMPPConnection presenceConnection;

    /** Works on dbHelper's database from now on. */
    public synchronized void initDbhelper(ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS contacts (jid TEXT PRIMARY KEY,"
                + " name TEXT, nick_name TEXT, stranger INTEGER DEFAULT 0)");
    }

    /** Loads the friends saved by the last sync (before the server is asked again). */
    public void initLocalFriends() {
        loadContacts(0, localFriends);
    }

    /** Loads the known users who are not friends (seen in groups, calls, searches). */
    public void initLocalStrangers() {
        loadContacts(1, localStrangers);
    }

    private void loadContacts(int stranger, Map<String, User> into) {
        List<User> users = dbHelper.queryForList((cursor, index) -> {
            User user = new User();
            user.setJID(cursor.getString(0));
            user.setName(cursor.getString(1));
            user.setNickName(cursor.getString(2));
            return user;
        }, "SELECT jid, name, nick_name FROM contacts WHERE stranger=?", new String[]{String.valueOf(stranger)});
        into.clear();
        for (User user : users) {
            into.put(user.getJID(), user);
        }
    }

    /**
     * Saves the roster's entries as the account's friends, in place of the saved ones, and fetches
     * their public profiles (nickname, avatar, phone, region, labels) as the server keeps them.
     */
    synchronized void saveFriendsFromRoster(Roster roster) {
        List<android.content.ContentValues> rows = new ArrayList<>();
        Map<String, User> friends = new java.util.HashMap<>();
        for (RosterEntry entry : roster.getEntries()) {
            String jid = entry.getJid().toString();
            User user = new User();
            user.setJID(jid);
            user.setName(jid.substring(0, jid.indexOf('@')));
            user.setNickName(entry.getName() != null ? entry.getName() : user.getName());
            friends.put(jid, user);
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("jid", jid);
            row.put("name", user.getName());
            row.put("nick_name", user.getNickName());
            row.put("stranger", 0);
            rows.add(row);
        }
        dbHelper.delete("contacts", "stranger=?", new String[]{"0"});
        dbHelper.insert("contacts", rows);
        localFriends.clear();
        localFriends.putAll(friends);
        for (String jid : friends.keySet()) {
            getAStrangerFromServer(jid);
        }
    }

    /**
     * Listens to the contacts' presence on the current connection: a contact coming or going makes
     * the contact list reload.
     */
    public synchronized void addPresenceListener() {
        XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (conn == null || conn == presenceConnection) {
            return;
        }
        presenceConnection = conn;
        Roster.getInstanceFor(conn).addRosterListener(new org.jivesoftware.smack.roster.AbstractRosterListener() {
            @Override
            public void presenceChanged(org.jivesoftware.smack.packet.Presence presence) {
                EventBusHelper.sendEvent(new ContactRefreshEvent());
            }
        });
    }

    /** Applies the licence's customer-service switch; screens hear of a change. */
    public void processCustomerServiceSwitch() {
        AppConfigManager cfg = AppConfigManager.getInstance();
        cfg.setSupportCustomService(cfg.isLicenseCustomService());
    }

    /** Marks the friend requests I received from users who are my friends by now (answered elsewhere) as accepted. */
    public void checkRequestAddFriend() {
        SessionHelper.NotificationSessionStore store = SessionHelper.NotificationSessionStore.getInstance();
        for (ak.im.module.ChatMessage message : store.loadNotifications()) {
            ak.im.module.NotificationBean bean = message.getNotificationBean();
            if (bean != null && "friendsandmucrooms_notification.friend_request".equals(bean.getNotificationType())
                    && store.isReceiver(bean.getReceiver()) && isMyFriend(bean.getRequester())) {
                bean.setNotificationType("friendsandmucrooms_notification.friend_request_accepted");
                MessageManager.getInstance().updateNotification(message);
            }
        }
    }
}
