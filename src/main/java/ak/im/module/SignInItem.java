package ak.im.module;

import com.asim.protobuf.Akeychat;

/**
 * One row of a group's sign-in ranking: a member's counters as the server gave them.
 */
public class SignInItem {

    private final Akeychat.UserMucSignInInfo userMucSignInInfo;

    public SignInItem(Akeychat.UserMucSignInInfo userMucSignInInfo) {
        this.userMucSignInInfo = userMucSignInInfo;
    }

    public Akeychat.UserMucSignInInfo getUserMucSignInInfo() {
        return userMucSignInInfo;
    }
}
