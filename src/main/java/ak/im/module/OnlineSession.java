package ak.im.module;

/**
 * One desktop (PC/web) session of the account: its id, platform, app version, address and login
 * time.
 */
public class OnlineSession {

    private String sessionid;
    private String platform;
    private String appVersion;
    private String ip;
    private long loginTime;

    public OnlineSession(String sessionid, String platform, String appVersion, String ip, long loginTime) {
        this.sessionid = sessionid;
        this.platform = platform;
        this.appVersion = appVersion;
        this.ip = ip;
        this.loginTime = loginTime;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getIp() {
        return ip;
    }

    /** Milliseconds since the epoch. */
    public long getLoginTime() {
        return loginTime;
    }
}
