package ak.im.module;

/**
 * The server gave no upload token (or refused the upload with it).
 */
public class TokenException extends RuntimeException {
    /** The server's reason (or the failure's), shown with the failed send. */
    public final String mResult;

    public TokenException(String message) {
        super(message);
        this.mResult = message;
    }
}
