package ak.im.sdk.manager;

import ak.im.module.EnterpriseInfo;
import ak.im.module.ServerConfig;

/**
 * The enterprise the user works in, and the one just found by the discover service before it is
 * chosen.
 */
public class EnterpriseManager {

    private static final EnterpriseManager instance = new EnterpriseManager();

    private EnterpriseInfo currentEnterpriseInfo;
    private ServerConfig tmpServer;

    public static EnterpriseManager getInstance() {
        return instance;
    }

    /** The chosen enterprise; from the saved server when none was chosen in this run; else null. */
    public synchronized EnterpriseInfo getCurrentEnterpriseInfo() {
        if (currentEnterpriseInfo == null) {
            ServerConfig server = AppConfigManager.getInstance().getServer();
            if (server != null) {
                currentEnterpriseInfo = new EnterpriseInfo(server.getEnterpriseId(), server.getEnterpriseName(),
                        server.getLogoUrl(), server.getEnterpriseName());
            }
        }
        return currentEnterpriseInfo;
    }

    public synchronized void setCurrentEnterpriseInfo(EnterpriseInfo info) {
        currentEnterpriseInfo = info;
    }

    /** The server found by the last discover query, not yet chosen. */
    public ServerConfig getTmpServer() {
        return tmpServer;
    }

    public void setTmpServer(ServerConfig tmpServer) {
        this.tmpServer = tmpServer;
    }

    /** Keeps serverConfig as the found server and returns the enterprise it describes. */
    public EnterpriseInfo parseEnterpriseInfo(ServerConfig serverConfig, String domain) {
        tmpServer = serverConfig;
        return new EnterpriseInfo(serverConfig.getEnterpriseId(), serverConfig.getEnterpriseName(),
                serverConfig.getLogoUrl(), domain);
    }

    /** After a login: the enterprise is made again from the server the user logged in to. */
    public synchronized void initOrganizations() {
        currentEnterpriseInfo = null;
        getCurrentEnterpriseInfo();
    }
}
