package ak.im.module;

/**
 * The server gave no upload token (or refused the upload with it).
 */
public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
