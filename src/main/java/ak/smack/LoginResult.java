package ak.smack;

/**
 * The outcome of a login attempt, posted on the event bus and handed to the login listener.
 */
public class LoginResult {

    /** Logged in: the connection is authenticated. */
    public static final int SUCCESS = 0;
    /** The server refused the username or the password. */
    public static final int WRONG_PASSWORD = 1;
    /** The server could not be reached. */
    public static final int NETWORK_ERROR = 2;
    /** No enterprise server is chosen yet. */
    public static final int NO_SERVER = 3;
    /** The user cancelled the login. */
    public static final int CANCELLED = 13;
    /** The local databases could not be written. */
    public static final int NO_SPACE = 910;

    private final int code;
    private final String description;

    public LoginResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    @Override
    public String toString() {
        return "LoginResult{" + code + "," + description + "}";
    }
}
