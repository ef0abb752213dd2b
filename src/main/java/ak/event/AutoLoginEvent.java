package ak.event;

/**
 * Asks the login screen to log in at once with the saved account; the reason says why
 * ("auto_login_after_sign_up").
 */
public class AutoLoginEvent {

    private final String reason;

    public AutoLoginEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
