package ak.event;

/**
 * Lists are to be redrawn.
 */
public class AdapterRefreshEvent {
}
