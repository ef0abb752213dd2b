package ak.im.module;

import java.io.Serializable;

/**
 * A member of a group: the user, its JID and its nick in that group.
 */
public class GroupUser implements Serializable {
    private User user;
    private String JID;
    private String nickName;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    /** The member's account name. */
    public String getName() {
        return user == null ? null : user.getName();
    }

    private boolean inGroup = true;
    private boolean signOut;

    /** The member's nick in the group. */
    public String getmNickname() {
        return nickName;
    }

    public void setmNickname(String nickName) {
        this.nickName = nickName;
    }

    /** The name to show: the nick in the group, else the user's display name. */
    public String getDisplayName() {
        if (nickName != null && !nickName.isEmpty()) return nickName;
        return user == null ? null : user.getDisplayName();
    }

    /** Whether the member is still in the group. */
    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    /** Whether the member's account was closed. */
    public boolean isSignOut() {
        return signOut;
    }

    public void setSignOut(boolean signOut) {
        this.signOut = signOut;
    }
}
