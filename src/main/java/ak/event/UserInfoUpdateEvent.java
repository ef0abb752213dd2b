package ak.event;

import ak.im.module.User;

/**
 * The user edited their own information; oldUser is what to restore if the server refuses.
 */
public class UserInfoUpdateEvent {

    public final User oldUser;
    public final int updateType;

    public UserInfoUpdateEvent(User oldUser, int updateType) {
        this.oldUser = oldUser;
        this.updateType = updateType;
    }
}
