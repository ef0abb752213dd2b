package ak.event;

/**
 * The user's own information changed.
 */
public class MyInfoChangedEvent {
}
