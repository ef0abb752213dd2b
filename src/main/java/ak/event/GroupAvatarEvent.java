package ak.event;

/**
 * A group's composed avatar is ready.
 */
public class GroupAvatarEvent {
}
