package ak.im.module;

import java.io.Serializable;

/**
 * A group chat (MUC room): its full name (room JID), owner and the attendance sign-in settings.
 */
public class Group implements Serializable {

    /** The intent extra that carries a group's name. */
    public static final String groupKey = "aim_group";

    private String name;
    private String simpleName;
    private String nickName;
    private String owner;
    private boolean openOfSign;
    private boolean publicOfSign;
    private boolean autoOfSign;
    private String passwordOfSign;
    /** The members by account name. */
    private final java.util.concurrent.ConcurrentMap<String, GroupUser> members = new java.util.concurrent.ConcurrentSkipListMap<>();

    /** The room JID, e.g. "team@conference.example.com". */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The room's local part, e.g. "team". */
    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The owner's bare JID. */
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /** Whether jid (bare or full JID, or an account name) is the group's owner. */
    public boolean isOwner(String jid) {
        if (jid == null || owner == null) return false;
        int slash = jid.indexOf('/');
        String bare = slash < 0 ? jid : jid.substring(0, slash);
        if (bare.indexOf('@') < 0) {
            return owner.toLowerCase().startsWith(bare.toLowerCase() + "@");
        }
        return owner.equalsIgnoreCase(bare);
    }

    /** The settings the server keeps for the group (switches such as only_owner_voice), by key. */
    private final java.util.Map<String, String> info = new java.util.concurrent.ConcurrentHashMap<>();
    /** The account names of the managers. */
    private final java.util.Set<String> managers = new java.util.concurrent.CopyOnWriteArraySet<>();

    /** Sets one of the group's settings (a null value drops it). */
    public void setInfo(String key, String value) {
        if (value == null) info.remove(key); else info.put(key, value);
    }

    /** One of the group's settings, or null. */
    public String getInfo(String key) {
        return info.get(key);
    }

    private boolean isOn(String key) {
        return Boolean.parseBoolean(info.get(key));
    }

    public void setManagers(java.util.Collection<String> names) {
        managers.clear();
        managers.addAll(names);
    }

    /** Whether the account name (or JID) is the owner or one of the managers. */
    public boolean isOwnerOrManager(String name) {
        if (isOwner(name)) return true;
        if (name == null) return false;
        int at = name.indexOf('@');
        return managers.contains(at < 0 ? name : name.substring(0, at));
    }

    /** Whether only the owner and managers may speak. */
    public boolean isOnlyOwnerVoice() {
        return isOn("only_owner_voice");
    }

    /** Whether only voice messages may be sent. */
    public boolean isOnlyAudio() {
        return isOn("only_audio");
    }

    /** Whether burn-after-reading messages are refused. */
    public boolean isForbiddenBurn() {
        return isOn("forbidden_burn");
    }

    /** Whether members may not open other members' profiles (setting "forbidden_check_mem_info"). */
    public boolean isForbiddenCheckMemInfo() {
        return isOn("forbidden_check_mem_info");
    }

    /** Whether the member (account name) was muted: the setting "ban_speak" lists them, comma separated. */
    public boolean isMemberBanSpeak(String name) {
        String muted = info.get("ban_speak");
        return name != null && muted != null && java.util.Arrays.asList(muted.split(",")).contains(name);
    }

    /** The group's description. */
    public String getNews() {
        return info.get("news");
    }

    public void setAkeyId(String akeyId) {
        setInfo("akeyid", akeyId);
    }

    /** Whether the group has an AKey id. */
    public boolean hadSetAkeyId() {
        String id = getAkeyId();
        return id != null && !id.isEmpty();
    }

    /** Whether the user gets notifications of the group's messages (the user's own setting, "push"). */
    public boolean getPushStatus() {
        return !"close".equals(info.get("push"));
    }

    public void setPushStatus(boolean open) {
        setInfo("push", open ? "open" : "close");
    }

    private long versionCode;

    /** The version of the group's data (members, nicknames) on the server. */
    public long getmVersionCode() {
        return versionCode;
    }

    public void setmVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    private transient android.graphics.Bitmap headImg;

    /** Sets the group's avatar picture (shown until the next avatar from the server). */
    public void setHeadImg(android.graphics.Bitmap headImg) {
        this.headImg = headImg;
    }

    public android.graphics.Bitmap getHeadImg() {
        return headImg;
    }

    /** The managers that are members, by account name. */
    public java.util.concurrent.ConcurrentMap<String, GroupUser> getmGroupManagerMap() {
        java.util.concurrent.ConcurrentMap<String, GroupUser> map = new java.util.concurrent.ConcurrentSkipListMap<>();
        for (String name : managers) {
            GroupUser member = members.get(name);
            if (member != null) map.put(name, member);
        }
        return map;
    }

    /** The members (account names) the user gives special attention in this group ("special_attention", JSON). */
    public com.alibaba.fastjson.JSONArray getmAttentionList() {
        String list = info.get("special_attention");
        return list == null ? new com.alibaba.fastjson.JSONArray() : com.alibaba.fastjson.JSON.parseArray(list);
    }

    public boolean isMemberInAttentionList(String name) {
        return name != null && getmAttentionList().contains(name);
    }

    /** Whether a screenshot in the group is punished. */
    public boolean isScreenShotPunish() {
        return isOn("screenshot_punish");
    }

    /** Whether the group can be found by its AKey id. */
    public boolean getAllowSearchByAkeyId() {
        return isOn("akeyidsearchswitch");
    }

    /** Whether anyone may look at the group's profile. */
    public boolean isPubilcGroup() {
        return isOn("public_group");
    }

    /** Whether anyone may join without review. */
    public boolean isAllowJoinDirect() {
        return isOn("join_direct");
    }

    /** Whether the group's details are hidden from plain members. */
    public boolean isProhibitedGroupInfo() {
        return isOn("group_info_prohibited");
    }

    /** Whether plain members may not set a nickname in the group. */
    public boolean isProhibitedNickname() {
        return isOn("group_nickname_prohibited");
    }

    /** Whether members vote on join requests. */
    public boolean getAllowMembersVote() {
        return isOn("group_info_allow_members_vote");
    }

    /** Whether the member list is hidden from plain members. */
    public boolean isMemberHide() {
        return isOn("memberHide");
    }

    /** Whether the group is told when someone leaves. */
    public boolean isLeaveGroupRemind() {
        return isOn("leave_group_remind");
    }

    /** Whether the group's messages may be destroyed remotely. */
    public boolean isAllowRemoteDestroy() {
        return isOn("remoteDestroyAllowed");
    }

    /** Whether the black board is switched off ("black_board" false; on unless set). */
    public boolean isForbiddenBlackBoard() {
        return "false".equals(info.get("black_board"));
    }

    /** Whether the group's members are known. */
    public boolean isComplete() {
        return !members.isEmpty();
    }

    /** The group's AKey id (by which it can be searched), or null. */
    public String getAkeyId() {
        return info.get("akeyid");
    }

    /** The owner as a user (from the members), or null when the members are not known. */
    public User getmOwner() {
        if (owner == null) return null;
        GroupUser member = members.get(owner.substring(0, owner.indexOf('@') < 0 ? owner.length() : owner.indexOf('@')));
        return member == null ? null : member.getUser();
    }

    /** The members by account name. */
    public java.util.concurrent.ConcurrentMap<String, GroupUser> getMemberMap() {
        return members;
    }

    /** Whether attendance sign-in is switched on. */
    public boolean isOpenOfSign() {
        return openOfSign;
    }

    public void setOpenOfSign(boolean openOfSign) {
        this.openOfSign = openOfSign;
    }

    /** Whether every member may see the sign-in ranking (else only the owner). */
    public boolean isPublicOfSign() {
        return publicOfSign;
    }

    public void setPublicOfSign(boolean publicOfSign) {
        this.publicOfSign = publicOfSign;
    }

    /** Whether members are signed in on their first message of the day. */
    public boolean isAutoOfSign() {
        return autoOfSign;
    }

    public void setAutoOfSign(boolean autoOfSign) {
        this.autoOfSign = autoOfSign;
    }

    /** The message a sign-in posts to the group. */
    public String getPasswordOfSign() {
        return passwordOfSign;
    }

    public void setPasswordOfSign(String passwordOfSign) {
        this.passwordOfSign = passwordOfSign;
    }
    /** The member with this account name (or bare JID), or null. */
    public GroupUser getMemberByName(String name) {
        if (name == null) return null;
        int at = name.indexOf('@');
        return members.get(at < 0 ? name : name.substring(0, at));
    }

    /** The member with this JID (bare or full), or null. */
    public GroupUser getMemberByJID(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        return at < 0 ? null : members.get(jid.substring(0, at));
    }

    /** Adds or replaces a member, found afterwards by its user's account name. */
    public void putMember(GroupUser member) {
        members.put(member.getUser().getName(), member);
    }

    /** Whether this client is in the group's room now. */
    public boolean isJoined() {
        org.jivesoftware.smackx.muc.MultiUserChat muc = ak.im.sdk.manager.GroupManager.getInstance().getMUC(name);
        return muc != null && muc.isJoined();
    }
}
