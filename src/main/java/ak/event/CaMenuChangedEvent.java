package ak.event;

/**
 * The certificate menu entry is to be shown or hidden.
 */
public class CaMenuChangedEvent {
}
