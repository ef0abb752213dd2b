package ak.event;

/** A toast to show on the screen in front; posted through EventBus. */
public class ToastEventFactory {
    public final String message;

    public ToastEventFactory(String message) {
        this.message = message;
    }

    public static ToastEventFactory newToastEvent(String message) {
        return new ToastEventFactory(message);
    }
}
