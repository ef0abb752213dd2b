package ak.event;

/**
 * The contact list is to be reloaded.
 */
public class ContactRefreshEvent {
}
