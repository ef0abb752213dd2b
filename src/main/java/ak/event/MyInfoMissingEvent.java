package ak.event;

/**
 * The user's own information is incomplete.
 */
public class MyInfoMissingEvent {
}
