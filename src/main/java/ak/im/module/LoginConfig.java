package ak.im.module;

/**
 * What a login needs: the chosen server and the account typed on the launcher.
 */
public class LoginConfig {

    private ServerConfig server;
    private String username;
    private String password;

    public ServerConfig getServer() {
        return server;
    }

    public void setServer(ServerConfig server) {
        this.server = server;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
