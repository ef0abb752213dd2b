package ak.event;

/**
 * The customer-service switch changed.
 */
public class CustomServiceChangedEvent {
}
