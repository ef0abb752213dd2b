package ak.event;

import ak.im.module.Group;

/** A group's burn-after-reading refusal changed. */
public class BurnStatusEvent {
    private final Group g;

    public BurnStatusEvent(Group g) {
        this.g = g;
    }

    public Group getG() {
        return g;
    }
}
