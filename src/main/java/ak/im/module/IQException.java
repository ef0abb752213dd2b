package ak.im.module;

/**
 * A failed request to the server: the connection is down (OFFLINE), no reply came in time
 * (TIMEOUT) or the reply was not what was asked for (SERVER_INTERNAL_ERR).
 */
public class IQException extends Exception {
    public static final int OFFLINE = 1;
    public static final int TIMEOUT = 2;
    public static final int SERVER_INTERNAL_ERR = 3;

    public final int status_code;

    public IQException(int statusCode) {
        super("iq failed: " + statusCode);
        this.status_code = statusCode;
    }
}
