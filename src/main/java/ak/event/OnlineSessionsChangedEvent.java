package ak.event;

/**
 * The user's desktop sessions changed.
 */
public class OnlineSessionsChangedEvent {
}
