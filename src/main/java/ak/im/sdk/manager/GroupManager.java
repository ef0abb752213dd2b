package ak.im.sdk.manager;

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

    private static final GroupManager instance = new GroupManager();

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

    public Group getGroupBySimpleName(String simpleName) {
        return simpleName == null ? null : groups.get(simpleName);
    }

    /**
     * The multi-user chat of a known group (by its room name) on the current connection, or null
     * when the group is unknown or there is no connection; the group notes whether it is joined.
     */
    public org.jivesoftware.smackx.muc.MultiUserChat getMUC(String groupName) {
        Group group = getGroupBySimpleName(getSimpleNameByGroupname(groupName));
        org.jivesoftware.smack.XMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();
        if (group == null || conn == null || group.getName() == null) {
            return null;
        }
        try {
            org.jivesoftware.smackx.muc.MultiUserChat muc = org.jivesoftware.smackx.muc.MultiUserChatManager
                    .getInstanceFor(conn).getMultiUserChat(org.jxmpp.jid.impl.JidCreate.entityBareFrom(group.getName()));
            group.setJoined(muc.isJoined());
            return muc;
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            return null;
        }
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
        Akeychat.MucSignInRequest req = Akeychat.MucSignInRequest.newBuilder()
                .setMucroomname(groupSimpleName).setIsAutoSignin(isAuto).build();
        try {
            return Akeychat.MucSignInResponse.parseFrom(
                    ProtoIQ.query(SIGN_IN_ELEMENT, SIGN_IN_NS, IQ.Type.set, req.toByteArray()));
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
            default:
                break;
        }
    }
}
