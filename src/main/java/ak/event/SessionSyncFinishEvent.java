package ak.event;

/**
 * The sessions were synchronised with the server after login; the session list is to be reloaded.
 */
public class SessionSyncFinishEvent {
}
