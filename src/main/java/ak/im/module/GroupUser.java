package ak.im.module;

/**
 * A member of a group as the group knows it: account name, nickname in the group, and whether the
 * member is still in the group and still has an account.
 */
public class GroupUser {

    private String name;
    private String mNickname;
    private boolean inGroup = true;
    private boolean signOut;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String nickname) {
        this.mNickname = nickname;
    }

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
