package ak.im.sdk.manager;

import android.content.Context;

import ak.application.AKApplication;

/**
 * Keeps the app's data in step with the server.
 */
public class SyncManager {

    private static final SyncManager singleton = new SyncManager();

    public static SyncManager getSingleton() {
        return singleton;
    }

    /**
     * Records that the account's copy of one kind of data (e.g. "my_private_info") is now at the
     * server's version; the next sync asks only for newer data.
     */
    public void updateSyncInfo(String type, long version) {
        String user = AppConfigManager.getInstance().getUsername();
        AKApplication.getInstance().getSharedPreferences("sync_info_" + user, Context.MODE_PRIVATE)
                .edit().putLong(type, version).apply();
    }
}
