package ak.event;

/**
 * Asks for the user's available presence to be sent with status (e.g. "update.info" after the
 * user's info changed).
 */
public class SendPresenceEvent {

    public final String status;

    public SendPresenceEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
