package ak.event;

/**
 * The side menu's swipe is to be turned off or on.
 */
public class SlidingEnabledEvent {
    public final boolean disableSliding;

    public SlidingEnabledEvent(boolean disableSliding) {
        this.disableSliding = disableSliding;
    }
}
