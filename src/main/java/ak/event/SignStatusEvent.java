package ak.event;

/** Whether a group's attendance sign-in is on changed. */
public class SignStatusEvent {
    private final boolean b;

    public SignStatusEvent(boolean b) {
        this.b = b;
    }

    public boolean getB() {
        return b;
    }
}
