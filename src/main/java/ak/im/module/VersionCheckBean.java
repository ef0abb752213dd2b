package ak.im.module;

/**
 * What the server says about the app's newest version: its name and code, what changed, where
 * to download it, and whether this app's version is older.
 */
public class VersionCheckBean {
    private final String versionName;
    private final int versionCode;
    private final String description;
    private final String downloadUrl;
    private final boolean newer;

    public VersionCheckBean(String versionName, int versionCode, String description, String downloadUrl, boolean newer) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.newer = newer;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** Whether the offered version is newer than the running app. */
    public boolean isNewer() {
        return newer;
    }
}
