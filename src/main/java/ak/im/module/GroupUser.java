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
}
