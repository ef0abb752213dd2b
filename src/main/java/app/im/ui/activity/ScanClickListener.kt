/*
 * Click handler that opens enterprise selection with the purpose "scan_server", whichever view was
 * clicked.
 */
package app.im.ui.activity

import app.im.utils.ActivityNavigator

import android.view.View

class ScanClickListener(private val activity: AKeyLauncherActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityNavigator.startChooseEnterpriseActivity(activity, "scan_server")
    }

}
