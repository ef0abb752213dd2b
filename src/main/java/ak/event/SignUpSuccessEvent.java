package ak.event;

/**
 * Posted when a sign-up is done; the screens of the sign-up steps close on it.
 */
public class SignUpSuccessEvent {
}
