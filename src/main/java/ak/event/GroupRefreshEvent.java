package ak.event;

/**
 * The group list is to be reloaded.
 */
public class GroupRefreshEvent {
}
