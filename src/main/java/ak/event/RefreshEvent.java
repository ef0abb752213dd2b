package ak.event;

/**
 * The groups or contacts changed (a group was left, destroyed or refreshed); the contact list is to
 * be reloaded.
 */
public class RefreshEvent {
}
