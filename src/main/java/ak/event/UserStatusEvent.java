package ak.event;

/**
 * A contact was deleted or changed status.
 */
public class UserStatusEvent {
}
