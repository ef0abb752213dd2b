package ak.im.sdk.manager;

import ak.event.UpdateEvent;
import ak.im.module.VersionCheckBean;
import app.im.ui.activity.IBaseActivity;
import app.im.ui.view.VersionCheckDialog;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;

/**
 * The app's upgrade check: asks the app server for the newest version in the background and,
 * when it is newer than this app, posts an UpdateEvent (AUTO_CHECK, or MANUAL_CHECK when the user
 * asked) for the screen in front to offer it.
 */
public class UpgradeManager {

    private static final UpgradeManager singleton = new UpgradeManager();

    public static UpgradeManager getSingleton() {
        return singleton;
    }

    /** Starts the check; iBase (may be null) is told when a manual check fails. */
    public void startCheckUpgradeTask(boolean manual, IBaseActivity iBase) {
        String host = AppConfigManager.getInstance().getOssCenterHost();
        if (host == null) {
            Logger.w("UpgradeManager", "no server, no upgrade check");
            return;
        }
        new Thread(() -> {
            try {
                VersionCheckBean bean = VersionCheckDialog.askNewestVersion(host);
                if (bean.isNewer() || manual) {
                    EventBusHelper.sendEvent(new UpdateEvent(manual ? UpdateEvent.MANUAL_CHECK : UpdateEvent.AUTO_CHECK, bean));
                }
            } catch (Exception e) {
                Logger.w("UpgradeManager", "upgrade check failed: " + e);
                if (manual && iBase != null) {
                    iBase.getMainHandler().post(() -> iBase.showToast(iBase.getString(app.im.StringRes.check_version_failed)));
                }
            }
        }, "upgrade-check").start();
    }
}
