package ak.event;

/**
 * A user's information changed: a contact's, or the signed-in user's own (e.g. the security
 * phone was set).
 */
public class UserInfoChangedEvent {
    /** The account name of the user whose information changed, or null. */
    public String username;
}
