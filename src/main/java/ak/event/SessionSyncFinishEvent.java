package ak.event;

/** Posted once the session list has been brought up to date after a login. */
public class SessionSyncFinishEvent {
}
