package ak.event;

/**
 * A contact's information changed.
 */
public class UserInfoChangedEvent {
}
