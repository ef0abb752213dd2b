package ak.event;

/**
 * The app left security mode.
 */
public class PlainModeEvent {
}
