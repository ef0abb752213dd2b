/*
 * Wraps the default EventBus so that an event is posted only when some subscriber is registered
 * for the event's class. Both send methods report whether they posted.
 */
package app.im.utils;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

    public static boolean isNeedSend(Object event) {
        return event != null && EventBus.getDefault()
                .hasSubscriberForEvent(event.getClass());
    }

    public static void register(Object subscriber) {
        // The check keeps EventBus from rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static boolean sendEvent(Object event) {
        if (isNeedSend(event)) {
            EventBus.getDefault().post(event);
            return true;
        }
        return false;
    }

    public static boolean sendEventStick(Object event) {
        // Because of the subscriber check, a sticky event is not stored at all when nobody is
        // subscribed yet, so a later subscriber will not receive it.
        if (isNeedSend(event)) {
            EventBus.getDefault().postSticky(event);
            return true;
        }
        return false;
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
