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

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }
}
