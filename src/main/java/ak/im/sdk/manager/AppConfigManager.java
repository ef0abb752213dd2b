package ak.im.sdk.manager;

/**
 * The app's configuration: the server's settings and the user's switches.
 */
public class AppConfigManager {

    private static final AppConfigManager instance = new AppConfigManager();

    private boolean supportPlainMode = true;

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** Whether the app may be used outside security mode. */
    public boolean isSupportPlainMode() {
        return supportPlainMode;
    }
}
