package ak.event;

/**
 * The server no longer knows the call being shown; the call screen says so and hangs up.
 */
public class CallNotFoundEvent {
    public final String callId;

    public CallNotFoundEvent(String callId) {
        this.callId = callId;
    }
}
