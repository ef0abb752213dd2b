package ak.im.sdk.manager;

import ak.db.ChatSessionCache;
import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ak.im.module.Group;
import ak.im.module.SignInItem;
import ak.smack.ProtoIQ;
import app.im.utils.Logger;
import io.reactivex.Observable;

/**
 * The groups (MUC rooms) the user is in, kept by simple name, and the server calls about them:
 * attendance sign-in and group settings. (GroupManager2 and GroupInfoManager are this class.)
 */
public class GroupManager {

    private static final String TAG = "GroupManager";
    static final String SIGN_IN_ELEMENT = "mucsignin";
    static final String SIGN_IN_NS = "http://akey.im/protocol/xmpp/iq/mucsignin#set";
    static final String SIGN_INFO_ELEMENT = "mucsignininfo";
    static final String SIGN_INFO_NS = "http://akey.im/protocol/xmpp/iq/mucsignininfo";
    static final String SIGN_RANKING_ELEMENT = "mucsigninranking";
    static final String SIGN_RANKING_NS = "http://akey.im/protocol/xmpp/iq/mucsigninranking";
    static final String ROOM_INFO_ELEMENT = "mucroominfoupdate";
    static final String ROOM_INFO_NS = "http://akey.im/protocol/xmpp/iq/mucroominfoupdate";

    static final String LIST_ELEMENT = "mucroomlist";
    static final String LIST_NS = "http://akey.im/protocol/xmpp/iq/mucroomlist";
    static final String CREATE_ELEMENT = "mucroomcreate";
    static final String CREATE_NS = "http://akey.im/protocol/xmpp/iq/mucroomcreate";
    static final String OP_ELEMENT = "mucroomop";
    static final String OP_NS = "http://akey.im/protocol/xmpp/iq/mucroomop";

    private static final GroupManager instance = new GroupManager();

    /** The version of the group list last had from the server (0: never synced). */
    private volatile long groupsListVersion;

    private final Map<String, Group> groups = new ConcurrentHashMap<>();

    public static GroupManager getInstance() {
        return instance;
    }

    /** Adds or replaces a group (by simple name). */
    public void addGroupIntoRamAndDB(Group group) {
        if (group.getSimpleName() == null) {
            group.setSimpleName(getSimpleNameByGroupname(group.getName()));
        }
        groups.put(group.getSimpleName(), group);
    }

    /** Every group the user is in, as a new list. */
    public java.util.ArrayList<Group> getAllGroup() {
        return new java.util.ArrayList<>(groups.values());
    }

    /** Whether the user is in the group of this simple name. */
    public boolean isGroupExist(String simpleName) {
        return simpleName != null && groups.containsKey(simpleName);
    }

    /** Forgets a group the user left or lost (name: room JID or simple name). */
    public void quitGroup(String name) {
        String simple = getSimpleNameByGroupname(name);
        if (simple != null) {
            Group gone = groups.remove(simple);
            if (gone != null) {
                sendGroupChanged(gone.getName());
            }
        }
    }

    /** Tells the open screens of a group (room JID) that it changed or is gone (ACTION_GROUP_CHANGED). */
    private static void sendGroupChanged(String roomJid) {
        android.content.Context context = app.im.AppBroadcaster.get();
        if (context != null && roomJid != null) {
            context.sendBroadcast(new android.content.Intent(app.im.AppConstants.ACTION_GROUP_CHANGED)
                    .putExtra(Group.groupKey, roomJid));
        }
    }

    /** Records the group-list version the local groups now match. */
    public void updateGroupsListSyncInfo(long version) {
        groupsListVersion = version;
    }

    public long getGroupsListVersion() {
        return groupsListVersion;
    }

    /** After a login: forgets the groups of an earlier login and takes the list from the server. */
    public void initGroupLocal() {
        groups.clear();
        groupsListVersion = 0;
        syncGroupsListInfo(0);
    }

    /**
     * Takes the user's groups from the server when its list is newer than version (0: always):
     * the local groups are replaced, each room is joined, and the group list screens are told.
     */
    public void syncGroupsListInfo(long version) {
        if (version != 0 && version <= groupsListVersion) {
            return;
        }
        if (version == 0) {
            tempGroups.clear(); // a full sync (a login): previews of another time are stale
        }
        Akeychat.MucRoomListResponse resp;
        try {
            resp = Akeychat.MucRoomListResponse.parseFrom(ProtoIQ.query(LIST_ELEMENT, LIST_NS, IQ.Type.get,
                    Akeychat.MucRoomListRequest.getDefaultInstance().toByteArray()));
        } catch (Exception e) {
            Logger.w(TAG, "sync group list failed: " + e);
            return;
        }
        if (resp.getResult().getReturnCode() != 0) {
            Logger.w(TAG, "group list refused: " + resp.getResult().getDescription());
            return;
        }
        Map<String, Group> fresh = new java.util.LinkedHashMap<>();
        for (Akeychat.MucRoomInfo info : resp.getRoomList()) {
            Group group = toGroup(info);
            fresh.put(group.getSimpleName(), group);
        }
        java.util.Set<String> joined = new java.util.HashSet<>(fresh.keySet());
        joined.removeAll(groups.keySet());
        boolean firstSync = groupsListVersion == 0;
        java.util.List<String> changed = new java.util.ArrayList<>();
        for (Group old : groups.values()) {
            changed.add(old.getName()); // kept (maybe changed) or gone
        }
        groups.keySet().retainAll(fresh.keySet());
        groups.putAll(fresh);
        for (String roomJid : changed) {
            sendGroupChanged(roomJid);
        }
        if (!firstSync) {
            for (String simpleName : joined) {
                android.content.Intent intent = new android.content.Intent(app.im.AppConstants.joinGroupAction);
                intent.putExtra(Group.groupKey, simpleName);
                app.im.AppBroadcaster.get().sendBroadcast(intent);
            }
        }
        groupsListVersion = resp.getVersion();
        for (Group group : fresh.values()) {
            joinRoom(group);
        }
        app.im.AppBroadcaster.sendRefreshGroupListBrocast();
        app.im.AppBroadcaster.sendRefreshGroupInfoBrocast(null);
    }

    /** A group as the server describes it; JIDs are made on the connection's domain. */
    private static Group toGroup(Akeychat.MucRoomInfo info) {
        String domain = xmppDomain();
        Group group = new Group();
        group.setSimpleName(info.getName());
        group.setName(info.getName() + "@conference." + domain);
        group.setNickName(info.getNickname());
        group.setOwner(info.getOwner() + "@" + domain);
        group.setManagers(info.getManagerList());
        for (int i = 0; i < info.getKeyCount() && i < info.getValueCount(); i++) {
            group.setInfo(info.getKey(i), info.getValue(i));
        }
        // the sign-in settings are read from their own fields (applyInfo sets them the same way)
        group.setOpenOfSign(Boolean.parseBoolean(group.getInfo("sign_in_switch")));
        group.setPublicOfSign(Boolean.parseBoolean(group.getInfo("sign_in_public")));
        group.setAutoOfSign(Boolean.parseBoolean(group.getInfo("sign_in_auto")));
        group.setPasswordOfSign(group.getInfo("sign_in_message"));
        group.setmVersionCode(info.getVersion());
        for (int m = 0; m < info.getMemberCount(); m++) {
            String name = info.getMember(m);
            ak.im.module.User user = new ak.im.module.User();
            user.setName(name);
            user.setJID(name + "@" + domain);
            ak.im.module.GroupUser member = new ak.im.module.GroupUser();
            member.setUser(user);
            member.setJID(user.getJID());
            member.setNickName(m < info.getMemberNickCount() && !info.getMemberNick(m).isEmpty()
                    ? info.getMemberNick(m) : name);
            group.putMember(member);
        }
        return group;
    }

    private static String xmppDomain() {
        org.jivesoftware.smack.XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        return conn == null ? "" : conn.getXMPPServiceDomain().toString();
    }

    /** The chat room of the group (room JID), on the current connection; null while offline. */
    public org.jivesoftware.smackx.muc.MultiUserChat getMUC(String name) {
        org.jivesoftware.smack.XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (conn == null || name == null) {
            return null;
        }
        try {
            return org.jivesoftware.smackx.muc.MultiUserChatManager.getInstanceFor(conn)
                    .getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(name));
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            Logger.w(TAG, "bad room name " + name);
            return null;
        }
    }

    /** Enters the group's room under the user's account name (so its presence is in the room). */
    private void joinRoom(Group group) {
        org.jivesoftware.smackx.muc.MultiUserChat muc = getMUC(group.getName());
        ak.im.module.User me = UserManager.getInstance().getUserMe();
        if (muc == null || me == null || muc.isJoined()) {
            return;
        }
        try {
            muc.join(org.jxmpp.jid.parts.Resourcepart.from(me.getName()));
        } catch (Exception e) {
            Logger.w(TAG, "join " + group.getName() + " failed: " + e);
        }
    }

    /**
     * Creates a group with the user as owner and these members (account names); the new group is
     * added and joined. Fails with the server's reason.
     */
    public Group createGroup(List<String> members, String nickname) throws Exception {
        Akeychat.MucRoomCreateRequest.Builder req = Akeychat.MucRoomCreateRequest.newBuilder().addAllMember(members);
        if (nickname != null) {
            req.setNickname(nickname);
        }
        Akeychat.MucRoomCreateResponse resp = Akeychat.MucRoomCreateResponse.parseFrom(
                ProtoIQ.query(CREATE_ELEMENT, CREATE_NS, IQ.Type.set, req.build().toByteArray()));
        if (resp.getResult().getReturnCode() != 0) {
            throw new IllegalStateException(resp.getResult().getDescription());
        }
        Group group = toGroup(resp.getRoom());
        addGroupIntoRamAndDB(group);
        joinRoom(group);
        app.im.AppBroadcaster.sendRefreshGroupListBrocast();
        return group;
    }

    /**
     * Asks the server to do op ("quit", "destroy" or "kick" with user) on the group; "success",
     * or the server's reason. On success the list version is recorded.
     */
    String groupOp(String simpleName, String op, String user) {
        Akeychat.MucRoomOpRequest.Builder req = Akeychat.MucRoomOpRequest.newBuilder().setMucroomname(simpleName).setOp(op);
        if (user != null) {
            req.setUsername(user);
        }
        try {
            Akeychat.MucRoomOpResponse resp = Akeychat.MucRoomOpResponse.parseFrom(
                    ProtoIQ.query(OP_ELEMENT, OP_NS, IQ.Type.set, req.build().toByteArray()));
            if (resp.getResult().getReturnCode() != 0) {
                return resp.getResult().getDescription();
            }
            updateGroupsListSyncInfo(resp.getVersion());
            return "success";
        } catch (Exception e) {
            Logger.w(TAG, op + " failed: " + e);
            return String.valueOf(e.getMessage());
        }
    }

    /** Removes the member (account name) from the group (owner or manager); "success" or the server's reason. */
    public String kickMember(Group group, String name) {
        long known = groupsListVersion;
        String result = groupOp(group.getSimpleName(), "kick", name);
        if ("success".equals(result)) {
            long version = groupsListVersion;
            groupsListVersion = known; // the local list still has the kicked member
            syncGroupsListInfo(version);
        }
        return result;
    }

    /**
     * Invites these users (JIDs) into the group (owner or manager), one by one; "success" or the
     * server's reason for the first refused. The list is then taken again, with the new members.
     */
    public String inviteMembers(Group group, List<String> jids) {
        long known = groupsListVersion;
        for (String jid : jids) {
            String result = groupOp(group.getSimpleName(), "invite", app.im.utils.StringUtils.getUserNameByJid(jid));
            if (!"success".equals(result)) {
                return result;
            }
        }
        long version = groupsListVersion;
        groupsListVersion = known; // the local list does not have the new members yet
        syncGroupsListInfo(version);
        return "success";
    }

    static final String REVIEW_LIST_ELEMENT = "mucreviewlist";
    static final String REVIEW_LIST_NS = "http://akey.im/protocol/xmpp/iq/mucreviewlist";
    static final String REVIEW_ELEMENT = "mucreview";
    static final String REVIEW_NS = "http://akey.im/protocol/xmpp/iq/mucreview";

    /** The join requests last listed, by review id. */
    private final Map<String, Akeychat.MucReviewInfo> reviews = new ConcurrentHashMap<>();

    /** Keeps a listed join request, so its screen can show it by id. */
    public void generateReview(Akeychat.MucReviewInfo review) {
        reviews.put(review.getReviewId(), review);
    }

    /** A listed join request by id, or null. */
    public Akeychat.MucReviewInfo getReview(String reviewId) {
        return reviewId == null ? null : reviews.get(reviewId);
    }

    /** Sends a protobuf request; a failure becomes an IQException (offline, timeout, server). */
    private static byte[] queryOrIQException(String element, String ns, IQ.Type type, byte[] request)
            throws ak.im.module.IQException {
        try {
            return ProtoIQ.query(element, ns, type, request);
        } catch (IllegalStateException e) {
            throw new ak.im.module.IQException(ak.im.module.IQException.OFFLINE);
        } catch (org.jivesoftware.smack.SmackException.NoResponseException e) {
            throw new ak.im.module.IQException(ak.im.module.IQException.TIMEOUT);
        } catch (Exception e) {
            Logger.w(TAG, element + " failed: " + e);
            throw new ak.im.module.IQException(ak.im.module.IQException.SERVER_INTERNAL_ERR);
        }
    }

    /** The group's join requests waiting for a vote (the server refuses those who may not vote). */
    public Observable<Akeychat.MucReviewInfoListResponse> getGroupReviewListRx(String simpleName) {
        return Observable.fromCallable(() -> Akeychat.MucReviewInfoListResponse.parseFrom(queryOrIQException(
                REVIEW_LIST_ELEMENT, REVIEW_LIST_NS, IQ.Type.get,
                Akeychat.MucReviewInfoListRequest.newBuilder().setMucroomname(simpleName).build().toByteArray())));
    }

    /** Votes on a join request, with an optional comment. */
    public Observable<Akeychat.MucReviewResponse> voteReviewRx(String reviewId, boolean agree, String comment) {
        Akeychat.MucReviewRequest.Builder req = Akeychat.MucReviewRequest.newBuilder().setReviewId(reviewId).setAgree(agree);
        if (comment != null) {
            req.setComment(comment);
        }
        return Observable.fromCallable(() -> Akeychat.MucReviewResponse.parseFrom(
                queryOrIQException(REVIEW_ELEMENT, REVIEW_NS, IQ.Type.set, req.build().toByteArray())));
    }

    static final String INFO_ELEMENT = "mucroominfo";
    static final String INFO_NS = "http://akey.im/protocol/xmpp/iq/mucroominfo";
    static final String JOIN_ELEMENT = "mucjoin";
    static final String JOIN_NS = "http://akey.im/protocol/xmpp/iq/mucjoin";

    /** Groups the user looked at but is not in (previews), by simple name. */
    private final Map<String, Group> tempGroups = new ConcurrentHashMap<>();

    /** A group looked at before (queryGroupInfoRx), or null. */
    public Group getOneGroupFromTempGroup(String simpleName) {
        return simpleName == null ? null : tempGroups.get(simpleName);
    }

    /** A group's profile from the server (kept as a previewed group); fails with the server's reason. */
    public Observable<Group> queryGroupInfoRx(String simpleName) {
        return Observable.fromCallable(() -> {
            Akeychat.MucRoomInfoResponse resp = Akeychat.MucRoomInfoResponse.parseFrom(queryOrIQException(INFO_ELEMENT,
                    INFO_NS, IQ.Type.get, Akeychat.MucRoomInfoRequest.newBuilder().setMucroomname(simpleName).build().toByteArray()));
            if (resp.getResult().getReturnCode() != 0) {
                throw new IllegalStateException(resp.getResult().getDescription());
            }
            Group group = toGroup(resp.getRoom());
            tempGroups.put(group.getSimpleName(), group);
            return group;
        });
    }

    /** Asks to join the group with the user's words; "success" (joined, or waiting for review) or why not. */
    public String sendJoinGroupRequest(String simpleName, String tips) {
        Akeychat.MucJoinRequest.Builder req = Akeychat.MucJoinRequest.newBuilder().setMucroomname(simpleName);
        if (tips != null) {
            req.setTips(tips);
        }
        try {
            Akeychat.MucRoomOpResponse resp = Akeychat.MucRoomOpResponse.parseFrom(
                    ProtoIQ.query(JOIN_ELEMENT, JOIN_NS, IQ.Type.set, req.build().toByteArray()));
            return resp.getResult().getReturnCode() == 0 ? "success" : resp.getResult().getDescription();
        } catch (Exception e) {
            Logger.w(TAG, "join request failed: " + e);
            return String.valueOf(e.getMessage());
        }
    }

    /** After a join request went through: the group list is taken again (a group that lets anyone in was joined). */
    public void handleRequestJoinGroupResult(ak.event.JoinGroupResultEvent event) {
        if ("success".equals(event.result)) {
            tempGroups.remove(event.user);
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> syncGroupsListInfo(0));
        }
    }

    public Group getGroupBySimpleName(String simpleName) {
        return simpleName == null ? null : groups.get(simpleName);
    }

    /** The room's local part: "team@conference.example.com" gives "team". */
    public String getSimpleNameByGroupname(String groupName) {
        if (groupName == null) {
            return null;
        }
        int at = groupName.indexOf('@');
        return at < 0 ? groupName : groupName.substring(0, at);
    }

    /** Signs the user in to the group for today; null when the server could not be asked. */
    public Akeychat.MucSignInResponse signIn(String groupSimpleName, boolean isAuto) {
        org.jivesoftware.smack.XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (conn == null || !conn.isAuthenticated()) {
            Logger.w(TAG, "sign in failed: offline");
            return null;
        }
        try {
            if (!(org.jivesoftware.smack.provider.ProviderManager.getIQProvider(SIGN_IN_ELEMENT, SIGN_IN_NS) instanceof ak.smack.SignIQ.Provider)) {
                org.jivesoftware.smack.provider.ProviderManager.addIQProvider(SIGN_IN_ELEMENT, SIGN_IN_NS, new ak.smack.SignIQ.Provider());
            }
            ak.smack.SignIQ reply = conn.createStanzaCollectorAndSend(new ak.smack.SignIQ(groupSimpleName, isAuto))
                    .nextResultOrThrow(15000);
            return reply.getMResponse();
        } catch (Exception e) {
            Logger.w(TAG, "sign in failed: " + e);
            return null;
        }
    }

    /** One member's sign-in records and counters in the group; null when the server could not be asked. */
    public Akeychat.MucSignInUserInfoResponse getSingleSignDataFromServer(String groupSimpleName, String userName) {
        Akeychat.MucSignInUserInfoRequest.Builder req = Akeychat.MucSignInUserInfoRequest.newBuilder()
                .setMucroomname(groupSimpleName);
        if (userName != null) {
            req.setUsername(userName);
        }
        try {
            return Akeychat.MucSignInUserInfoResponse.parseFrom(
                    ProtoIQ.query(SIGN_INFO_ELEMENT, SIGN_INFO_NS, IQ.Type.get, req.build().toByteArray()));
        } catch (Exception e) {
            Logger.w(TAG, "get sign data failed: " + e);
            return null;
        }
    }

    /** The group's sign-in ranking in the given order; null when it could not be had. */
    public List<SignInItem> getGroupSignInfoFromServer(String groupSimpleName, Akeychat.RankingType type) {
        Akeychat.MucSignInRankingRequest req = Akeychat.MucSignInRankingRequest.newBuilder()
                .setMucroomname(groupSimpleName).setRankingType(type).build();
        try {
            Akeychat.MucSignInRankingResponse resp = Akeychat.MucSignInRankingResponse.parseFrom(
                    ProtoIQ.query(SIGN_RANKING_ELEMENT, SIGN_RANKING_NS, IQ.Type.get, req.toByteArray()));
            if (resp.getResult().getReturnCode() != 0) {
                Logger.w(TAG, "ranking refused: " + resp.getResult().getDescription());
                return null;
            }
            List<SignInItem> items = new ArrayList<>();
            for (Akeychat.UserMucSignInInfo info : resp.getUserSigninInfoList()) {
                items.add(new SignInItem(info));
            }
            return items;
        } catch (Exception e) {
            Logger.w(TAG, "get ranking failed: " + e);
            return null;
        }
    }

    /**
     * Changes group settings on the server (keys such as sign_in_switch, sign_in_public, sign_in_auto,
     * sign_in_message, akeyid); on success the local group follows. "success", or why not.
     */
    public String updateGroupInfoToServer(Group group, String[] keys, String[] values) {
        Akeychat.MucRoomInfoUpdateRequest.Builder req = Akeychat.MucRoomInfoUpdateRequest.newBuilder()
                .setMucroomname(group.getSimpleName());
        for (int i = 0; i < keys.length; i++) {
            req.addKey(keys[i]).addValue(values[i]);
        }
        Akeychat.MucRoomInfoUpdateResponse resp;
        try {
            resp = Akeychat.MucRoomInfoUpdateResponse.parseFrom(
                    ProtoIQ.query(ROOM_INFO_ELEMENT, ROOM_INFO_NS, IQ.Type.set, req.build().toByteArray()));
        } catch (Exception e) {
            Logger.w(TAG, "update group info failed: " + e);
            return String.valueOf(e.getMessage());
        }
        if (resp.getResult().getReturnCode() != 0) {
            return resp.getResult().getDescription();
        }
        for (int i = 0; i < keys.length; i++) {
            applyInfo(group, keys[i], values[i]);
        }
        sendGroupChanged(group.getName()); // my open chat follows, as it does the others' changes
        return "success";
    }

    /** updateGroupInfoToServer as an Observable: emits "success", or fails with the reason. */
    public Observable<String> updateGroupInfoToServerWithRx(Group group, String[] keys, String[] values) {
        return Observable.fromCallable(() -> {
            String result = updateGroupInfoToServer(group, keys, values);
            if (!"success".equals(result)) {
                throw new IllegalStateException(result);
            }
            return result;
        });
    }

    private static void applyInfo(Group group, String key, String value) {
        switch (key) {
            case "sign_in_switch":
                group.setOpenOfSign(Boolean.parseBoolean(value));
                // the group's settings screen, open under the sign-in settings, shows it
                app.im.utils.EventBusHelper.sendEvent(new ak.event.SignStatusEvent(group.isOpenOfSign()));
                break;
            case "sign_in_public":
                group.setPublicOfSign(Boolean.parseBoolean(value));
                break;
            case "sign_in_auto":
                group.setAutoOfSign(Boolean.parseBoolean(value));
                break;
            case "sign_in_message":
                group.setPasswordOfSign(value);
                break;
            case "subject":
                group.setNickName(value);
                group.setInfo(key, value);
                break;
            default:
                group.setInfo(key, value);
                break;
        }
    }

    private ChatSessionCache dbHelper;

    /** Whether the group hides its member list from the user (memberHide on, and the user neither owner nor manager). */
    public boolean isLimitedByMemberHideProperty(String simpleName) {
        Group group = getGroupBySimpleName(simpleName);
        return group != null && group.isMemberHide()
                && !group.isOwnerOrManager(AppConfigManager.getInstance().getUsername());
    }

    /** Whether the user (account name) is a member of the group (room JID or simple name). */
    public boolean isMemberInGroupByName(String username, String groupName) {
        Group group = getGroupBySimpleName(getSimpleNameByGroupname(groupName));
        return group != null && group.getMemberByName(username) != null;
    }

    /** Sets the user's nickname in the group on the server; the reply, or null when none came. */
    public ak.smack.GroupOperationIQ setGroupAlias(String simpleName, String alias) {
        org.jivesoftware.smack.XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        ak.smack.IQFromTo fromTo = UserManager.getIQFromTo();
        if (conn == null || fromTo == null) {
            return null;
        }
        try {
            return conn.createStanzaCollectorAndSend(new ak.smack.GroupOperationIQ(fromTo, simpleName, "alias", alias))
                    .nextResultOrThrow(org.jivesoftware.smack.SmackConfiguration.getDefaultReplyTimeout());
        } catch (Exception e) {
            Logger.w(TAG, "set alias failed: " + e);
            return null;
        }
    }

    /** Makes the member (account name) the group's owner (the user must own it): "success" or why not. */
    public String transferOwner(Group group, String name) {
        String result = groupOp(group.getSimpleName(), "transfer", name);
        if ("success".equals(result)) {
            group.setOwner(name + "@" + xmppDomain());
        }
        return result;
    }

    /** Keeps the group's changed members (their nicknames) as the local group. */
    public void updateGroupMembersInfoInDB(Group group) {
        addGroupIntoRamAndDB(group);
    }

    /** Leaves the group (room JID) on the server: "success", or why not. */
    public String quitFromExistGroup(String name) {
        return groupOp(getSimpleNameByGroupname(name), "quit", null);
    }

    /**
     * After leaving a group: on success the group, its room and its messages go and the screens are
     * told (GroupDestroyEvent 3); else the user is told why.
     */
    public void handleExitGroupResult(Group group, String result) {
        if (!"success".equals(result)) {
            app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(
                    result == null ? app.im.AppBroadcaster.get().getString(app.im.StringRes.message_server_unavailable) : result));
            return;
        }
        forgetGroup(group.getName());
        app.im.utils.EventBusHelper.sendEvent(new ak.event.GroupDestroyEvent(group.getSimpleName(), 3));
    }

    /** Dissolves the group (room JID; owner only): "success", or why not. Its local state goes on success. */
    public String destroyGroup(String name) {
        String result = groupOp(getSimpleNameByGroupname(name), "destroy", null);
        if ("success".equals(result)) {
            forgetGroup(name);
            app.im.utils.EventBusHelper.sendEvent(new ak.event.GroupDestroyEvent(getSimpleNameByGroupname(name), 2));
        }
        return result;
    }

    /** Leaves the room, forgets the group and hides its messages; the lists are told. */
    private void forgetGroup(String name) {
        org.jivesoftware.smackx.muc.MultiUserChat muc = getMUC(name);
        try {
            if (muc != null && muc.isJoined()) {
                muc.leave();
            }
        } catch (Exception e) {
            Logger.w(TAG, "leave " + name + " failed: " + e);
        }
        quitGroup(name);
        MessageManager.getInstance().hideAllMessagesByGroup(name);
        app.im.AppBroadcaster.sendRefreshGroupListBrocast();
    }

    static final String ATTENTION_ELEMENT = "mucspecialattention";
    static final String ATTENTION_NS = "http://akey.im/protocol/xmpp/iq/mucspecialattention";

    /** Gives the member (account name) the user's special attention in the group; "success" or why not. */
    public String addGroupMemebrIntoSpecialAttentionList(Group group, String name, String comes) {
        return specialAttention(group, name, true);
    }

    /** Takes the member (account name) out of the user's special attention in the group; "success" or why not. */
    public String cancelGroupMemebrIntoSpecialAttentionList(Group group, String name, String comes) {
        return specialAttention(group, name, false);
    }

    private String specialAttention(Group group, String name, boolean add) {
        try {
            Akeychat.MucSpecialAttentionResponse resp = Akeychat.MucSpecialAttentionResponse.parseFrom(ProtoIQ.query(
                    ATTENTION_ELEMENT, ATTENTION_NS, IQ.Type.set, Akeychat.MucSpecialAttentionRequest.newBuilder()
                            .setMucroomname(group.getSimpleName()).setUsername(name).setAdd(add).build().toByteArray()));
            if (resp.getResult().getReturnCode() != 0) {
                return resp.getResult().getDescription();
            }
        } catch (Exception e) {
            Logger.w(TAG, "special attention failed: " + e);
            return String.valueOf(e.getMessage());
        }
        com.alibaba.fastjson.JSONArray list = group.getmAttentionList();
        list.remove(name);
        if (add) {
            list.add(name);
        }
        group.setInfo("special_attention", list.toJSONString());
        ak.event.GroupRefreshEvent refresh = new ak.event.GroupRefreshEvent();
        refresh.simpleName = group.getSimpleName();
        app.im.utils.EventBusHelper.sendEvent(refresh);
        return "success";
    }

    /** Works on dbHelper's database (the logged-in account's) from now on. */
    public synchronized void initDbHelper(ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
    }
}
