package ak.event;

/** Whether the server supports burn-after-reading messages. */
public class BurnSupportEvent {
    private final boolean support;

    public BurnSupportEvent(boolean support) {
        this.support = support;
    }

    public boolean getSupport() {
        return support;
    }
}
