package ak.event;

import ak.im.module.Group;

/** Members of a group were muted or unmuted. */
public class GroupMuteEvent {
    private final Group g;

    public GroupMuteEvent(Group g) {
        this.g = g;
    }

    public Group getG() {
        return g;
    }
}
