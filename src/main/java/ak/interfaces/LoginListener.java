package ak.interfaces;

import ak.smack.LoginResult;

/**
 * The login presenter as the screens see it.
 */
public interface LoginListener {

    /** Logs in with username and password against the chosen server; the result comes back through handleLoginResult. */
    void login(String username, String password);

    /** Drops the running login, if any. */
    void destroy();

    /** Tells the user when the app is logged in but has lost its connection. */
    void checkLoginStatusAndHintIfNecessary();

    /** Acts on the result of a login (or a cancel). */
    void handleLoginResult(LoginResult result);
}
