package ak.event;

/**
 * Posted when the signed-in user's own info changed (e.g. the security phone was set).
 */
public class UserInfoChangedEvent {
}
