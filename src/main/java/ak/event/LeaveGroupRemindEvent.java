package ak.event;

import ak.im.module.Group;

/** Whether a group tells when someone leaves changed. */
public class LeaveGroupRemindEvent {
    private final Group g;

    public LeaveGroupRemindEvent(Group g) {
        this.g = g;
    }

    public Group getG() {
        return g;
    }
}
