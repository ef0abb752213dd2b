package app.im.utils;

/**
 * Posts events as EventBusHelper does, under the name some callers use.
 */
public final class EventUtils {
    private EventUtils() {
    }

    public static void sendEvent(Object event) {
        EventBusHelper.sendEvent(event);
    }
}
