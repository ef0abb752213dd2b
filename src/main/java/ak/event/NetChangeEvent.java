package ak.event;

/**
 * The network connection changed.
 */
public class NetChangeEvent {
}
