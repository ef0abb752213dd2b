/*
 * Closes the approval notification screen when the attached view is clicked.
 */
package app.im.ui.activity

import android.view.View

internal class ApprovalFinishListener(private val activity: ApprovalNotificationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
