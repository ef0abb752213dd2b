package ak.rx;

/** An error of a server call as an observer sees it: the cause and its message. */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
