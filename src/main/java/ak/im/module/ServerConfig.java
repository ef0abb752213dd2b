package ak.im.module;

import com.google.gson.annotations.SerializedName;

/**
 * One enterprise's server settings, as the discover service returns them: where its XMPP server
 * listens, its domain, and its file and OSS hosts.
 */
public class ServerConfig {

    /** System property naming the discover service as host[:port]; tests and the start set it. */
    public static final String DISCOVER_PROPERTY = "akey.discover";
    /** System property with the discover service's scheme; https unless set. */
    public static final String DISCOVER_SCHEME_PROPERTY = "akey.discover.scheme";

    @SerializedName("enterprise_id")
    private String enterpriseId;
    @SerializedName("enterprise_name")
    private String enterpriseName;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("xmpp_host")
    private String xmppIP;
    @SerializedName("xmpp_port")
    private int xmppPort;
    @SerializedName("xmpp_domain")
    private String xmppDomain;
    @SerializedName("cloud_fs")
    private String cloudFS;
    @SerializedName("oss_center_host")
    private String ossCenterHost;
    // calls: SIP server, MCU (conference) server, STUN/TURN, 3tee video rooms, app server
    @SerializedName("sip_host")
    private String sipHost;
    @SerializedName("sip_port")
    private int sipPort;
    @SerializedName("tls_port")
    private int tlsPort;
    @SerializedName("mcu_host")
    private String mcuIP;
    @SerializedName("mcu_port")
    private int mcuPort;
    @SerializedName("mcu_tls_port")
    private int mcuTLSPort;
    @SerializedName("use_stun")
    private boolean useStun;
    @SerializedName("stun_host")
    private String stunHost;
    @SerializedName("stun_port")
    private int stunPort;
    @SerializedName("sip_turn_host")
    private String sipTurnServerHost;
    @SerializedName("sip_turn_port")
    private int sipTurnServerPort;
    @SerializedName("mcu_turn_host")
    private String mcuTurnServerHost;
    @SerializedName("mcu_turn_port")
    private int mcuTurnServerPort;
    @SerializedName("three_tee_host")
    private String threeTeeIP;
    @SerializedName("three_tee_port")
    private int threeTeePort;
    @SerializedName("three_tee_access_key")
    private String threeTeeAccessKey;
    @SerializedName("three_tee_secret_key")
    private String threeTeeSecretKey;
    @SerializedName("video_provider")
    private String videoProvider;
    @SerializedName("network_area")
    private String networkArea;
    @SerializedName("video_mcu")
    private boolean videoMcu;
    @SerializedName("app_srv_host")
    private String appSrvHost;
    @SerializedName("app_srv_port")
    private int appSrvPort;
    @SerializedName("area")
    private String area;
    /** Where files stored on Qiniu are downloaded from: this prefix and the file's key. */
    @SerializedName("qiniu_download_url_prefix")
    private String qiniuDownloadUrlPrefix;
    /** Where Qiniu form uploads are posted. */
    @SerializedName("qiniu_upload_url")
    private String qiniuUploadUrl;
    @SerializedName("app_privacy_policy_url")
    private String appPrivacyPolicyUrl;
    @SerializedName("app_service_policy_url")
    private String appServicePolicyUrl;
    @SerializedName("provider_name")
    private String providerName;
    /** Whether the app has connected with these settings since they were chosen. */
    private transient boolean effective;

    /** The discover service as host[:port], from the setting; "" when none is set. */
    public static String getDiscoverUrl() {
        return System.getProperty(DISCOVER_PROPERTY, "");
    }

    /** The discover service's port from the setting, or 443. */
    public static int getDiscoverPort() {
        String url = getDiscoverUrl();
        int colon = url.lastIndexOf(':');
        if (colon < 0) {
            return 443;
        }
        try {
            return Integer.parseInt(url.substring(colon + 1));
        } catch (NumberFormatException e) {
            return 443;
        }
    }

    /** The scheme the discover service is called with. */
    public static String getDiscoverScheme() {
        return System.getProperty(DISCOVER_SCHEME_PROPERTY, "https");
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getXmppIP() {
        return xmppIP;
    }

    public void setXmppIP(String xmppIP) {
        this.xmppIP = xmppIP;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getCloudFS() {
        return cloudFS;
    }

    public String getOssCenterHost() {
        return ossCenterHost;
    }

    /** Whether users whose roles have no rule for each other become friends without asking. */
    private boolean allowAutoAddFriend;

    /** Whether the enterprise's licence includes bots, and channels. */
    private boolean supportBot;
    private boolean supportChannel;

    public boolean isSupportBot() {
        return supportBot;
    }

    public void setSupportBot(boolean supportBot) {
        this.supportBot = supportBot;
    }

    public void setSupportChannel(boolean supportChannel) {
        this.supportChannel = supportChannel;
    }

    public boolean isSupportChannel() {
        return supportChannel;
    }

    public boolean isAllowAutoAddFriend() {
        return allowAutoAddFriend;
    }

    /** The main screen's optional parts the enterprise has: the workspace tab (and its name), news, DLP. */
    @SerializedName("workspace_open")
    private boolean workspaceOpen;
    @SerializedName("workspace_name")
    private String workspaceName;
    @SerializedName("support_news")
    private boolean supportNews;
    @SerializedName("support_dlp")
    private boolean supportDLP;
    /** Whether users may not change their nickname, gender and avatar themselves. */
    @SerializedName("forbid_modify_basic_info")
    private boolean forbidModifyBasicInfo;

    public boolean isWorkspaceOpen() {
        return workspaceOpen;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public boolean isSupportNews() {
        return supportNews;
    }

    public boolean isSupportDLP() {
        return supportDLP;
    }

    public boolean isForbidModifyBasicInfo() {
        return forbidModifyBasicInfo;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }
    public String getSipHost() {
        return sipHost;
    }

    public int getSipPort() {
        return sipPort;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public String getMcuIP() {
        return mcuIP;
    }

    public int getMcuPort() {
        return mcuPort;
    }

    public int getMcuTLSPort() {
        return mcuTLSPort;
    }

    public boolean isUseStun() {
        return useStun;
    }

    public String getStunHost() {
        return stunHost;
    }

    public int getStunPort() {
        return stunPort;
    }

    public String getSipTurnServerHost() {
        return sipTurnServerHost;
    }

    public int getSipTurnServerPort() {
        return sipTurnServerPort;
    }

    public String getMcuTurnServerHost() {
        return mcuTurnServerHost;
    }

    public int getMcuTurnServerPort() {
        return mcuTurnServerPort;
    }

    public String getThreeTeeIP() {
        return threeTeeIP;
    }

    public int getThreeTeePort() {
        return threeTeePort;
    }

    public String getThreeTeeAccessKey() {
        return threeTeeAccessKey;
    }

    public String getThreeTeeSecretKey() {
        return threeTeeSecretKey;
    }

    public String getVideoProvider() {
        return videoProvider;
    }

    public String getNetworkArea() {
        return networkArea;
    }

    public boolean isVideoMcu() {
        return videoMcu;
    }

    public String getAppSrvHost() {
        return appSrvHost;
    }

    public int getAppSrvPort() {
        return appSrvPort;
    }

    public String getArea() {
        return area;
    }

    public String getQiniuDownloadUrlPrefix() {
        return qiniuDownloadUrlPrefix;
    }

    public String getQiniuUploadUrl() {
        return qiniuUploadUrl;
    }

    /** The server's privacy policy page; null when it names none. */
    public String getAppPrivacyPolicyUrl() {
        return appPrivacyPolicyUrl;
    }

    /** The server's terms of service page; null when it names none. */
    public String getAppServicePolicyUrl() {
        return appServicePolicyUrl;
    }

    /** The name of the company that provides the service (shown in the agreement text). */
    public String getProviderName() {
        return providerName;
    }
}
