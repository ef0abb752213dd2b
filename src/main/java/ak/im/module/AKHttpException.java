package ak.im.module;

/**
 * A call to the app server that failed at the HTTP level; the message says why, for the user.
 */
public class AKHttpException extends RuntimeException {

    private final int code;

    public AKHttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The HTTP status code. */
    public int getCode() {
        return code;
    }
}
