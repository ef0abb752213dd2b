package ak.event;

/** The account's desktop sessions changed (one logged in or out); the session list is queried again. */
public class DesktopSessionsEvent {
}
