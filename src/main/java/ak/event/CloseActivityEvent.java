package ak.event;

/**
 * Asks the open enterprise-choosing and sign-up screens to close.
 */
public class CloseActivityEvent {
}
