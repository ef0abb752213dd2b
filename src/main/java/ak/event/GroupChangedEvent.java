package ak.event;

/**
 * A group the user belongs to changed (joined, left, destroyed); the session list is to be reloaded.
 */
public class GroupChangedEvent {
}
