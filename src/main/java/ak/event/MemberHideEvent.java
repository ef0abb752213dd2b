package ak.event;

import ak.im.module.Group;

/** Whether a group hides its member list changed. */
public class MemberHideEvent {
    private final Group g;

    public MemberHideEvent(Group g) {
        this.g = g;
    }

    public Group getG() {
        return g;
    }
}
