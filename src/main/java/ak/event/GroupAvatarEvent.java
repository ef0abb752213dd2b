package ak.event;

/**
 * A group's composed avatar is ready.
 */
public class GroupAvatarEvent {
    private final ak.im.module.Group g;

    public GroupAvatarEvent(ak.im.module.Group g) {
        this.g = g;
    }

    /** The group whose avatar is ready. */
    public ak.im.module.Group getG() {
        return g;
    }
}
