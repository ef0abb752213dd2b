package ak.event;

/**
 * Local data is ready to be shown.
 */
public class PrepareEvent {
}
