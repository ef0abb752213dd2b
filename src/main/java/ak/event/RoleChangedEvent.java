package ak.event;

/** The user's role (or its rules) changed. */
public class RoleChangedEvent {
}
