package ak.event;

import ak.im.module.User;

/**
 * A contact was deleted or changed status; the call screen ends a call with that user.
 */
public class UserStatusEvent {
    public final User user;

    public UserStatusEvent(User user) {
        this.user = user;
    }
}
