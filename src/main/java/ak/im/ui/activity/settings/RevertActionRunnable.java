package ak.im.ui.activity.settings;

/**
 * Runs a privacy switch's revert on the UI thread after its server sync failed.
 */
class RevertActionRunnable implements Runnable {
    final PrivacySettingActivity.PropertySyncThread thread;

    RevertActionRunnable(PrivacySettingActivity.PropertySyncThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.callback != null) {
            thread.callback.doSomething();
        }
    }
}
