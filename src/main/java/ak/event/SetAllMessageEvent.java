package ak.event;

/**
 * All messages were marked (for example as read).
 */
public class SetAllMessageEvent {
}
