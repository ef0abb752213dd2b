package ak.event;

/**
 * The user's own row is to be redrawn.
 */
public class UserRefreshEvent {
}
