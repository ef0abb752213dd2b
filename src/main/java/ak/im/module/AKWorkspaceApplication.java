package ak.im.module;

/**
 * An app on the workspace tab: its name and icon, its kind (1 app, 2 channel, 3 bot), and for the
 * app's own functions (local apps) the icon resource and what it opens.
 */
public class AKWorkspaceApplication {

    /** A local app that opens the approval notices. */
    public static final String ACTION_APPROVALS = "approvals";
    /** A local app that applies on the workflow named by target. */
    public static final String ACTION_WORKFLOW = "workflow";

    private String name;
    private String iconUrl;
    private int appType = 1;
    private boolean localApp;
    private boolean configured;
    private int iconRes;
    private String action;
    private String target;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /** Whether it is one of the app's own functions (not a server-configured app). */
    public boolean isLocalApp() {
        return localApp;
    }

    public void setLocalApp(boolean localApp) {
        this.localApp = localApp;
    }

    /** Whether a local app was given an icon by the server (else its own resource shows). */
    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
