package ak.event;

/**
 * A group's information changed.
 */
public class GroupUpdateEvent {
}
