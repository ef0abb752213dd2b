package ak.event;

/**
 * The group list is to be reloaded.
 */
public class GroupRefreshEvent {
    /** The group to reload (simple name), or null for the whole list. */
    public String simpleName;
}
