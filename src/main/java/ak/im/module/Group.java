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
    private boolean joined;
    /** The members by account name. */
    private final java.util.Map<String, GroupUser> members = new java.util.LinkedHashMap<>();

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

    /** Whether jid (bare or full) is the group's owner. */
    public boolean isOwner(String jid) {
        if (jid == null || owner == null) return false;
        int slash = jid.indexOf('/');
        return owner.equalsIgnoreCase(slash < 0 ? jid : jid.substring(0, slash));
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
    /** The member with this account name, or null. */
    public GroupUser getMemberByName(String name) {
        return members.get(name);
    }

    /** Adds or replaces a member, found afterwards by its user's account name. */
    public void putMember(GroupUser member) {
        members.put(member.getUser().getName(), member);
    }

    /** Whether this client is in the group's room. */
    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
