package ak.event;

import ak.im.module.User;

/**
 * A user's account changed state (for example it was removed); the call screen ends a call with
 * that user.
 */
public class UserStatusEvent {
    public final User user;

    public UserStatusEvent(User user) {
        this.user = user;
    }
}
