package ak.event;

/**
 * Why sending a message failed, as the server said when it refused the upload token.
 */
public class SendResult {
    public final String reason;

    public SendResult(String reason) {
        this.reason = reason;
    }
}
