package ak.event;

/**
 * A group's information changed.
 */
public class GroupUpdateEvent {
    /** The group that changed, or null. */
    public ak.im.module.Group group;
}
