package ak.event;

import ak.im.module.ServerConfig;

/**
 * The server refused this enterprise; s is the server configuration to save.
 */
public class EnterpriseForbiddenEvent {

    private final ServerConfig s;

    public EnterpriseForbiddenEvent(ServerConfig s) {
        this.s = s;
    }

    public ServerConfig getS() {
        return s;
    }
}
