package ak.event;

/** Posted when the account's local data has been loaded without a connection. */
public class LoadLocalDataEvent {
    /** Whether the app now counts as logged in (local data ready). */
    public final boolean hadLogin;

    public LoadLocalDataEvent(boolean hadLogin) {
        this.hadLogin = hadLogin;
    }
}
