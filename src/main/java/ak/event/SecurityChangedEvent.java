package ak.event;

/**
 * Security mode was turned on or off.
 */
public class SecurityChangedEvent {
}
