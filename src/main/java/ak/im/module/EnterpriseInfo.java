package ak.im.module;

/**
 * The enterprise the user works in: its name and logo, the id of its server and the name it was
 * found by.
 */
public class EnterpriseInfo {

    private String enterpriseID;
    public String enterpriseName;
    /** The id of the enterprise's server (its enterprise id), shown in the server QR code. */
    public String serverId;
    private String logoUrl;
    private String discoverName;

    public EnterpriseInfo(String enterpriseID, String enterpriseName, String logoUrl, String discoverName) {
        this.enterpriseID = enterpriseID;
        this.enterpriseName = enterpriseName;
        this.serverId = enterpriseID;
        this.logoUrl = logoUrl;
        this.discoverName = discoverName;
    }

    public String getEnterpriseID() {
        return enterpriseID;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /** The name the user typed (or scanned) to find this enterprise. */
    public String getDiscoverName() {
        return discoverName;
    }

    /** The discover host the enterprise was found by (what the user typed or scanned). */
    public String getS() {
        return discoverName;
    }
}
