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
        ChatSessionCache db = dbHelper;
        if (db != null) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("simple_name", group.getSimpleName());
            row.put("name", group.getName());
            row.put("nick_name", group.getNickName());
            row.put("owner", group.getOwner());
            db.insertOrReplace("mucroom", row);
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

    private ChatSessionCache dbHelper;

    /** Works on dbHelper's database from now on (table mucroom: the user's groups). */
    public synchronized void initDbHelper(ChatSessionCache dbHelper) {
        this.dbHelper = dbHelper;
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS mucroom (simple_name TEXT PRIMARY KEY,"
                + " name TEXT, nick_name TEXT, owner TEXT)");
    }

    /** Loads the groups saved in the account's database, in place of those in memory. */
    public void initGroupLocal() {
        List<Group> saved = dbHelper.queryForList((cursor, index) -> {
            Group group = new Group();
            group.setSimpleName(cursor.getString(0));
            group.setName(cursor.getString(1));
            group.setNickName(cursor.getString(2));
            group.setOwner(cursor.getString(3));
            return group;
        }, "SELECT simple_name, name, nick_name, owner FROM mucroom", null);
        groups.clear();
        for (Group group : saved) {
            groups.put(group.getSimpleName(), group);
        }
    }
}
