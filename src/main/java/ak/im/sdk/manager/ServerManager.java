package ak.im.sdk.manager;

import ak.im.module.Server;
import ak.im.module.ServerConfig;

/**
 * The features of the server the app is set up for.
 */
public class ServerManager {
    private static final ServerManager INSTANCE = new ServerManager();

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    /** The chosen server, or null before one is chosen. */
    public Server getServer() {
        ServerConfig cfg = AppConfigManager.getInstance().getServer();
        return cfg == null ? null : new Server(cfg);
    }
}
