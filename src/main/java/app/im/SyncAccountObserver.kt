/*
 * Reacts to each value of the account sync stream by passing the activity, its iBaseActivity, the
 * sync reminder text and the flag true to ActivityNavigator.handleExitProgress; the value itself
 * is not read.
 */
package app.im

import ak.rx.BaseObserver
import app.im.utils.ActivityNavigator

class SyncAccountObserver internal constructor(
        private val activity: BeepSettingActivity
) : BaseObserver<Any>() {

    override fun onNext(baseResultData: Any) {
        ActivityNavigator.handleExitProgress(
                activity, activity.iBaseActivity,
                activity.getString(Strings.sync_account_data_reminder), true)
    }
}
