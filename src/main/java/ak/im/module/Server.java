package ak.im.module;

/**
 * The feature view of the chosen enterprise server: which video features it offers and its
 * network area (read from its ServerConfig).
 */
public class Server {
    private final ServerConfig config;

    public Server(ServerConfig config) {
        this.config = config;
    }

    /** Whether the server runs video conferences on its MCU. */
    public boolean isVideoMcu() {
        return config.isVideoMcu();
    }

    /** "three" for 3tee video rooms, else SIP. */
    public String getVideoProvider() {
        return config.getVideoProvider();
    }

    public String getNetworkArea() {
        return config.getNetworkArea();
    }
}
