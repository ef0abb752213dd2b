package ak.event;

/**
 * A user was added to the contacts.
 */
public class DataChangedEvent {
}
