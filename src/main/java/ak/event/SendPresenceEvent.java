package ak.event;

/** Asks for a presence to be sent; status names what changed (e.g. "update.info"). */
public class SendPresenceEvent {
    private final String status;

    public SendPresenceEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
