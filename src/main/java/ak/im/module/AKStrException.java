package ak.im.module;

/**
 * A failure whose message is the text to show the user (often the server's description).
 */
public class AKStrException extends Exception {

    /** The text to show. */
    public final String des;

    public AKStrException(String message) {
        super(message);
        this.des = message;
    }
}
