package ak.event;

import app.im.AppBroadcaster;

/** A toast to show on the screen in front; posted through EventBus. */
public class ToastEventFactory {
    public final String message;

    public ToastEventFactory(String message) {
        this.message = message;
    }

    public static ToastEventFactory newToastEvent(String message) {
        return new ToastEventFactory(message);
    }

    /** A toast with the text of a string resource. */
    public static ToastEventFactory newToastEvent(int resId) {
        return new ToastEventFactory(AppBroadcaster.get().getString(resId));
    }
}
