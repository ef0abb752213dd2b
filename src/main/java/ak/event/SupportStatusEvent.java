package ak.event;

/**
 * The server turned a supported feature (the DLP mark on the menu) on or off.
 */
public class SupportStatusEvent {

    private final boolean support;

    public SupportStatusEvent(boolean support) {
        this.support = support;
    }

    public boolean getSupport() {
        return support;
    }
}
