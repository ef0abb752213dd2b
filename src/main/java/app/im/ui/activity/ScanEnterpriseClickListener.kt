package app.im.ui.activity

import android.view.View

/** The chooser's scan button: scans an enterprise's code. */
internal class ScanEnterpriseClickListener(private val activity: NewChooseEnterpriseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.clickScan(v)
    }
}
