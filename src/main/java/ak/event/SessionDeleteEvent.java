package ak.event;

/**
 * A chat session was deleted.
 */
public class SessionDeleteEvent {
}
