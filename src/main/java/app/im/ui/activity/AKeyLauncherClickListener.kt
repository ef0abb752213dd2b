/*
 * When the launcher view is clicked, this opens enterprise selection if no current enterprise is
 * set, and otherwise shows the activity's info UI.
 */
package app.im.ui.activity

import android.view.View
import ak.im.sdk.manager.EnterpriseManager
import app.im.utils.ActivityNavigator

class AKeyLauncherClickListener(private val activity: AKeyLauncherActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (EnterpriseManager.getInstance().currentEnterpriseInfo == null) {
            ActivityNavigator.startChooseEnterpriseActivity(activity, "")
        } else {
            activity.showNewUIHasInfo()
        }
    }
}
