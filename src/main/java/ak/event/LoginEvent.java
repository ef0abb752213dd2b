package ak.event;

/**
 * Posted when the user logs in; the sign-up screens close on it.
 */
public class LoginEvent {
}
