package ak.event;

import ak.im.module.User;

/** Tells that what is known about a user changed (its profile came from the server). */
public class UserUpdateEvent {
    public final User user;

    public UserUpdateEvent(User user) {
        this.user = user;
    }
}
