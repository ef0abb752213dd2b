package ak.event;

/** Whether a group's details are hidden from its members. */
public class GroupInfoProhibitEvent {
    private final boolean prohibit;

    public GroupInfoProhibitEvent(boolean prohibit) {
        this.prohibit = prohibit;
    }

    public boolean getProhibit() {
        return prohibit;
    }
}
