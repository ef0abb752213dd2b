package ak.event;

/** Whether members may set a group nickname changed. */
public class NicknameProhibitEvent {
    private final boolean prohibit;

    public NicknameProhibitEvent(boolean prohibit) {
        this.prohibit = prohibit;
    }

    public boolean getProhibit() {
        return prohibit;
    }
}
